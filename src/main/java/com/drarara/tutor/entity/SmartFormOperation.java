/*
 * Records one operation by a user on a smart-form task in TUTOR_SMART_FORM_OPERATION, with the
 * kind of operation stored as a code and a read flag. operationType and isRead are Strings, so a
 * code such as "01" keeps its leading zero. taskId and operationUserId go to JSON as strings
 * through ToStringSerializer, so 64-bit ids stay exact in JavaScript.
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
 * 智能表单操作记录 实体类
 *
 * operationType: 01 执行, 02 填写, 03 分享, 05 创建.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_FORM_OPERATION")
@ApiModel(value = "SmartFormOperation对象", description = "智能表单操作记录表")
public class SmartFormOperation extends TenantBasicEntity {

	/**
	 * Java serialization compares this fixed value with the one in a stream, so it does not shift
	 * when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	@TableField("TASK_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long taskId;
	/**
	 * 操作类型
	 */
	@ApiModelProperty(value = "操作类型")
	@TableField("OPERATION_TYPE")
	private String operationType;
	/**
	 * 操作人ID
	 */
	@ApiModelProperty(value = "操作人ID")
	@TableField("OPERATION_USER_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long operationUserId;
	/**
	 * 是否已读
	 */
	@ApiModelProperty(value = "是否已读")
	@TableField("IS_READ")
	private String isRead;

}
