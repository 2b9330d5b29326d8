/*
 * Serializable, Lombok-generated data holder for one course timetable entry, used for API input
 * and output with no table mapping. When bean validation runs, it rejects an entry whose week is
 * null. Both date annotations bind and render courseDate as yyyy-MM-dd, so the time of day is
 * dropped. dayOfWeek, period, userId and classId are written to JSON as strings, with
 * NumNullJsonSerializer handling nulls; this keeps 64-bit IDs exact in JavaScript clients.
 * campusId has no such annotation and goes out as a plain JSON number.
 */
package com.drarara.tutor.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springblade.core.mp.basic.NumNullJsonSerializer;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 课程表视图
 */

@Data
@ApiModel(value = "CourseView对象", description = "课程表视图")
public class CourseView implements Serializable {
	/**
	 * Fixed version for Java serialization: a stream written under a different value fails to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 课程名称
	 */
	@ApiModelProperty(value = "课程名称")
	private String courseName;
	/**
	 * 课程编号
	 */
	@ApiModelProperty(value = "课程编号")
	private String courseCode;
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
	@NotNull(message = "周次不能为空")
	@ApiModelProperty(value = "周次")
	private Integer week;
	/**
	 * 上课日期
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	@ApiModelProperty(value = "上课日期")
	private Date courseDate;

	/**
	 * 周几上课
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "周几上课")
	private Integer dayOfWeek;

	/**
	 * 节次
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "节次")
	private String period;

	/**
	 * 开始时间
	 */
	@ApiModelProperty(value = "开始时间")
	private String startTime;
	/**
	 * 结束时间
	 */
	@ApiModelProperty(value = "结束时间")
	private String endTime;
	/**
	 * 用户ID
	 */
	@JsonSerialize(using = ToStringSerializer.class,nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "用户ID")
	private Long userId;
	/**
	 * 班级ID
	 */
	@JsonSerialize(using = ToStringSerializer.class,nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "班级ID")
	private Long classId;
	/**
	 * 上课地点
	 */
	@ApiModelProperty(value = "上课地点")
	private String coursePlace;

	/**
	 * 校区ID
	 */
	@ApiModelProperty(value = "校区ID")
	private Long campusId;

}
