/*
 * Carries the filter for choosing people to notify for a task: the selection level and type, a
 * quick-search keyword, and the college, major, grade and class that narrow the scope. Lombok
 * @Data generates the accessors, equals, hashCode and toString, and the Swagger annotations
 * describe each field in the API docs.
 */
package com.drarara.tutor.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 通知人员选择 数据传输对象
 *
 * personType "1" selects students, "2" staff.
 */
@Data
@ApiModel(value = "NotificationPersonDTO对象", description = "通知人员选择")
public class NotificationPersonDTO implements Serializable {

	/**
	 * Java serialization compares this fixed value with the one in a stream, so keeping it at 1L
	 * stops it shifting when fields change.
	 */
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
	/**
	 * 人员类型
	 */
	@ApiModelProperty(value = "人员类型")
	private String personType;

}
