// Replaces the basedata service's person row (人员信息) of selection pages.
package com.drarara.basedata.vo;

import java.io.Serializable;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 人员信息（学生或教职工一行，由 mapper 查询填充）
 */
@Data
@ApiModel(value = "PersonnelVO对象", description = "人员信息")
public class PersonnelVO implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "人员id")
	private Long id;

	@ApiModelProperty(value = "学工号")
	private String personnelNo;

	@ApiModelProperty(value = "人员姓名")
	private String personnelName;

	@ApiModelProperty(value = "院系名称")
	private String deptName;

	@ApiModelProperty(value = "专业名称")
	private String majorName;

	@ApiModelProperty(value = "年级")
	private String grade;

	@ApiModelProperty(value = "班级名称")
	private String className;

	@ApiModelProperty(value = "是否已选择（0：否；1：是）")
	private String isSelect;
}
