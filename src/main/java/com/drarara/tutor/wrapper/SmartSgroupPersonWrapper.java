/*
 * Builds a SmartSgroupPersonVO from a SmartSgroupPerson entity by property copy alone, adding no
 * derived or looked-up values.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartSgroupPerson;
import com.drarara.tutor.vo.SmartSgroupPersonVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartSgroupPersonWrapper
 * @Description BaseEntityWrapper
 */
public class SmartSgroupPersonWrapper extends BaseEntityWrapper<SmartSgroupPerson, SmartSgroupPersonVO>  {

	public static SmartSgroupPersonWrapper build() {
		return new SmartSgroupPersonWrapper();
 	}

	@Override
	public SmartSgroupPersonVO entityVO(SmartSgroupPerson smartSgroupPerson) {
		// A null copy result stops here with NullPointerException instead of yielding a null VO
		// for the caller to handle.
		SmartSgroupPersonVO smartSgroupPersonVO = Objects.requireNonNull(BeanUtil.copy(smartSgroupPerson, SmartSgroupPersonVO.class));

		return smartSgroupPersonVO;
	}

}
