/*
 * Adds head counts to each node of the system module's department tree: a total count and the
 * number already selected. Lombok's equals and hashCode also compare the inherited tree fields.
 */
package com.drarara.tutor.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.system.vo.DeptTreeVO;

/**
 * 智能表单操作人员机构树 视图实体类
 */
@Data
@ApiModel(value = "SmartOperationTreeVO对象", description = "智能表单操作人员机构树")
@EqualsAndHashCode(callSuper = true)
public class SmartOperationTreeVO extends DeptTreeVO {
	/**
	 * Serialization version for the two counts this subclass adds to the tree node.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 总人数
	 */
	@ApiModelProperty(value = "总人数")
	private Integer count;

	/**
	 * 已选择人数
	 */
	@ApiModelProperty(value = "已选择人数")
	private Integer selectedNum;

}
