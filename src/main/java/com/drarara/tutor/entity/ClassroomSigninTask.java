/*
 * Maps one row of TUTOR_CLASSROOM_SIGNIN_TASK onto a MyBatis-Plus entity, with each field bound to
 * its column by @TableField. Lombok generates the accessors and an equals/hashCode that also
 * compares the inherited TenantBasicEntity fields. When the object is validated, Bean Validation
 * rejects a payload that lacks the task name, school year, signin mode, signin date or task type.
 * Each date uses one pattern for both form binding and JSON, so signinDate travels as yyyy-MM-dd
 * while the other four timestamps carry seconds. The three Long ids are written as JSON strings,
 * so an id such as 9007199254740993 reaches JavaScript clients without the rounding a double would
 * apply.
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
 * ClassroomSigninTask对象 课堂签到任务表
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_CLASSROOM_SIGNIN_TASK")
@ApiModel(value = "ClassroomSigninTask对象", description = "课堂签到任务表")
public class ClassroomSigninTask extends TenantBasicEntity {

    /**
     * Kept fixed at 1 so that, when instances go through Java serialization, edits to this class
     * do not change its stream identity. Changing the value would make previously serialized
     * instances fail to deserialize with InvalidClassException. Leaving it as it is means fields
     * added later read back as their defaults, and fields removed later are skipped when the
     * stream is read.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * 任务名称
	 */
	@NotNull(message="任务名称不能为空")
	@ApiModelProperty(value = "任务名称")
	@TableField("TASK_NAME")
	private String taskName;

	/**
	 * 学年
	 */
	@NotNull(message="学年不能为空")
	@ApiModelProperty(value = "学年")
	@TableField("SCHOOL_YEAR")
	private String schoolYear;

	/**
	 * 学期
	 */
	@ApiModelProperty(value = "学期")
	@TableField("SCHOOL_TERM")
	private String schoolTerm;

	/**
	 * 签到方式
	 */
	@NotNull(message="签到方式不能为空")
	@ApiModelProperty(value = "签到方式")
	@TableField("SIGNIN_MODE")
	private String signinMode;

	/**
	 * 是否需要拍照
	 */
	@ApiModelProperty(value = "是否需要拍照")
	@TableField("IS_NEED_PHOTO")
	private String isNeedPhoto;

	/**
	 * 拍照要求
	 */
	@ApiModelProperty(value = "拍照要求")
	@TableField("PHOTO_REQUIRE")
	private String photoRequire;

	/**
	 * 签到说明
	 */
	@ApiModelProperty(value = "签到说明")
	@TableField("SIGNIN_EXPLAIN")
	private String signinExplain;

	/**
	 * 签到日期
	 */
	@NotNull(message="签到日期不能为空")
	@DateTimeFormat(pattern="yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	@ApiModelProperty(value = "签到日期")
	@TableField("SIGNIN_DATE")
	private Date signinDate;

	/**
	 * 问题反馈截至时间
	 */
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "问题反馈截至时间")
	@TableField("FEEDBACK_DEADLINE")
	private Date feedbackDeadline;

	/**
	 * 是否重复
	 */
	@ApiModelProperty(value = "是否重复")
	@TableField("IS_REPEAT")
	private String isRepeat;

	/**
	 * 重复规则
	 */
	@ApiModelProperty(value = "重复规则")
	@TableField("REPEAT_RULE")
	private String repeatRule;

	/**
	 * 优先级
	 */
	@ApiModelProperty(value = "优先级")
	@TableField("TASK_PRIORITY")
	private String taskPriority;

	/**
	 * 消息提醒方式
	 */
	@ApiModelProperty(value = "消息提醒方式")
	@TableField("MSG_REMIND_MODE")
	private String msgRemindMode;

	/**
	 * 任务类型
	 */
	@NotNull(message="任务类型不能为空")
	@ApiModelProperty(value = "任务类型")
	@TableField("TASK_TYPE")
	private String taskType;

	/**
	 * 发布时间
	 */
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "发布时间")
	@TableField("PUBLISH_TIME")
	private Date publishTime;

	/**
	 * 执行人员集合id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "执行人员集合id")
	@TableField("EXECUTOR_SET_ID")
	private Long executorSetId;

	/**
	 * 签到人员集合id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "签到人员集合id")
	@TableField("ROSTER_SET_ID")
	private Long rosterSetId;

	/**
	 * 签到任务场景
	 */
	@ApiModelProperty(value = "签到任务场景")
	@TableField("TASK_SCENE")
	private String taskScene;

	/**
	 * 签到人员类型
	 */
	@ApiModelProperty(value = "签到人员类型")
	@TableField("ROSTER_TYPE")
	private String rosterType;

	/**
	 * 课程id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "课程id")
	@TableField("COURSE_ID")
	private Long courseId;

	/**
	 * 签到开始时间
	 */
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "签到开始时间")
	@TableField("SIGNIN_START_TIME")
	private Date signinStartTime;

	/**
	 * 签到结束时间
	 */
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "签到结束时间")
	@TableField("SIGNIN_END_TIME")
	private Date signinEndTime;


}
