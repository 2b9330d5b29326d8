/*
 * Adds a date as text, a QR code value and a count of missed sign-ins to the sign-in record
 * entity. Equality includes the entity's fields.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SigninRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 签到记录 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninRecordVO对象", description = "签到记录")
public class SigninRecordVO extends SigninRecord {

	private static final long serialVersionUID = 1L;

	/**
	 * 日期
	 */
	@ApiModelProperty(value = "日期")
	private String date;
	/**
	 * 二维码值
	 */
	@ApiModelProperty(value = "二维码值")
	private String qrKey;
	/**
	 * 未签到次数
	 */
	@ApiModelProperty(value = "未签到次数")
	private Integer totalCount;

}
