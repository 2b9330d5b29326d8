/*
 * Maps a row of TUTOR_JOURNAL_RECORD_DATA, holding one field of a journal record as a code and
 * content pair, with recordId pointing at the owning JournalRecord. Unlike the other entities it
 * extends no tenant base class, so it declares its own id. MyBatis-Plus fills that id on insert
 * with a generated value (ASSIGN_ID) when it is left null. Only id is written to JSON as a string;
 * recordId stays a number.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 工作日志记录数据实体类
 *
 */
@Data
@TableName("TUTOR_JOURNAL_RECORD_DATA")
@ApiModel(value = "JournalRecordData对象", description = "工作日志记录数据")
public class JournalRecordData {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键id
	 */
	@ApiModelProperty(value = "主键id")
	@TableId(value = "id", type = IdType.ASSIGN_ID)
	@JsonSerialize(using = ToStringSerializer.class)
	private Long id;

	/**
	 * 表单记录id
	 */
	@ApiModelProperty(value = "表单记录id")
	@TableField("RECORD_ID")
	private Long recordId;

	/**
	 * 字段编码
	 */
	@ApiModelProperty(value = "字段编码")
	@TableField("FIELD_CODE")
	private String fieldCode;

	/**
	 * 字段内容
	 */
	@ApiModelProperty(value = "字段内容")
	@TableField("FIELD_CONTENT")
	private String fieldContent;

}
