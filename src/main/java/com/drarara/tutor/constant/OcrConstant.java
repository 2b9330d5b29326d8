/*
 * OCR document kinds as string keys, plus a request timeout of 10000 held as an Integer.
 */
package com.drarara.tutor.constant;

public interface OcrConstant {

	/**
	 * 健康码
	 */
	String HEALTH_CODE = "healthCode";

	/**
	 * 行程码
	 */
	String TOUR_CODE = "tourCode";

	/**
	 * 身份证人像面
	 */
	String ID_CARD_FRONT = "idCardFront";

	/**
	 * 身份证国徽面
	 */
	String ID_CARD_BACK = "idCardBack";

	/**
	 * 请求超时
	 */
	Integer TIME_OUT = 10000;
}
