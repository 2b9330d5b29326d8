package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import org.springframework.format.annotation.DateTimeFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 个人工作台 视图对象
 *
 * Row type of the work platform notice list: the published notifications sent to the user.
 */
@Data
@ApiModel(value = "WorkPlatformVO对象", description = "个人工作台")
public class WorkPlatformVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sent as a JSON string so that large ids keep their exact digits in JavaScript clients.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "通知ID")
	private Long id;

	@ApiModelProperty(value = "通知标题")
	private String title;

	@ApiModelProperty(value = "通知优先度")
	private String priority;

	/**
	 * DateTimeFormat parses request parameters bound by Spring MVC, and JsonFormat covers JSON in
	 * both directions. Both use the same pattern, so either input path accepts the same text.
	 */
	@ApiModelProperty(value = "发布时间")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date publishTime;

	/**
	 * Kept as text, not boolean, so it matches whatever code the query returns.
	 */
	@ApiModelProperty(value = "是否已读")
	private String isRead;
}
