/*
 * Maps one row of the TUTOR_COURSE table, a single scheduled class session, onto a tenant-scoped
 * entity that MyBatis-Plus reads and writes through the TableField column names. Lombok generates
 * accessors, and equals and hashCode also compare the inherited fields. Bean Validation rejects a
 * course without name, school year, week, start time or end time once validation runs; the other
 * columns may stay null. Jackson writes dayOfWeek, both period numbers and teacherId as JSON
 * strings, so a teacherId of 1234567890123456789 arrives as "1234567890123456789" and keeps its
 * precision in JavaScript. Their nulls go to NumNullJsonSerializer, while campusId is written as a
 * plain number. courseDate is parsed and printed as yyyy-MM-dd both in Spring request binding and
 * in JSON, whereas startTime and endTime are plain strings with no format check.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.NumNullJsonSerializer;
import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 课程表 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_COURSE")
@ApiModel(value = "Course对象", description = "课程表")
public class Course extends TenantBasicEntity {

	/**
	 * Fixed serialization version: Java serialization compares it when reading an instance back,
	 * so writer and reader must agree on it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 课程名称
	 */
	@ApiModelProperty(value = "课程名称")
	@NotNull(message = "课程名称不能为空")
	@TableField("COURSE_NAME")
	private String courseName;
	/**
	 * 课程编号
	 */
	@ApiModelProperty(value = "课程编号")
	@TableField("COURSE_CODE")
	private String courseCode;
	/**
	 * 学年
	 */
	@ApiModelProperty(value = "学年")
	@NotNull(message = "学年不能为空")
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
	@NotNull(message = "周次不能为空")
	@TableField("WEEK")
	private Integer week;
	/**
	 * 上课日期
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	@ApiModelProperty(value = "上课日期")
	@TableField("COURSE_DATE")
	private Date courseDate;

	/** 周几上课 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "周几上课")
	@TableField("DAY_OF_WEEK")
	private Integer dayOfWeek;

	/** 开始节次 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "开始节次")
	@TableField("START_PERIOD")
	private Integer startPeriod;

	/** 结束节次 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "结束节次")
	@TableField("END_PERIOD")
	private Integer endPeriod;

	/**
	 * 开始时间
	 */
	@ApiModelProperty(value = "开始时间")
	@NotNull(message = "开始时间不能为空")
	@TableField("START_TIME")
	private String startTime;
	/**
	 * 结束时间
	 */
	@ApiModelProperty(value = "结束时间")
	@NotNull(message = "结束时间不能为空")
	@TableField("END_TIME")
	private String endTime;
	/**
	 * 教师ID
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "教师ID")
	@TableField("TEACHER_ID")
	private Long teacherId;
	/**
	 * 教师工号
	 */
	@ApiModelProperty(value = "教师工号")
	@TableField("TEACHER_NO")
	private String teacherNo;
	/**
	 * 上课地点
	 */
	@ApiModelProperty(value = "上课地点")
	@TableField("COURSE_PLACE")
	private String coursePlace;
	/**
	 * 校区ID
	 */
	@ApiModelProperty(value = "校区ID")
	@TableField("CAMPUS_ID")
	private Long campusId;

}
