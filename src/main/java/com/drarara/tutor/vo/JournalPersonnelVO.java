/*
 * Serializable view object carrying one person's journal-related details: student or staff number,
 * name, department, post, role, job status and two flag strings, with Swagger describing each
 * field. It extends no entity, so every value must be set on it directly. The id is written to
 * JSON as a string by ToStringSerializer, so JavaScript clients keep all digits of large Long
 * values, and a null id goes through NumNullJsonSerializer.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

import org.springblade.core.mp.basic.NumNullJsonSerializer;

@ApiModel(value = "PersonnelVO对象", description = "人员信息")
@Data
public class JournalPersonnelVO implements Serializable {
	/**
	 * A fixed serial version keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 *id
	 */
	@JsonSerialize(using = ToStringSerializer.class,
		nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "人员id")
	private Long id;

	/**
	 *学工号
	 */
	@ApiModelProperty(value = "学工号")
	private String personnelNo;

	/**
	 *姓名
	 */
	@ApiModelProperty(value = "人员姓名")
	private String personnelName;

	/**
	 * 学院id
	 */
	@ApiModelProperty(value = "院系id")
	private String deptId;

	/**
	 *学院
	 */
	@ApiModelProperty(value = "院系名称")
	private String deptName;

	/**
	 *职务
	 */
	@ApiModelProperty(value = "职务")
	private String post;

	/**
	 * 角色名称
	 */
	@ApiModelProperty(value = "角色名称")
	private String roleName;

	/**
	 * 角色id
	 */
	@ApiModelProperty(value = "角色id")
	private String roleId;

	/**
	 *任职情况
	 */
	@ApiModelProperty(value = "任职情况")
	private String jobTypeName;

	/**
	 *学院书记主管学生工作
	 */
	@ApiModelProperty(value = "学院书记主管学生工作（0：否；1：是）")
	private String processCheckAuthority;

	/**
	 *是否非全
	 */
	@ApiModelProperty(value = "是否非全")
	private String manageClassPartTime;
}
