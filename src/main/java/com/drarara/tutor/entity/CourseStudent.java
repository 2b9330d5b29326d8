/*
 * Maps a row of TUTOR_COURSE_STUDENT, holding a courseId and a student number, as a tenant-scoped
 * MyBatis-Plus entity; Lombok equality includes inherited fields, and neither column carries a
 * validation rule.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 上课学生表 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_COURSE_STUDENT")
@ApiModel(value = "CourseStudent对象", description = "上课学生表")
public class CourseStudent extends TenantBasicEntity {

	/**
	 * Fixed serialization version, kept the same as in Course.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 课表ID
	 */
	@ApiModelProperty(value = "课表ID")
	@TableField("COURSE_ID")
	private Long courseId;
	/**
	 * 学号
	 */
	@ApiModelProperty(value = "学号")
	@TableField("STUDENT_NO")
	private String studentNo;

}
