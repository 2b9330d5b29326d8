/*
 * Maps one row of TUTOR_SMART_QUESTION: a question raised against a task with its asker and time,
 * plus a reply with its replier and time and a publish flag. Lombok generates the getters and
 * setters. Equality and hash code also compare the fields inherited from TenantBasicEntity, so two
 * questions with equal own fields but different inherited values are not equal.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 智能表单问题反馈表 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_QUESTION")
@ApiModel(value = "SmartQuestion对象", description = "智能表单问题反馈表")
public class SmartQuestion extends TenantBasicEntity {

	/**
	 * The version ID is fixed, and changing it makes earlier serialized instances fail to
	 * deserialize. The Long ID fields below are written to JSON as strings through
	 * ToStringSerializer, because a JavaScript number cannot hold every 64-bit value exactly, and
	 * null IDs go through BaseDataNullJsonSerializer instead. Both dates use one second-precision
	 * pattern for JSON output and for request binding, so milliseconds are dropped when a value is
	 * written out. isPublish is a string column, not a boolean.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
		@ApiModelProperty(value = "主键ID")
		@TableId(value = "ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long id;
	/**
	 * 任务ID
	 */
		@ApiModelProperty(value = "任务ID")
		@TableField(value = "TASK_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long taskId;
	/**
	 * 问题内容
	 */
		@ApiModelProperty(value = "问题内容")
		@TableField(value = "QUESTION_CONTENT")
		private String questionContent;
	/**
	 * 提问人ID
	 */
		@ApiModelProperty(value = "提问人ID")
		@TableField(value = "QUESTION_USER_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long questionUserId;
	/**
	 * 提问时间
	 */
		@ApiModelProperty(value = "提问时间")
		@TableField(value = "QUESTION_DATE")
		@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		private Date questionDate;
	/**
	 * 回复内容
	 */
		@ApiModelProperty(value = "回复内容")
		@TableField(value = "ANSWER_CONTENT")
		private String answerContent;
	/**
	 * 回复人ID
	 */
		@ApiModelProperty(value = "回复人ID")
		@TableField(value = "ANSWER_USER_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long answerUserId;
	/**
	 * 回复时间
	 */
		@ApiModelProperty(value = "回复时间")
		@TableField(value = "ANSWER_DATE")
		@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		private Date answerDate;
	/**
	 * 是否公开发表
	 */
		@ApiModelProperty(value = "是否公开发表")
		@TableField(value = "IS_PUBLISH")
		private String isPublish;


}
