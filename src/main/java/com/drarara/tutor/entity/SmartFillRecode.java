/*
 * Maps one row of TUTOR_SMART_FILL_RECODE: the content of a filled-in form, stored as a single
 * string and tied to a form version id. Lombok's @Data generates the accessors that MyBatis-Plus
 * and Jackson rely on.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.TenantBasicEntity;

/**
 * On insert, MyBatis-Plus fills a null id with a generated Long (ASSIGN_ID). Both Long ids are
 * written to JSON as strings, so values beyond 2^53 keep every digit in JavaScript clients, and
 * null ids go through BaseDataNullJsonSerializer.
 */
@Data
@TableName("TUTOR_SMART_FILL_RECODE")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SmartFillRecode对象", description = "智能表单填写记录表")
public class SmartFillRecode extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
     * 主键ID
     */
	@ApiModelProperty(value = "主键ID")
	@TableId(value = "ID", type = IdType.ASSIGN_ID)
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = BaseDataNullJsonSerializer.class)
	private Long id;
	/**
     * 表单版本ID
     */
	@ApiModelProperty(value = "表单版本ID")
    @TableField("FORM_VERSION_ID")
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = BaseDataNullJsonSerializer.class)
    private Long formVersionId;
	/**
     * 表单填写内容
     */
	@ApiModelProperty(value = "表单填写内容")
    @TableField("FORM_CONTENT")
    private String formContent;


}
