/*
 * Carries one sign-in record for a task time slot to API clients: the status, the task, the slot
 * with its start and end as text, the sign-in date as text and the exact sign-in moment. Both id
 * fields are written to JSON as strings through ToStringSerializer, so 64-bit ids keep their full
 * value in JavaScript clients. signinTime is written with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.drarara.tutor.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 签到记录 数据传输对象
 */
@Data
@ApiModel(value = "SigninRecordDTO对象", description = "签到记录")
public class SigninRecordDTO implements Serializable {

	/**
	 * Java serialization compares this fixed value with the one in a stream, so keeping it at 1L
	 * stops it shifting when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 签到状态
	 */
	@ApiModelProperty(value = "签到状态")
	private String signinedStatus;

	/**
	 * 签到任务id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "签到任务id")
	private Long taskId;

	/**
	 * 任务名称
	 */
	@ApiModelProperty(value = "任务名称")
	private String taskName;

	/**
	 * 时段id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "时段id")
	private Long slotId;

	/**
	 * 时段开始时间
	 */
	@ApiModelProperty(value = "时段开始时间")
	private String startTime;

	/**
	 * 时段结束时间
	 */
	@ApiModelProperty(value = "时段结束时间")
	private String endTime;

	/**
	 * 签到日期 yyyy-MM-dd
	 */
	@ApiModelProperty(value = "签到日期")
	private String signinDate;

	/**
	 * 签到时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "签到时间")
	private Date signinTime;

}
