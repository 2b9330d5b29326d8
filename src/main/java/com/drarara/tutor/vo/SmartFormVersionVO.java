/*
 * Extends the smart form version entity with extra fields for requests and responses: a
 * quick-search keyword, a task ID and the start and end of the validity period as strings.
 * Lombok's generated equals and hashCode also compare the inherited entity fields.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SmartFormVersion;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 智能表单版本表 视图实体类
 */
@EqualsAndHashCode(callSuper = true)
@Data
@ApiModel(value = "SmartFormVersionVO对象", description = "智能表单版本")
public class SmartFormVersionVO extends SmartFormVersion {
	/**
	 * Serialization version for this subclass's own fields, declared separately from the parent
	 * entity.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	private Long taskId;

	/**
	 * 有效期开始时间字符串
	 */
	@ApiModelProperty(value = "有效期开始时间字符串")
	private String validStartDateStr;

	/**
	 * 有效期结束时间字符串
	 */
	@ApiModelProperty(value = "有效期结束时间字符串")
	private String validEndDateStr;
}
