/*
 * Converts a SmartFormTask entity to a SmartFormTaskVO through plain property copying, with no
 * computed fields.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartFormTask;
import com.drarara.tutor.vo.SmartFormTaskVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartFormTaskWrapper
 * @Description BaseEntityWrapper
 */
public class SmartFormTaskWrapper extends BaseEntityWrapper<SmartFormTask, SmartFormTaskVO>  {

	public static SmartFormTaskWrapper build() {
		return new SmartFormTaskWrapper();
 	}

	@Override
	public SmartFormTaskVO entityVO(SmartFormTask smartFormTask) {
		// requireNonNull guards the copy result, throwing NullPointerException rather than
		// returning a null VO to the caller.
		SmartFormTaskVO smartFormTaskVO = Objects.requireNonNull(BeanUtil.copy(smartFormTask, SmartFormTaskVO.class));

		return smartFormTaskVO;
	}

}
