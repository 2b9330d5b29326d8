/*
 * Carries one sign-in reminder: task and slot ids sent as JSON strings, a date as text, the
 * receivers' numbers, the content, the reminder ways and a mobile address key. Every field is text
 * or an id, and no format is enforced on the date.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 签到消息 视图对象
 *
 * rosterNo holds one number or several joined by commas.
 */
@Data
@ApiModel(value = "MessageVO对象", description = "签到消息")
public class MessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long taskId;
	/**
	 * 时段ID
	 */
	@ApiModelProperty(value = "时段ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long slotId;
	/**
	 * 日期
	 */
	@ApiModelProperty(value = "日期")
	private String date;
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
