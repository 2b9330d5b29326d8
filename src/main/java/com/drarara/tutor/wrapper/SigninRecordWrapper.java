/*
 * Turns SigninRecord entities into SigninRecordVO objects for the view layer by plain property
 * copy, adding no fields. Callers get an instance from build() and use the BaseEntityWrapper
 * conversions, with entityVO as the per-entity step.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.vo.SigninRecordVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * 签到记录 包装类,返回视图层所需的字段
 */
public class SigninRecordWrapper extends BaseEntityWrapper<SigninRecord, SigninRecordVO> {

	public static SigninRecordWrapper build() {
		return new SigninRecordWrapper();
 	}

	@Override
	public SigninRecordVO entityVO(SigninRecord signinRecord) {
		// A null copy result raises NullPointerException here.
		SigninRecordVO signinRecordVO = Objects.requireNonNull(BeanUtil.copy(signinRecord, SigninRecordVO.class));
		return signinRecordVO;
	}

}
