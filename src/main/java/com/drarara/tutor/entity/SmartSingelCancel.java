/*
 * Maps one row of TUTOR_SMART_SINGEL_CANCEL, recording that one occurrence of a form-filling task
 * is cancelled. A row holds the task ID, the day, the time slot and a free-text reason. Equality
 * and hash code include the inherited TenantBasicEntity fields as well.
 */
package com.drarara.tutor.entity;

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
 * 取消单次填表任务表 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SMART_SINGEL_CANCEL")
@ApiModel(value = "SmartSingelCancel对象", description = "取消单次填表任务表")
public class SmartSingelCancel extends TenantBasicEntity {

	/**
	 * The version ID is fixed for Java serialization. cancelDate is formatted and parsed with a
	 * date-only pattern, so any time of day is dropped from JSON output, and request values are
	 * read as year, month and day. The part of that day being cancelled is held separately as a
	 * string in cancelTimeSlot. Long IDs go to JSON as strings through ToStringSerializer, and
	 * null IDs through BaseDataNullJsonSerializer.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
		@ApiModelProperty(value = "主键ID")
		@TableId(value = "ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long id;
	/**
	 * 任务ID
	 */
		@ApiModelProperty(value = "任务ID")
		@TableField(value = "TASK_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long taskId;
	/**
	 * 取消日期
	 */
		@ApiModelProperty(value = "取消日期")
		@TableField(value = "CANCEL_DATE")
		@DateTimeFormat(pattern = "yyyy-MM-dd")
		@JsonFormat(pattern = "yyyy-MM-dd")
		private Date cancelDate;
	/**
	 * 取消时段
	 */
		@ApiModelProperty(value = "取消时段")
		@TableField(value = "CANCEL_TIME_SLOT")
		private String cancelTimeSlot;
	/**
	 * 取消原因
	 */
		@ApiModelProperty(value = "取消原因")
		@TableField(value = "CANCEL_REASON")
		private String cancelReason;


}
