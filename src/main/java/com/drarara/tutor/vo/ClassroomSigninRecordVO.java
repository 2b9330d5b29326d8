/*
 * Carries one classroom sign-in record: its own task, slot, person, mode, time, operator and
 * change reason, plus a query key and joined display fields such as student number, name, class,
 * task name, status and the due and done counts. The Long ids are written to JSON as strings, so
 * clients parsing numbers as doubles keep every digit. taskId must not be null wherever bean
 * validation is applied. signinTime reads and writes as "yyyy-MM-dd HH:mm:ss".
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 课堂签到记录 视图实体类
 */
@Data
@ApiModel(value = "ClassroomSigninRecordVO对象", description = "课堂签到记录")
public class ClassroomSigninRecordVO implements Serializable {

	/**
	 * Java serialization checks this value when reading an instance, so changing it makes earlier
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 签到记录ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "签到记录ID")
	private Long id;

	/**
	 * 任务ID
	 */
	@NotNull(message = "签到任务不能为空")
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "任务ID")
	private Long taskId;

	/**
	 * 时段ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "时段ID")
	private Long slotId;

	/**
	 * 签到人
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "签到人")
	private Long rosterId;

	/**
	 * 签到方式
	 */
	@ApiModelProperty(value = "签到方式")
	private String signinMode;

	/**
	 * 签到时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "签到时间")
	private Date signinTime;

	/**
	 * 操作人
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "操作人")
	private Long operatorId;

	/**
	 * 改签原因
	 */
	@ApiModelProperty(value = "改签原因")
	private String changeReason;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 学号
	 */
	@ApiModelProperty(value = "学号")
	private String studentNo;

	/**
	 * 姓名
	 */
	@ApiModelProperty(value = "姓名")
	private String studentName;

	/**
	 * 班级名称
	 */
	@ApiModelProperty(value = "班级名称")
	private String className;

	/**
	 * 任务名称
	 */
	@ApiModelProperty(value = "任务名称")
	private String taskName;

	/**
	 * 签到状态
	 */
	@ApiModelProperty(value = "签到状态")
	private String signinStatus;

	/**
	 * 应签到次数
	 */
	@ApiModelProperty(value = "应签到次数")
	private Integer cntTotal;

	/**
	 * 已签到次数
	 */
	@ApiModelProperty(value = "已签到次数")
	private Integer cntAlready;

}
