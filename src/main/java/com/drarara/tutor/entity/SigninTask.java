/*
 * Holds one sign-in task as a MyBatis-Plus entity mapped to table TUTOR_SIGNIN_TASK, and inherits
 * its tenant and bookkeeping fields from TenantBasicEntity. Lombok generates the accessors, and
 * equals and hashCode also compare the inherited fields. Bean validation rejects a task whose
 * name, school year, sign-in mode, start date, end date or task type is null. The start and end
 * dates use a day-only pattern, while the feedback deadline and publish time keep hours, minutes
 * and seconds, both in JSON and in bound request parameters. The two Long set ids go out as JSON
 * strings, so JavaScript clients don't lose precision beyond 2^53, and nulls pass through
 * NumNullJsonSerializer.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.NumNullJsonSerializer;
import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SIGNIN_TASK")
@ApiModel(value = "SigninTask对象", description = "签到任务表")
public class SigninTask extends TenantBasicEntity {
	/**
	 * Fixed so that a serialized task stays readable after fields are added, as long as the class
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 任务名称
	 */
	@NotNull(message = "任务名称不能为空")
	@ApiModelProperty(value = "任务名称")
	@TableField(value = "TASK_NAME")
	private String taskName;
	/**
	 * 学年
	 */
	@NotNull(message = "学年不能为空")
	@ApiModelProperty(value = "学年")
	@TableField(value = "SCHOOL_YEAR")
	private String schoolYear;
	/**
	 * 学期
	 */
	@ApiModelProperty(value = "学期")
	@TableField(value = "SCHOOL_TERM")
	private String schoolTerm;
	/**
	 * 签到方式
	 */
	@NotNull(message = "签到方式不能为空")
	@ApiModelProperty(value = "签到方式")
	@TableField(value = "SIGNIN_MODE")
	private String signinMode;
	/**
	 * 是否需要拍照
	 */
	@ApiModelProperty(value = "是否需要拍照")
	@TableField(value = "IS_NEED_PHOTO")
	private String isNeedPhoto;
	/**
	 * 拍照要求
	 */
	@ApiModelProperty(value = "拍照要求")
	@TableField(value = "PHOTO_REQUIRE")
	private String photoRequire;
	/**
	 * 签到说明
	 */
	@ApiModelProperty(value = "签到说明")
	@TableField(value = "SIGNIN_EXPLAIN")
	private String signinExplain;
	/**
	 * 开始日期
	 */
	@NotNull(message = "开始日期不能为空")
	@DateTimeFormat(pattern="yyyy-MM-dd")
	@JsonFormat(pattern="yyyy-MM-dd")
	@ApiModelProperty(value = "开始日期")
	@TableField(value = "START_DATE")
	private Date startDate;
	/**
	 * 结束日期
	 */
	@NotNull(message = "结束日期不能为空")
	@DateTimeFormat(pattern="yyyy-MM-dd")
	@JsonFormat(pattern="yyyy-MM-dd")
	@ApiModelProperty(value = "结束日期")
	@TableField(value = "END_DATE")
	private Date endDate;
	/**
	 * 问题反馈截至时间
	 */
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "问题反馈截至时间")
	@TableField(value = "FEEDBACK_DEADLINE")
	private Date feedbackDeadline;
	/**
	 * 是否重复
	 */
	@ApiModelProperty(value = "是否重复")
	@TableField(value = "IS_REPEAT")
	private String isRepeat;
	/**
	 * 重复规则
	 */
	@ApiModelProperty(value = "重复规则")
	@TableField(value = "REPEAT_RULE")
	private String repeatRule;
	/**
	 * 优先级
	 */
	@ApiModelProperty(value = "优先级")
	@TableField(value = "TASK_PRIORITY")
	private String taskPriority;
	/**
	 * 消息提醒方式
	 */
	@ApiModelProperty(value = "消息提醒方式")
	@TableField(value = "MSG_REMIND_MODE")
	private String msgRemindMode;
	/**
	 * 任务类型
	 */
	@NotNull(message = "任务类型不能为空")
	@ApiModelProperty(value = "任务类型")
	@TableField(value = "TASK_TYPE")
	private String taskType;
	/**
	 * 发布时间
	 */
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "发布时间")
	@TableField(value = "PUBLISH_TIME")
	private Date publishTime;
	/**
	 * 执行人员集合id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "执行人员集合id")
	private Long executorSetId;
	/**
	 * 签到人员集合id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "签到人员集合id")
	private Long rosterSetId;
	/**
	 * Like the fields below it, this is kept as a free-form String with no validation or enum, so
	 * the allowed values are whatever the callers agree on.
	 */
	@ApiModelProperty(value = "签到任务场景")
	@TableField(value = "TASK_SCENE")
	private String taskScene;
	/**
	 * A plain String that gets no null check, unlike the mandatory fields above.
	 */
	@ApiModelProperty(value = "签到人员类型")
	@TableField(value = "ROSTER_TYPE")
	private String rosterType;
	/**
	 * Yes/no flags here are Strings rather than Booleans, so a check must compare against the
	 * callers' chosen text values.
	 */
	@ApiModelProperty(value = "是否开启签到附加题目")
	@TableField(value = "ISOPEN_EXTRA_QUESTION")
	private String isOpenExtraQuestion;
	/**
	 * Only meaningful when isOpenExtraQuestion is turned on; the code does not enforce that
	 * pairing.
	 */
	@ApiModelProperty(value = "签到附加题目内容")
	@TableField(value = "EXTRA_QUESTION")
	private String extraQuestion;
	/**
	 * Stored as a String flag, separate from msgRemindMode.
	 */
	@ApiModelProperty(value = "是否未完成提醒")
	@TableField(value = "IS_REMIND")
	private String isRemind;
	/**
	 * Kept apart from isNeedPhoto, and nothing here checks that the two flags agree.
	 */
	@ApiModelProperty(value = "是否仅允许拍照")
	@TableField(value = "IS_CURRENT_PHOTO")
	private String isCurrentPhoto;

}
