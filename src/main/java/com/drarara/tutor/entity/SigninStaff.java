/*
 * Links a sign-in task to one person in charge. Each row of TUTOR_SIGNIN_STAFF holds a single
 * taskId and staffId, so a task with three people in charge needs three rows. Both ids go to JSON
 * as strings through ToStringSerializer, which keeps 64-bit values exact for JavaScript clients.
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
 * 签到任务负责人关系 实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SIGNIN_STAFF")
@ApiModel(value = "SigninStaff对象", description = "签到任务负责人关系表")
public class SigninStaff extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 签到任务ID
	 */
	@ApiModelProperty(value = "签到任务ID")
	@TableField("TASK_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long taskId;
	/**
	 * 负责人ID
	 */
	@ApiModelProperty(value = "负责人ID")
	@TableField("STAFF_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long staffId;

}
