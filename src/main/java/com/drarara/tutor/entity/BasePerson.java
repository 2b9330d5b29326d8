/*
 * Maps one row of TUTOR_BASE_PERSON: a person's number and name, both stored as text, plus the
 * tenant and base columns from TenantBasicEntity. Because personNo is a String, a number with
 * leading zeros such as "00123" keeps them.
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
 * 基础人员信息 实体类
 *
 * Searched by name or by student/staff number.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_BASE_PERSON")
@ApiModel(value = "BasePerson对象", description = "基础人员信息表")
public class BasePerson extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 学号/工号
	 */
	@ApiModelProperty(value = "学号/工号")
	@TableField("PERSON_NO")
	private String personNo;
	/**
	 * 姓名
	 */
	@ApiModelProperty(value = "姓名")
	@TableField("PERSON_NAME")
	private String personName;

}
