/*
 * Extends the smart form record data entity with a quick-search keyword and details of the filler:
 * user ID, name and staff number. The submission time is held as a preformatted string, not a
 * date, so its text reaches clients exactly as it was set.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.SmartRecordData;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 智能表单记录数据 视图实体类
 */
@EqualsAndHashCode(callSuper = true)
@Data
@ApiModel(value = "SmartRecordDataVO对象", description = "智能表单记录数据")
public class SmartRecordDataVO extends SmartRecordData {
	/**
	 * fillUserId is written to JSON as a string through ToStringSerializer, so long IDs stay exact
	 * in clients, and a null ID is handled by BaseDataNullJsonSerializer.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 填写人ID
	 */
	@ApiModelProperty(value = "填写人ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long fillUserId;

	/**
	 * 填写人姓名
	 */
	@ApiModelProperty(value = "填写人姓名")
	private String fillUserName;

	/**
	 * 填写人工号
	 */
	@ApiModelProperty(value = "填写人工号")
	private String fillUserNo;

	/**
	 * 提交时间
	 */
	@ApiModelProperty(value = "提交时间")
	private String fillDate;
}
