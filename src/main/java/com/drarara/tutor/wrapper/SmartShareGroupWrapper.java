/*
 * Converts a SmartShareGroup entity to a SmartShareGroupVO by copying same-named properties;
 * entityVO adds nothing beyond the copy.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartShareGroup;
import com.drarara.tutor.vo.SmartShareGroupVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartShareGroupWrapper
 * @Description BaseEntityWrapper
 */
public class SmartShareGroupWrapper extends BaseEntityWrapper<SmartShareGroup, SmartShareGroupVO>  {

	public static SmartShareGroupWrapper build() {
		return new SmartShareGroupWrapper();
 	}

	@Override
	public SmartShareGroupVO entityVO(SmartShareGroup smartShareGroup) {
		// Wrapping the copy in requireNonNull means a null result raises NullPointerException, so
		// the method never returns null.
		SmartShareGroupVO smartShareGroupVO = Objects.requireNonNull(BeanUtil.copy(smartShareGroup, SmartShareGroupVO.class));

		return smartShareGroupVO;
	}

}
