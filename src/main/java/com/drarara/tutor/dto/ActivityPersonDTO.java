package com.drarara.tutor.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 活动人员选择 数据传输对象
 *
 * selectType "1" adds the people in the selected scope, any other value removes them.
 */
@Data
@ApiModel(value = "ActivityPersonDTO对象", description = "活动人员选择")
public class ActivityPersonDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	private Long taskId;
	/**
	 * 选择层级
	 */
	@ApiModelProperty(value = "选择层级")
	private String selectedLevel;
	/**
	 * 选择类型
	 */
	@ApiModelProperty(value = "选择类型")
	private String selectType;
	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**
	 * 学院ID
	 */
	@ApiModelProperty(value = "学院ID")
	private Long deptId;
	/**
	 * 专业ID
	 */
	@ApiModelProperty(value = "专业ID")
	private Long majorId;
	/**
	 * 年级
	 */
	@ApiModelProperty(value = "年级")
	private String grade;
	/**
	 * 班级ID
	 */
	@ApiModelProperty(value = "班级ID")
	private Long classId;

}
