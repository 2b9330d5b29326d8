/*
 * Maps one row of TUTOR_SMART_FORM_VERSION: a form id, a numbered version with its explanation,
 * the form's configuration as one string, and a validity window. Lombok's @Data supplies the
 * accessors that MyBatis-Plus and Jackson use to move these values between the table and JSON.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Both validity times use yyyy-MM-dd HH:mm:ss for JSON and request binding, so seconds are kept
 * but milliseconds are not. The id is generated on insert when null (ASSIGN_ID), and Long ids
 * serialize as strings to stay exact in JavaScript. formVersion is a primitive int, so it is never
 * null: a new object carries 0, and MyBatis-Plus's default not-null check always includes it in
 * inserts and updates.
 */
@Data
@TableName("TUTOR_SMART_FORM_VERSION")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SmartFormVersion对象", description = "智能表单版本")
public class SmartFormVersion extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
     * 主键ID
     */
	@ApiModelProperty(value = "主键ID")
	@TableId(value = "ID", type = IdType.ASSIGN_ID)
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = BaseDataNullJsonSerializer.class)
	private Long id;
	/**
     * 表单ID
     */
	@ApiModelProperty(value = "表单ID")
    @TableField("FORM_ID")
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = BaseDataNullJsonSerializer.class)
    private Long formId;
	/**
     * 表单配置
     */
	@ApiModelProperty(value = "表单配置")
    @TableField("FORM_CONFIG")
    private String formConfig;
	/**
     * 表单版本
     */
	@ApiModelProperty(value = "表单版本")
    @TableField("FORM_VERSION")
    private int formVersion;
	/**
     * 版本说明
     */
	@ApiModelProperty(value = "版本说明")
    @TableField("VERSION_EXPLAIN")
    private String versionExplain;
	/**
     * 有效期开始时间
     */
	@ApiModelProperty(value = "有效期开始时间")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField("VALID_START_DATE")
    private Date validStartDate;
	/**
     * 有效期结束时间
     */
	@ApiModelProperty(value = "有效期结束时间")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField("VALID_END_DATE")
    private Date validEndDate;


}
