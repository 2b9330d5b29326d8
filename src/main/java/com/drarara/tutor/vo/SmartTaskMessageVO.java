/*
 * Carries one smart form reminder. Unlike the sign-in message, it names its slot as text
 * (timeSlot) rather than by id. Only taskId is serialized as a string; date and timeSlot are free
 * text with no format check.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 智能表单消息 视图对象
 *
 * rosterNo holds one number or several joined by commas.
 */
@Data
@ApiModel(value = "SmartTaskMessageVO对象", description = "智能表单消息")
public class SmartTaskMessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long taskId;
	/**
	 * 日期
	 */
	@ApiModelProperty(value = "日期")
	private String date;
	/**
	 * 时段
	 */
	@ApiModelProperty(value = "时段")
	private String timeSlot;
	/**
	 * 接收人学工号
	 */
	@ApiModelProperty(value = "接收人学工号")
	private String rosterNo;
	/**
	 * 消息内容
	 */
	@ApiModelProperty(value = "消息内容")
	private String content;
	/**
	 * 消息提醒方式
	 */
	@ApiModelProperty(value = "消息提醒方式")
	private String types;
	/**
	 * 移动端地址key
	 */
	@ApiModelProperty(value = "移动端地址key")
	private String addrKeyAPP;

}
