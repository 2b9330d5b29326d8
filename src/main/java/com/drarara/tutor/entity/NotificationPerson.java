/*
 * Maps one row of TUTOR_NOTIFICATION_PERSON onto a MyBatis-Plus entity that links a notification
 * to a user, with a personnel type and read and notified flags held as strings. It extends
 * BasicEntity rather than the tenant base, and Lombok equality includes the parent's fields. With
 * IdType.ASSIGN_ID, MyBatis-Plus generates the numeric key on insert when id is unset. All three
 * Long IDs serialize as JSON strings, and a null ID goes through BaseDataNullJsonSerializer.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.BasicEntity;

/**
 * NotificationPerson实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_NOTIFICATION_PERSON")
@ApiModel(value = "NotificationPerson对象", description = "辅导小筑-通知人员表")
public class NotificationPerson extends BasicEntity {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances incompatible
	 * with this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
	@ApiModelProperty(value = "主键ID")
	@TableId(
		value = "ID",
		type = IdType.ASSIGN_ID
	)
	@JsonSerialize(
		using = ToStringSerializer.class,
		nullsUsing = BaseDataNullJsonSerializer.class
	)
	private Long id;
	/**
	 * 通知ID
	 */
	@ApiModelProperty(value = "通知ID")
	@TableField("NOTIFICATION_ID")
	@JsonSerialize(
		using = ToStringSerializer.class,
		nullsUsing = BaseDataNullJsonSerializer.class
	)
	private Long notificationId;
	/**
	 * 人员类型
	 */
	@ApiModelProperty(value = "人员类型")
	@TableField("PERSONNEL_TYPE")
	private String personnelType;
	/**
	 * 人员ID
	 */
	@ApiModelProperty(value = "人员ID")
	@TableField("USER_ID")
	@JsonSerialize(
		using = ToStringSerializer.class,
		nullsUsing = BaseDataNullJsonSerializer.class
	)
	private Long userId;
	/**
	 * 是否已读
	 */
	@ApiModelProperty(value = "是否已读")
	@TableField("IS_READ")
	private String isRead;
	/**
	 * 是否已通知
	 */
	@ApiModelProperty(value = "是否已通知")
	@TableField("IS_NOTIFIED")
	private String isNotified;

}
