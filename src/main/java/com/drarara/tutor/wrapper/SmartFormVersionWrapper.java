/*
 * Turns a SmartFormVersion entity into a SmartFormVersionVO; the VO is exactly the bean copy, with
 * nothing derived or looked up.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.vo.SmartFormVersionVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartFormVersionWrapper
 * @Description BaseEntityWrapper
 */
public class SmartFormVersionWrapper extends BaseEntityWrapper<SmartFormVersion, SmartFormVersionVO>  {

	public static SmartFormVersionWrapper build() {
		return new SmartFormVersionWrapper();
 	}

	@Override
	public SmartFormVersionVO entityVO(SmartFormVersion smartFormVersion) {
		// If BeanUtil.copy returns null, requireNonNull throws NullPointerException, so a null VO
		// never reaches callers.
		SmartFormVersionVO smartFormVersionVO = Objects.requireNonNull(BeanUtil.copy(smartFormVersion, SmartFormVersionVO.class));

		return smartFormVersionVO;
	}

}
