/*
 * Maps one time slot of a sign-in task in TUTOR_SIGNIN_TIMESLOT, holding the slot's start and end
 * as text and the id of its sign-in position. taskId and signinPosition go to JSON as strings
 * through ToStringSerializer. Because the times are Strings, string order matches time order only
 * when both values are zero-padded the same way: "08:00:00" sorts before "09:30:00", but "8:00:00"
 * sorts after it.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 签到任务时段 实体类
 *
 * startTime and endTime are HH:mm:ss text, compared as strings.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SIGNIN_TIMESLOT")
@ApiModel(value = "SigninTimeslot对象", description = "签到任务时段表")
public class SigninTimeslot extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 签到任务ID
	 */
	@ApiModelProperty(value = "签到任务ID")
	@TableField("TASK_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long taskId;
	/**
	 * 开始时间
	 */
	@ApiModelProperty(value = "开始时间")
	@TableField("START_TIME")
	private String startTime;
	/**
	 * 结束时间
	 */
	@ApiModelProperty(value = "结束时间")
	@TableField("END_TIME")
	private String endTime;
	/**
	 * 签到位置ID
	 */
	@ApiModelProperty(value = "签到位置ID")
	@TableField("SIGNIN_POSITION")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long signinPosition;

}
