/*
 * Maps one row of TUTOR_COURSE_WEEK: the school year and term, a week number, and the week's first
 * and last dates. Both dates use only the yyyy-MM-dd pattern for request binding and JSON, so a
 * time of day on the Date is not written out. week is an Integer, so it is null on a row built
 * without it.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 课程周次 实体类
 *
 * One row per week of a school term, Monday to Sunday, numbered from 1 by createCourseWeek.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_COURSE_WEEK")
@ApiModel(value = "CourseWeek对象", description = "课程周次表")
public class CourseWeek extends TenantBasicEntity {

	/**
	 * Java serialization compares this fixed value with the one in a stream, so it does not shift
	 * when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 学年
	 */
	@ApiModelProperty(value = "学年")
	@TableField("SCHOOL_YEAR")
	private String schoolYear;
	/**
	 * 学期
	 */
	@ApiModelProperty(value = "学期")
	@TableField("SCHOOL_TERM")
	private String schoolTerm;
	/**
	 * 周次
	 */
	@ApiModelProperty(value = "周次")
	@TableField("WEEK")
	private Integer week;
	/**
	 * 周开始日期
	 */
	@ApiModelProperty(value = "周开始日期")
	@TableField("START_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	private Date startDate;
	/**
	 * 周结束日期
	 */
	@ApiModelProperty(value = "周结束日期")
	@TableField("END_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	private Date endDate;

}
