/*
 * Maps one row of TUTOR_JOURNAL_TYPE, a work-log type, onto a MyBatis-Plus entity. Lombok
 * generates its accessors, equals and hashCode, and equality also covers the inherited
 * TenantBasicEntity fields. A type combines a submission frequency (category plus count), an
 * optional date limit (flag, type and value, all strings), a linked form, review and enable flags,
 * and a Double ordering number. formId and createDept are written to JSON as strings, because
 * JavaScript numbers are exact only up to 2^53 and would round large IDs.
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
 * JournalType实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_JOURNAL_TYPE")
@ApiModel(value = "JournalType对象", description = "工作日志类型")
public class JournalType extends TenantBasicEntity {
	/**
	 * Fixed serialization version; serialized instances stay compatible across field changes only
	 * while this value stays the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 类型名称
	 */
	@ApiModelProperty(value = "类型名称")
	@TableField("TYPE_NAME")
	private String typeName;
	/**
	 * 提交频率类别
	 */
	@ApiModelProperty(value = "提交频率类别")
	@TableField("FREQUENCY_CATEGORY")
	private String frequencyCategory;
	/**
	 * 提交频率次数
	 */
	@ApiModelProperty(value = "提交频率次数")
	@TableField("FREQUENCY_NUMBER")
	private Integer frequencyNumber;
	/**
	 * 是否限制提交日期
	 */
	@ApiModelProperty(value = "是否限制提交日期")
	@TableField("IS_LIMIT_DATE")
	private String isLimitDate;
	/**
	 * 限制提交日期类型
	 */
	@ApiModelProperty(value = "限制提交日期类型")
	@TableField("LIMIT_DATE_TYPE")
	private String limitDateType;
	/**
	 * 限制提交日期值
	 */
	@ApiModelProperty(value = "限制提交日期值")
	@TableField("LIMIT_DATE_VALUE")
	private String limitDateValue;
	/**
	 * 表单ID
	 */
	@ApiModelProperty(value = "表单ID")
	@TableField("FORM_ID")
	@JsonSerialize(
		using = ToStringSerializer.class
	)
	private Long formId;
	/**
	 * 是否审查
	 */
	@ApiModelProperty(value = "是否审查")
	@TableField("IS_APPROVE")
	private String isApprove;
	/**
	 * 是否启用
	 */
	@ApiModelProperty(value = "是否启用")
	@TableField("IS_ENABLE")
	private String isEnable;
	/**
	 * 创建部门
	 */
	@ApiModelProperty(value = "创建部门")
	@TableField("CREATE_DEPT")
	@JsonSerialize(
		using = ToStringSerializer.class
	)
	private Long createDept;
	/**
	 * 编号
	 */
	@ApiModelProperty(value = "编号")
	@TableField("RANK_NUMBER")
	private Double rankNumber;
}
