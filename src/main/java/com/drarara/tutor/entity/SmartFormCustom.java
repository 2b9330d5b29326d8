/*
 * Maps one row of TUTOR_SMART_FORM_CUSTOM, the definition of a form: its name, category,
 * description, remark and a task id. It holds no logic; Lombok's @Data gives the accessors that
 * MyBatis-Plus uses to read and write the columns and that Jackson uses for JSON.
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
 * MyBatis-Plus generates the id on insert when it is left null (ASSIGN_ID). Long ids go to JSON as
 * strings so that large values stay exact in JavaScript, and null ids are written by
 * BaseDataNullJsonSerializer instead. Equality includes the inherited fields.
 */
@Data
@TableName("TUTOR_SMART_FORM_CUSTOM")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SmartFormCustom对象", description = "智能表单配置表")
public class SmartFormCustom extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
     * 主键ID
     */
	@ApiModelProperty(value = "主键ID")
	@TableId(value = "ID", type = IdType.ASSIGN_ID)
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = BaseDataNullJsonSerializer.class)
	private Long id;
	/**
     * 表单名称
     */
	@ApiModelProperty(value = "表单名称")
    @TableField("FORM_NAME")
    private String formName;
	/**
     * 表单类别
     */
	@ApiModelProperty(value = "表单类别")
    @TableField("FORM_CATEGORY")
    private String formCategory;
	/**
     * 表单描述
     */
	@ApiModelProperty(value = "表单描述")
    @TableField("FORM_DESCRIBE")
    private String formDescribe;
	/**
     * 备注
     */
	@ApiModelProperty(value = "备注")
    @TableField("FORM_REMARK")
    private String formRemark;

	/**
     * 任务ID
     */
	@ApiModelProperty(value = "任务ID")
    @TableField("TASK_ID")
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = BaseDataNullJsonSerializer.class)
    private Long taskId;
}
