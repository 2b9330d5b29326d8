/*
 * Converts a SmartFillRecode entity into a SmartFillRecodeVO by bean property copy; the VO gets no
 * extra computed values.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartFillRecode;
import com.drarara.tutor.vo.SmartFillRecodeVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartFillRecodeWrapper
 * @Description BaseEntityWrapper
 */
public class SmartFillRecodeWrapper extends BaseEntityWrapper<SmartFillRecode, SmartFillRecodeVO>  {

	/**
	 * Each call creates a new stateless wrapper, so callers can build one per conversion without
	 * sharing.
	 */
	public static SmartFillRecodeWrapper build() {
		return new SmartFillRecodeWrapper();
 	}

	@Override
	public SmartFillRecodeVO entityVO(SmartFillRecode smartFillRecode) {
		SmartFillRecodeVO smartFillRecodeVO = Objects.requireNonNull(BeanUtil.copy(smartFillRecode, SmartFillRecodeVO.class));

		return smartFillRecodeVO;
	}

}
