/*
 * Extends the SmartFormCustom entity with a quick-search keyword; Lombok generates accessors, and
 * because callSuper is true, equals and hashCode also compare the inherited entity fields.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SmartFormCustom;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 智能表单配置表 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SmartFormCustomVO对象", description = "智能表单配置表")
public class SmartFormCustomVO extends SmartFormCustom {
	private static final long serialVersionUID = 1L;
	@ApiModelProperty("快捷查询关键字")
	private String queryKey;

}
