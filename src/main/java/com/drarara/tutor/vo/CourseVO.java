/*
 * Extends the Course entity with fields for querying and display: a quick-search key, a
 * course-date range held as strings, teacher, class and campus names, a list of class IDs, a
 * teacher flag and student numbers. isCreateSigninTask is written to JSON as a string by
 * ToStringSerializer, and a null value is handled by NumNullJsonSerializer instead. @JsonIgnore
 * keeps classIdList out of JSON in both directions, so a request body cannot set it.
 * @EqualsAndHashCode(callSuper = true) makes equality and hashing include the inherited Course
 * fields.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.tutor.entity.Course;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.NumNullJsonSerializer;

/**
 * 课程表 拓展类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "CourseVO对象", description = "课程表")
public class CourseVO extends Course {
	/**
	 * Fixed serialization version for this subclass; it applies only if CourseVO is serializable
	 * through Course, and changing it breaks reading earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 是否已生成签到任务
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "是否已生成签到任务")
	private Integer isCreateSigninTask;

	/**
	 * 教工号
	 */
	@ApiModelProperty(value = "教工号")
	private String teacherNo;

	/**
	 * 教师姓名
	 */
	@ApiModelProperty(value = "教师姓名")
	private String teacherName;

	/**
	 * 班级名称
	 */
	@ApiModelProperty(value = "班级名称")
	private String className;

	/**
	 * 上课日期查询开始
	 */
	@ApiModelProperty(value = "上课日期查询开始")
	private String courseDateStart;

	/**
	 * 上课日期查询结束
	 */
	@ApiModelProperty(value = "上课日期查询结束")
	private String courseDateEnd;

	/**
	 * 校区
	 */
	@ApiModelProperty(value = "校区")
	private String campusName;

	/**
	 * 班级ID集合
	 */
	@JsonIgnore
	@ApiModelProperty(value = "班级ID集合")
	private List<Long> classIdList;

	/**
	 * 是否是教师本人
	 */
	@ApiModelProperty(value = "是否是教师本人")
	private String isTeacher;

	/**
	 * 上课学生学号集合
	 */
	@ApiModelProperty(value = "上课学生学号集合")
	private List<String> studentNoList;
}
