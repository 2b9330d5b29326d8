/*
 * View object for form configuration that inherits every FormCustom field and adds a quick-search
 * keyword, the form config text, its version number and a version note, each documented for the
 * API through Swagger annotations.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.FormCustom;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates the accessors, and callSuper = true makes equals and hashCode also compare the
 * inherited FormCustom fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "FormCustomVO对象", description = "表单配置表")
public class FormCustomVO extends FormCustom {
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 表单配置
	 */
	@ApiModelProperty(value = "表单配置")
	private String formConfig;

	/**
	 * 表单版本
	 */
	@ApiModelProperty(value = "表单版本")
	private Integer formVersion;

	/**
	 * 版本说明
	 */
	@ApiModelProperty(value = "版本说明")
	private String versionExplain;
}
