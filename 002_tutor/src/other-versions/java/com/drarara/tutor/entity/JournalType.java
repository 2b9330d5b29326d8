/*
 * Maps one tenant-scoped row of table TUTOR_JOURNAL_TYPE through MyBatis-Plus, binding each field
 * to its column by @TableField, while Lombok supplies accessors and an equals/hashCode that also
 * compare inherited fields. A type holds its name, a submission frequency given as a category plus
 * a count, an optional date limit given as a flag, type and value, a form ID, and approval and
 * enable flags stored as strings. formId and createDept are written to JSON as strings, so 64-bit
 * IDs above 2^53 reach JavaScript clients without rounding.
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
 * 工作日志类型实体类
 */
@Data
@TableName("TUTOR_JOURNAL_TYPE")
@ApiModel(value = "JournalType对象", description = "工作日志类型")
@EqualsAndHashCode(callSuper = true)
public class JournalType extends TenantBasicEntity {

	/**
	 * Must stay at 1L, since changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 类型名称
	 */
	@ApiModelProperty(value = "类型名称")
	@TableField(value = "TYPE_NAME")
	private String typeName;
	/**
	 * 提交频率类别
	 */
	@ApiModelProperty(value = "提交频率类别")
	@TableField(value = "FREQUENCY_CATEGORY")
	private String frequencyCategory;
	/**
	 * 提交频率次数
	 */
	@ApiModelProperty(value = "提交频率次数")
	@TableField(value = "FREQUENCY_NUMBER")
	private Integer frequencyNumber;
	/**
	 * 是否限制提交日期
	 */
	@ApiModelProperty(value = "是否限制提交日期")
	@TableField(value = "IS_LIMIT_DATE")
	private String isLimitDate;
	/**
	 * 限制提交日期类型
	 */
	@ApiModelProperty(value = "限制提交日期类型")
	@TableField(value = "LIMIT_DATE_TYPE")
	private String limitDateType;
	/**
	 * 限制提交日期值
	 */
	@ApiModelProperty(value = "限制提交日期值")
	@TableField(value = "LIMIT_DATE_VALUE")
	private String limitDateValue;
	/**
	 * 表单ID
	 */
	@ApiModelProperty(value = "表单ID")
	@JsonSerialize(using = ToStringSerializer.class)
	@TableField(value = "FORM_ID")
	private Long formId;
	/**
	 * 是否审查
	 */
	@ApiModelProperty(value = "是否审查")
	@TableField(value = "IS_APPROVE")
	private String isApprove;
	/**
	 * 是否启用
	 */
	@ApiModelProperty(value = "是否启用")
	@TableField(value = "IS_ENABLE")
	private String isEnable;
	/**
	 * 创建部门
	 */
	@ApiModelProperty(value = "创建部门")
	@JsonSerialize(using = ToStringSerializer.class)
	@TableField(value = "CREATE_DEPT")
	private Long createDept;

}
