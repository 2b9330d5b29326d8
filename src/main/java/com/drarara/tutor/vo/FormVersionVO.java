/*
 * Adds no fields to the form version entity, and its equality takes in the entity's fields through
 * callSuper.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.FormVersion;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表单版本 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "FormVersionVO对象", description = "表单版本")
public class FormVersionVO extends FormVersion {

	private static final long serialVersionUID = 1L;
}
