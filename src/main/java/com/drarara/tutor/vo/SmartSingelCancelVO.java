/*
 * Adds display fields to a single form-task cancellation record: a quick-search keyword, the
 * canceller's name and staff number, and the cancel date already formatted as text. Lombok
 * generates accessors, and equality includes the inherited fields.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SmartSingelCancel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 取消单次填表任务表视图实体类
 */
@Data
@ApiModel(value = "SmartSingelCancelVO对象", description = "取消单次填表任务表")
@EqualsAndHashCode(callSuper = true)
public class SmartSingelCancelVO extends SmartSingelCancel {
	private static final long serialVersionUID = 1L;

	/**
	* 快捷查询关键字
	*/
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**
	 * 取消人
	 */
	@ApiModelProperty(value = "取消人")
	private String teacherName;
	/**
	 * 工号
	 */
	@ApiModelProperty(value = "工号")
	private String teacherNo;
	/**
	 * 取消日期字符串
	 */
	@ApiModelProperty(value = "取消日期字符串")
	private String cancelDateStr;

}
