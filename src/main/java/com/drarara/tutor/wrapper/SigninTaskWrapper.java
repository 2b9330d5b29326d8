/*
 * Turns SigninTask entities into SigninTaskVO objects for the view layer by plain property copy,
 * adding no fields. Callers get an instance from build() and use the BaseEntityWrapper
 * conversions, with entityVO as the per-entity step.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.vo.SigninTaskVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * 签到任务 包装类,返回视图层所需的字段
 */
public class SigninTaskWrapper extends BaseEntityWrapper<SigninTask, SigninTaskVO>  {

	public static SigninTaskWrapper build() {
		return new SigninTaskWrapper();
 	}

	@Override
	public SigninTaskVO entityVO(SigninTask signinTask) {
		// A null copy result raises NullPointerException.
		SigninTaskVO signinTaskVO = Objects.requireNonNull(BeanUtil.copy(signinTask, SigninTaskVO.class));

		return signinTaskVO;
	}

}
