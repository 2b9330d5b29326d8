/*
 * Turns SigninQuestion entities into SigninQuestionVO objects for the view layer by plain property
 * copy, adding no fields. Callers get an instance from build() and use the BaseEntityWrapper
 * conversions, with entityVO as the per-entity step.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SigninQuestion;
import com.drarara.tutor.vo.SigninQuestionVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * 签到问题 包装类,返回视图层所需的字段
 */
public class SigninQuestionWrapper extends BaseEntityWrapper<SigninQuestion, SigninQuestionVO>  {

	public static SigninQuestionWrapper build() {
		return new SigninQuestionWrapper();
	}

	@Override
	public SigninQuestionVO entityVO(SigninQuestion signinQuestion) {
		// A null copy result raises NullPointerException.
		return Objects.requireNonNull(BeanUtil.copy(signinQuestion, SigninQuestionVO.class));
	}
}
