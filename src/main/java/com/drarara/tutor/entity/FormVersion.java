/*
 * Maps a row of TUTOR_FORM_VERSION, one saved configuration of a custom form. formId points at the
 * owning form, formConfig holds the configuration as text, and formVersion numbers it alongside a
 * version note. ToStringSerializer writes formId to JSON as a string, so JavaScript clients keep
 * ids above 2^53 exact. Journal records refer to one of these rows through formVersionId.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 自定义表单版本实体类
 *
 */
@Data
@TableName("TUTOR_FORM_VERSION")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "FormVersion对象", description = "自定义表单版本")
public class FormVersion extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 表单id
	 */
	@ApiModelProperty(value = "主键id")
	@TableField("FORM_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;

	/**
	 * 表单配置
	 */
	@ApiModelProperty(value = "表单配置")
	@TableField("FORM_CONFIG")
	private String formConfig;

	/**
	 * 表单版本
	 */
	@ApiModelProperty(value = "表单版本")
	@TableField("FORM_VERSION")
	private Integer formVersion;

	/**
	 * 版本说明
	 */
	@ApiModelProperty(value = "版本说明")
	@TableField("VERSION_EXPLAIN")
	private String versionExplain;
}
