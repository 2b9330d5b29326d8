/*
 * Maps a SmartRecordData entity onto a new SmartRecordDataVO by copying matching properties; no
 * field is transformed afterwards.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartRecordData;
import com.drarara.tutor.vo.SmartRecordDataVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartRecordDataWrapper
 * @Description BaseEntityWrapper
 */
public class SmartRecordDataWrapper extends BaseEntityWrapper<SmartRecordData, SmartRecordDataVO>  {

	/**
	 * Returns a new instance per call; the wrapper keeps no fields, so instances are
	 * interchangeable.
	 */
	public static SmartRecordDataWrapper build() {
		return new SmartRecordDataWrapper();
 	}

	@Override
	public SmartRecordDataVO entityVO(SmartRecordData smartRecordData) {
		SmartRecordDataVO smartRecordDataVO = Objects.requireNonNull(BeanUtil.copy(smartRecordData, SmartRecordDataVO.class));

		return smartRecordDataVO;
	}

}
