/*
 * Maps one row of TUTOR_SIGNIN_TASK_CANCELLED to a bean holding a task id, a slot id, a cancel
 * date and a reason. Lombok's @Data supplies the accessors that MyBatis-Plus and Jackson use, so
 * the class only carries data between the table, JSON and request binding.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.NumNullJsonSerializer;
import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * The cancel date keeps only yyyy-MM-dd in JSON and in request parameters, so any time of day is
 * dropped. Because callSuper is true, equals and hashCode also compare the inherited fields.
 */
@Data
@TableName("TUTOR_SIGNIN_TASK_CANCELLED")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninTaskCancelled对象", description = "签到任务取消表")
public class SigninTaskCancelled extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
     * 任务id
     */
	@ApiModelProperty(value = "任务id")
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = NumNullJsonSerializer.class)
    @TableField("TASK_ID")
    private Long taskId;
	/**
     * 取消日期
     */
	@ApiModelProperty(value = "取消日期")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
    @TableField("CANCEL_DATE")
    private Date cancelDate;
	/**
     * 时段id
     */
	@ApiModelProperty(value = "时段id")
	@JsonSerialize(using= ToStringSerializer.class,nullsUsing = NumNullJsonSerializer.class)
    @TableField("SLOT_ID")
    private Long slotId;
	/**
     * 取消原因
     */
	@ApiModelProperty(value = "取消原因")
    @TableField("CANCEL_REASON")
    private String cancelReason;


}
