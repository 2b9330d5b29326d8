/*
 * Adds the sign-in date as text to the cancelled sign-in task entity. No date pattern is checked
 * here, and equality includes the entity's fields.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SigninTaskCancelled;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 签到任务取消 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninTaskCancelledVO对象", description = "签到任务取消")
public class SigninTaskCancelledVO extends SigninTaskCancelled {

	private static final long serialVersionUID = 1L;

	/**
	 * 签到日期
	 */
	@ApiModelProperty(value = "签到日期")
	private String date;

}
