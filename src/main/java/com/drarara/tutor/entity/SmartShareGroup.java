/*
 * MyBatis-Plus entity for rows of TUTOR_SMART_SHARE_GROUP. It holds a group name and an IS_ENABLE
 * value, kept as a String rather than a boolean. The tenant and basic columns come from
 * TenantBasicEntity, and Lombok's equals and hashCode include them.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 智能表单分享群组 实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_SHARE_GROUP")
@ApiModel(value = "SmartShareGroup对象", description = "智能表单分享群组")
public class SmartShareGroup extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 群组名称
	 */
	@ApiModelProperty(value = "群组名称")
	@TableField("SHARE_GROUP_NAME")
	private String shareGroupName;
	/**
	 * 是否应用数据权限
	 */
	@ApiModelProperty(value = "是否应用数据权限")
	@TableField("IS_ENABLE")
	private String isEnable;

}
