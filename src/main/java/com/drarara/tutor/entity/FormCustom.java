/*
 * Maps a row of TUTOR_FORM_CUSTOM, a custom form definition with a name, category, description and
 * remark. Inherited columns such as the id come from TenantBasicEntity. Saved configurations of
 * the form live in FormVersion rows whose formId refers to this record, and formCategory holds
 * codes such as FormConstant.FORM_CATEGORY_WORK_JOURNAL.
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
 * 表单配置表实体类
 *
 */
@Data
@TableName("TUTOR_FORM_CUSTOM")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "FormCustom对象", description = "表单配置表")
public class FormCustom extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 表单名称
	 */
	@ApiModelProperty(value = "表单名称")
	@TableField("FORM_NAME")
	private String formName;

	/**
	 * 表单类别
	 */
	@ApiModelProperty(value = "表单类别")
	@TableField("FORM_CATEGORY")
	private String formCategory;

	/**
	 * 表单描述
	 */
	@ApiModelProperty(value = "表单描述")
	@TableField("FORM_DESCRIBE")
	private String formDescribe;

	/**
	 * 备注
	 */
	@ApiModelProperty(value = "备注")
	@TableField("FORM_REMARK")
	private String formRemark;
}
