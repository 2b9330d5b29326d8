package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 智能表单表单模板 实体类
 *
 * templateConfig holds the form configuration that a task made from the template gets as version 1.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_TEMPLATE")
@ApiModel(value = "SmartTemplate对象", description = "智能表单表单模板表")
public class SmartTemplate extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 模板名称
	 */
	@ApiModelProperty(value = "模板名称")
	@TableField("TEMPLATE_NAME")
	private String templateName;
	/**
	 * 模板表单配置
	 */
	@ApiModelProperty(value = "模板表单配置")
	@TableField("TEMPLATE_CONFIG")
	private String templateConfig;

}
