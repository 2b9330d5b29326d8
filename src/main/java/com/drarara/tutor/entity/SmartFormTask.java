/*
 * Maps one smart-form task row of TUTOR_SMART_FORM_TASK: its name, type and person type, the fill
 * window from startDate to endDate, a separate finishDate, the cycle flag and rule, the daily slot
 * text, the release flag and date, and a feedback deadline. Every Date field uses yyyy-MM-dd
 * HH:mm:ss for both Spring request binding and Jackson JSON, so dates and times travel in one
 * format. isEnableCycle and isImmediatelyRelease are String flags, and the class does not check
 * them against cycleRule or releaseDate. The inherited tenant and base columns come from
 * TenantBasicEntity and count toward equals and hashCode.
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
 * 智能表单任务 实体类
 *
 * singleDayRange holds the daily slots as "HH:mm:ss~HH:mm:ss" joined by commas; cycleRule holds the
 * weekdays of a cyclic task joined by commas.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_FORM_TASK")
@ApiModel(value = "SmartFormTask对象", description = "智能表单任务表")
public class SmartFormTask extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 任务名称
	 */
	@ApiModelProperty(value = "任务名称")
	@TableField("TASK_NAME")
	private String taskName;
	/**
	 * 任务类型
	 */
	@ApiModelProperty(value = "任务类型")
	@TableField("TASK_TYPE")
	private String taskType;
	/**
	 * 人员类型
	 */
	@ApiModelProperty(value = "人员类型")
	@TableField("PERSON_TYPE")
	private String personType;
	/**
	 * 填报开始日期
	 */
	@ApiModelProperty(value = "填报开始日期")
	@TableField("START_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date startDate;
	/**
	 * 填报结束日期
	 */
	@ApiModelProperty(value = "填报结束日期")
	@TableField("END_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date endDate;
	/**
	 * 限时截止时间
	 */
	@ApiModelProperty(value = "限时截止时间")
	@TableField("FINISH_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date finishDate;
	/**
	 * 是否是周期任务
	 */
	@ApiModelProperty(value = "是否是周期任务")
	@TableField("IS_ENABLE_CYCLE")
	private String isEnableCycle;
	/**
	 * 任务周期规则
	 */
	@ApiModelProperty(value = "任务周期规则")
	@TableField("CYCLE_RULE")
	private String cycleRule;
	/**
	 * 单日时段分布
	 */
	@ApiModelProperty(value = "单日时段分布")
	@TableField("SINGLE_DAY_RANGE")
	private String singleDayRange;
	/**
	 * 是否立即发布
	 */
	@ApiModelProperty(value = "是否立即发布")
	@TableField("IS_IMMEDIATELY_RELEASE")
	private String isImmediatelyRelease;
	/**
	 * 发布时间
	 */
	@ApiModelProperty(value = "发布时间")
	@TableField("RELEASE_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date releaseDate;
	/**
	 * 问题反馈截止时间
	 */
	@ApiModelProperty(value = "问题反馈截止时间")
	@TableField("FEEDBACK_DEADLINE")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date feedbackDeadLine;

}
