/*
 * Adds only a quick-search keyword to the form template record; Lombok accessors and equality also
 * cover the inherited fields.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SmartTemplate;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 智能表单表单模板表视图实体类
 */
@Data
@ApiModel(value = "SmartTemplateVO对象", description = "智能表单表单模板表")
@EqualsAndHashCode(callSuper = true)
public class SmartTemplateVO extends SmartTemplate {
	/**
	 * Fixed serialization version id for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	* 快捷查询关键字
	*/
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;


}
