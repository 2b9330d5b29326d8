/*
 * Maps one row of TUTOR_ACTIVITY_PERSON through MyBatis-Plus, linking a user to an activity with
 * string flags for applied, reminded and cancel-notice read. The primary key comes from the
 * ASSIGN_ID strategy. All three Long ids go to JSON as strings through ToStringSerializer, which
 * keeps large ids exact for JavaScript clients; BaseDataNullJsonSerializer writes their nulls.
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

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_ACTIVITY_PERSON")
@ApiModel(value = "ActivityPerson对象", description = "辅导小筑-活动人员名单表")
public class ActivityPerson extends BasicEntity {

	/**
	 * Fixed version id for Java serialization of this entity.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
	@ApiModelProperty(value = "主键ID")
	@TableId(type = IdType.ASSIGN_ID)
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long id;
	/**
	 * 活动ID
	 */
	@ApiModelProperty(value = "活动ID")
	@TableField("ACTIVITY_ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long activityId;
	/**
	 * 活动人员ID
	 */
	@ApiModelProperty(value = "活动人员ID")
	@TableField("USER_ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long userId;
	/**
	 * 是否已报名
	 */
	@ApiModelProperty(value = "是否已报名")
	@TableField("IS_APPLY")
	private String isApply;
	/**
	 * 是否已提醒
	 */
	@ApiModelProperty(value = "是否已提醒")
	@TableField("IS_REMIND")
	private String isRemind;
	/**
	 * 是否已读取取消活动提醒
	 */
	@ApiModelProperty(value = "是否已读取取消活动提醒")
	@TableField("IS_CANCEL_READ")
	private String isCancelRead;


}
