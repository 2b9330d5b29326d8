/*
 * Holds one week of a timetable within a school year and term: the week number, its start and end
 * dates, and seven lists of CourseVO, one for each weekday from Monday to Sunday. Lombok's @Data
 * generates the accessors, equals, hashCode and toString, and the Swagger annotations describe
 * each field in the API docs. The two dates are bound from request parameters and written to JSON
 * with the yyyy-MM-dd pattern, so any time of day is dropped on output.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 课程表 视图类
 */
@Data
@ApiModel(value = "CourseTableVO对象", description = "课程表")
public class CourseTableVO implements Serializable {

	/**
	 * Fixed serialization version: Java deserialization rejects a stream whose stored value
	 * differs, so changing it stops previously serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 学年
	 */
	@ApiModelProperty(value = "学年")
	private String schoolYear;

	/**
	 * 学期
	 */
	@ApiModelProperty(value = "学期")
	private String schoolTerm;

	/**
	 * 周次
	 */
	@ApiModelProperty(value = "周次")
	private Integer week;

	/**
	 * 开始日期
	 */
	@ApiModelProperty(value = "开始日期")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	private Date startDate;

	/**
	 * 结束日期
	 */
	@ApiModelProperty(value = "结束日期")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	private Date endDate;

	/**
	 * 周一课程
	 */
	@ApiModelProperty(value = "周一课表")
	private List<CourseVO> monCourse;

	/**
	 * 周二课程
	 */
	@ApiModelProperty(value = "周二课表")
	private List<CourseVO> tueCourse;

	/**
	 * 周三课程
	 */
	@ApiModelProperty(value = "周三课表")
	private List<CourseVO> wedCourse;

	/**
	 * 周四课程
	 */
	@ApiModelProperty(value = "周四课表")
	private List<CourseVO> thuCourse;

	/**
	 * 周五课程
	 */
	@ApiModelProperty(value = "周五课表")
	private List<CourseVO> friCourse;

	/**
	 * 周六课程
	 */
	@ApiModelProperty(value = "周六课表")
	private List<CourseVO> satCourse;

	/**
	 * 周日课程
	 */
	@ApiModelProperty(value = "周日课表")
	private List<CourseVO> sunCourse;

}
