/*
 * Attaches a basedata Position as the sign-in location of a task time slot. Equality includes the
 * entity's fields, and through it the position's.
 */
package com.drarara.tutor.vo;

import com.drarara.basedata.entity.Position;
import com.drarara.tutor.entity.SigninTimeslot;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 签到任务时段 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninTimeslotVO对象", description = "签到任务时段")
public class SigninTimeslotVO extends SigninTimeslot {

	private static final long serialVersionUID = 1L;

	/**
	 * 签到位置
	 */
	@ApiModelProperty(value = "签到位置")
	private Position position;

}
