/*
 * Produces a SmartFormCustomVO from a SmartFormCustom entity by copying same-named properties and
 * returning the copy unchanged.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartFormCustom;
import com.drarara.tutor.vo.SmartFormCustomVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartFormCustomWrapper
 * @Description BaseEntityWrapper
 */
public class SmartFormCustomWrapper extends BaseEntityWrapper<SmartFormCustom, SmartFormCustomVO>  {

	public static SmartFormCustomWrapper build() {
		return new SmartFormCustomWrapper();
 	}

	@Override
	public SmartFormCustomVO entityVO(SmartFormCustom smartFormCustom) {
		// A null copy is rejected here with NullPointerException, so entityVO either returns a
		// populated VO or throws.
		SmartFormCustomVO smartFormCustomVO = Objects.requireNonNull(BeanUtil.copy(smartFormCustom, SmartFormCustomVO.class));

		return smartFormCustomVO;
	}

}
