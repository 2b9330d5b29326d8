/*
 * Maps one row of TUTOR_SMART_SGROUP_PERSON, linking a share group to one staff member who
 * receives the share. A group with several members therefore has one row per member. Equality and
 * hash code also cover the fields inherited from TenantBasicEntity.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 智能表单分享群组名单表 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_SGROUP_PERSON")
@ApiModel(value = "SmartSgroupPerson对象", description = "智能表单分享群组名单表")
public class SmartSgroupPerson extends TenantBasicEntity {

	/**
	 * The version ID is fixed for Java serialization. All three IDs below are written to JSON as
	 * strings through ToStringSerializer, so 64-bit values survive JavaScript number parsing
	 * unchanged. A null ID is written by BaseDataNullJsonSerializer rather than by the string
	 * serializer.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
		@ApiModelProperty(value = "主键ID")
		@TableField(value = "ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long id;
	/**
	 * 分享群组ID
	 */
		@ApiModelProperty(value = "分享群组ID")
		@TableField(value = "SHARE_GROUP_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long shareGroupId;
	/**
	 * 被分享人ID(教职工ID)
	 */
		@ApiModelProperty(value = "被分享人ID(教职工ID)")
		@TableField(value = "PERSONNER_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long personnerId;


}
