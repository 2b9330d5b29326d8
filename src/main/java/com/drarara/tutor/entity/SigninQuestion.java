/*
 * Maps one tenant-scoped row of TUTOR_SIGNIN_QUESTION through MyBatis-Plus, pairing a question on
 * a task (content, asker ID, time) with its reply (content, replier ID, time) and a public-display
 * flag stored as a string. Lombok supplies accessors and an equals/hashCode that include inherited
 * fields. The Long IDs carry no ToStringSerializer, so Jackson writes them as JSON numbers.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 签到问题表实体类
 */
@Data
@TableName("TUTOR_SIGNIN_QUESTION")
@ApiModel(value = "SigninQuestion对象", description = "签到问题表")
@EqualsAndHashCode(callSuper = true)
public class SigninQuestion extends TenantBasicEntity {

	/**
	 * Must stay at 1L, since changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	@TableField(value = "TASK_ID")
	private Long taskId;
	/**
	 * 问题内容
	 */
	@ApiModelProperty(value = "问题内容")
	@TableField(value = "QUESTION_CONTENT")
	private String questionContent;
	/**
	 * 提问人
	 */
	@ApiModelProperty(value = "提问人")
	@TableField(value = "QUESTIONER_ID")
	private Long questionerId;
	/**
	 * 提问时间
	 */
	@ApiModelProperty(value = "提问时间")
	@TableField(value = "QUEST_TIME")
	private Date questTime;
	/**
	 * 回复内容
	 */
	@ApiModelProperty(value = "回复内容")
	@TableField(value = "ANSWER_CONTENT")
	private String answerContent;
	/**
	 * 回复人
	 */
	@ApiModelProperty(value = "回复人")
	@TableField(value = "ANSWER_ID")
	private Long answerId;
	/**
	 * 回复时间
	 */
	@ApiModelProperty(value = "回复时间")
	@TableField(value = "ANSWER_TIME")
	private Date answerTime;
	/**
	 * 是否公开展示
	 */
	@ApiModelProperty(value = "是否公开展示")
	@TableField(value = "IS_PUBLIC")
	private String isPublic;

}
