/*
 * View object for a notification: it carries every Notification column plus query, publish, read
 * and progress fields, and Lombok's @Data generates their accessors, while callSuper makes equals
 * and hashCode also compare the inherited fields. The counts and progress values are held as
 * strings, so callers must parse them before any arithmetic. The notified user's Long id is
 * written to JSON as a string, and a null id goes to BaseDataNullJsonSerializer.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.Notification;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 视图实体类
 *
 */
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "NotificationVO对象", description = "辅导小筑-通知表")
@Data
public class NotificationVO extends Notification {
	/**
	 * Fixed version id for Java serialization; keep it unchanged while serialized instances must
	 * stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**
	 * 发布状态
	 */
	@ApiModelProperty(value = "发布状态")
	private String publishStatus;
	/**
	 * 已读人数
	 */
	@ApiModelProperty(value = "已读人数")
	private String readNum;
	/**
	 * 总人数
	 */
	@ApiModelProperty(value = "总人数")
	private String notifyCount;
	/**
	 * 通知进度
	 */
	@ApiModelProperty(value = "通知进度")
	private String notifyRadio;
	/**
	 * 学生或教师已读人数
	 */
	@ApiModelProperty(value = "学生或教师已读人数")
	private String stuOrTeaReadNum;
	/**
	 * 学生或教师总通知人数
	 */
	@ApiModelProperty(value = "学生或教师总通知人数")
	private String stuOrTeaNotifyCount;
	/**
	 * 学生或教师总通知进度
	 */
	@ApiModelProperty(value = "学生或教师总通知进度")
	private String stuOrTeaNotityRadio;
	/**
	 * 是否已读
	 */
	@ApiModelProperty(value = "是否已读")
	private String isRead;
	/**
	 * 被通知人员Id
	 */
	@ApiModelProperty(value = "被通知人员Id")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long notificationUserId;


}
