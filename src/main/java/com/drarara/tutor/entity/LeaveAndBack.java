/*
 * Maps one leave-and-return row of TUTOR_LEAVE_AND_BACK: the student's id, the destination as a
 * text of region codes, and whether the leave has been closed. studentId is written to JSON as a
 * string so its 64-bit value stays exact in JavaScript, and isBack is a String flag rather than a
 * boolean.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * 请销假记录 实体类
 *
 * isBack "0" means the student has not come back yet.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_LEAVE_AND_BACK")
@ApiModel(value = "LeaveAndBack对象", description = "请销假记录表")
public class LeaveAndBack extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 学生ID
	 */
	@ApiModelProperty(value = "学生ID")
	@TableField("STUDENT_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long studentId;
	/**
	 * 外出地址(省,市,县编码)
	 */
	@ApiModelProperty(value = "外出地址(省,市,县编码)")
	@TableField("LEAVE_GO_ADDRESS")
	private String leaveGoAddress;
	/**
	 * 是否已销假
	 */
	@ApiModelProperty(value = "是否已销假")
	@TableField("IS_BACK")
	private String isBack;

}
