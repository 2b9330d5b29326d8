/*
 * MyBatis-Plus entity mapped to TUTOR_COURSE_WEEK_DAY that links a school year, term, week and
 * weekday to a calendar date, with tenant and base columns inherited from TenantBasicEntity.
 * Equality includes the inherited fields. Week and dayOfWeek are strings here but Integer in
 * CourseView, so moving values between the two needs conversion.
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
 * 课程周次日期
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_COURSE_WEEK_DAY")
@ApiModel(value = "CourseWeek对象", description = "课程周次日期表")
public class CourseWeekDay extends TenantBasicEntity {
	/**
	 * Kept constant so that instances serialized earlier stay readable; changing it breaks
	 * compatibility with them.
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
	private String week;

	/**
	 * 周几
	 */
	@ApiModelProperty(value = "周几")
	@TableField("DAY_OF_WEEK")
	private String dayOfWeek;

	/**
	 * 上课日期
	 */
	@ApiModelProperty(value = "上课日期")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	@TableField("COURSE_DATE")
	private Date courseDate;
}
