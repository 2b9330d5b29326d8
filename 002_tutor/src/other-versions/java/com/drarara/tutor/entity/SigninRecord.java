/*
 * Maps one row of the TUTOR_SIGNIN_RECORD table through MyBatis-Plus, recording a student's
 * sign-in for a task and time slot with its position text, BigDecimal coordinates, photo string,
 * sign-in time, operator and change reason. Tenant and base columns come from TenantBasicEntity,
 * and Lombok generates accessors plus equals and hashCode that include the superclass fields.
 * Every Long id is written to JSON as a string, with nulls handled by NumNullJsonSerializer, and
 * the sign-in time is both bound from requests and written to JSON as "yyyy-MM-dd HH:mm:ss". When
 * bean validation runs, a record without taskId or slotId is rejected.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.NumNullJsonSerializer;
import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * SigninRecord实体类
 *
 */
@Data
@TableName("TUTOR_SIGNIN_RECORD")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninRecord对象", description = "签到详情表")
public class SigninRecord extends TenantBasicEntity {

    /**
     * Keeping the serial version fixed at 1 lets instances serialized earlier still deserialize
     * after compatible field changes; changing it makes Java serialization reject older streams
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

	/**
	* 任务ID
	*/
		@NotNull(message = "签到任务不能为空")
		@ApiModelProperty(value = "任务ID")
		@TableField(value = "TASK_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
		private Long taskId;
	/**
	* 时段ID
	*/
		@NotNull(message = "签到时段不能为空")
		@ApiModelProperty(value = "时段ID")
		@TableField(value = "SLOT_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
		private Long slotId;
	/**
	* 签到人
	*/
		@ApiModelProperty(value = "签到人")
		@TableField(value = "STUDENT_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
		private Long studentId;
	/**
	* 签到位置
	*/
		@ApiModelProperty(value = "签到位置")
		@TableField(value = "SIGNIN_POSITION")
		private String signinPosition;
	/**
	* 签到经度
	*/
		@ApiModelProperty(value = "签到经度")
		@TableField(value = "SIGNIN_LONGITUDE")
		private BigDecimal signinLongitude;
	/**
	* 签到纬度
	*/
		@ApiModelProperty(value = "签到纬度")
		@TableField(value = "SIGNIN_LATITUDE")
		private BigDecimal signinLatitude;
	/**
	* 签到照片
	*/
		@ApiModelProperty(value = "签到照片")
		@TableField(value = "SIGNIN_PHOTO")
		private String signinPhoto;
	/**
	* 签到时间
	*/
		@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
		@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
		@ApiModelProperty(value = "签到时间")
		@TableField(value = "SIGNIN_TIME")
		private Date signinTime;
	/**
	* 操作人
	*/
		@ApiModelProperty(value = "操作人")
		@TableField(value = "OPERATOR_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
		private Long operatorId;
	/**
	* 改签原因
	*/
		@ApiModelProperty(value = "改签原因")
		@TableField(value = "CHANGE_REASON")
		private String changeReason;


}
