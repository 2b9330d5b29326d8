package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 课程时间表 实体类
 *
 * No caller reads or sets a field of its own, so only the inherited columns are mapped.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_COURSE_TIME")
@ApiModel(value = "CourseTime对象", description = "课程时间表")
public class CourseTime extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;
}
