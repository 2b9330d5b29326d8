/*
 * Maps one row of TUTOR_SMART_RECORD_DATA, holding a single field of a form record as a code and
 * content pair. Several rows can share a RECORD_ID, each carrying a different FIELD_CODE. It
 * extends BasicEntity, not the tenant variant, and equality includes the inherited fields.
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
import org.springblade.core.mp.basic.BasicEntity;

/**
 * 智能表单记录数据 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_RECORD_DATA")
@ApiModel(value = "SmartRecordData对象", description = "智能表单记录数据")
public class SmartRecordData extends BasicEntity {

	/**
	 * The version ID is fixed for Java serialization. The id uses IdType.ASSIGN_ID, so
	 * MyBatis-Plus generates a numeric ID on insert when it is null. That ID and recordId go to
	 * JSON as strings through ToStringSerializer, which keeps 64-bit values exact, and nulls go
	 * through BaseDataNullJsonSerializer. Field content is stored as a plain string, whatever its
	 * type on the form.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
		@ApiModelProperty(value = "主键ID")
		@TableId(value = "ID", type = IdType.ASSIGN_ID)
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long id;
	/**
	 * 表单记录id
	 */
		@ApiModelProperty(value = "表单记录id")
		@TableField(value = "RECORD_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long recordId;
	/**
	 * 字段编码
	 */
		@ApiModelProperty(value = "字段编码")
		@TableField(value = "FIELD_CODE")
		private String fieldCode;
	/**
	 * 字段内容
	 */
		@ApiModelProperty(value = "字段内容")
		@TableField(value = "FIELD_CONTENT")
		private String fieldContent;


}
