/*
 * Maps one row of TUTOR_ACTIVITY through MyBatis-Plus: @TableField binds each field to its column,
 * and TenantBasicEntity supplies the tenant and base columns. Every Date field uses yyyy-MM-dd
 * HH:mm:ss both when Spring binds request parameters (@DateTimeFormat) and when Jackson reads or
 * writes JSON (@JsonFormat), so clients send and receive one format. isLimitApplyNum is a String
 * flag stored beside the Integer limitApplyNum, and nothing in the class ties the two together.
 * @EqualsAndHashCode(callSuper = true) makes equality include the inherited fields as well as the
 * ones declared here.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 辅导小筑-活动表 实体类
 *
 * The id is generated beforehand by getActivityId, so a submit may carry an id that has no row yet.
 * An activity counts as published once publishTime is not after now; cancelTime marks it cancelled.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_ACTIVITY")
@ApiModel(value = "Activity对象", description = "辅导小筑-活动表")
public class Activity extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 活动主题
	 */
	@ApiModelProperty(value = "活动主题")
	@TableField("SUBJECT")
	private String subject;
	/**
	 * 发布时间
	 */
	@ApiModelProperty(value = "发布时间")
	@TableField("PUBLISH_TIME")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date publishTime;
	/**
	 * 取消发布时间
	 */
	@ApiModelProperty(value = "取消发布时间")
	@TableField("CANCEL_PUBLISH_TIME")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date cancelPublishTime;
	/**
	 * 报名截止时间
	 */
	@ApiModelProperty(value = "报名截止时间")
	@TableField("APPLY_END_TIME")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date applyEndTime;
	/**
	 * 活动结束时间
	 */
	@ApiModelProperty(value = "活动结束时间")
	@TableField("END_TIME")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date endTime;
	/**
	 * 活动取消时间
	 */
	@ApiModelProperty(value = "活动取消时间")
	@TableField("CANCEL_TIME")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date cancelTime;
	/**
	 * 活动取消原因
	 */
	@ApiModelProperty(value = "活动取消原因")
	@TableField("CANCEL_REASON")
	private String cancelReason;
	/**
	 * 提醒策略
	 */
	@ApiModelProperty(value = "提醒策略")
	@TableField("MSG_REMIND_MODE")
	private String msgRemindMode;
	/**
	 * 是否限制报名人数
	 */
	@ApiModelProperty(value = "是否限制报名人数")
	@TableField("IS_LIMIT_APPLY_NUM")
	private String isLimitApplyNum;
	/**
	 * 限制报名人数
	 */
	@ApiModelProperty(value = "限制报名人数")
	@TableField("LIMIT_APPLY_NUM")
	private Integer limitApplyNum;
	/**
	 * 问题反馈截止时间
	 */
	@ApiModelProperty(value = "问题反馈截止时间")
	@TableField("FEEDBACK_DEADLINE")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date feedbackDeadLine;

}
