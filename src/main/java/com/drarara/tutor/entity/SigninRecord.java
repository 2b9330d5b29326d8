/*
 * Maps one row of the TUTOR_SIGNIN_RECORD table through MyBatis-Plus, with each field bound to its
 * column by @TableField, and inherits tenant and basic entity fields from TenantBasicEntity.
 * Lombok @Data generates the accessors, and equals/hashCode also compare the superclass fields.
 * Long identifiers are written to JSON as strings, so IDs above 2^53 keep every digit in
 * JavaScript clients, while null IDs go through NumNullJsonSerializer. The @NotNull checks on the
 * task, slot and sign-in mode take effect only when a caller validates the object, for example
 * with @Valid. The sign-in time uses the pattern yyyy-MM-dd HH:mm:ss for both JSON and request
 * binding.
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
 * 签到详情表 实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_SIGNIN_RECORD")
@ApiModel(value = "SigninRecord对象", description = "签到详情表")
public class SigninRecord extends TenantBasicEntity {

	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * earlier serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 任务ID
	 */
	@NotNull(message = "签到任务不能为空")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing= NumNullJsonSerializer.class)
	@ApiModelProperty(value = "任务ID")
	@TableField(value = "TASK_ID")
	private Long taskId;
	/**
	 * 时段ID
	 */
	@NotNull(message = "签到时段不能为空")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing= NumNullJsonSerializer.class)
	@ApiModelProperty(value = "时段ID")
	@TableField(value = "SLOT_ID")
	private Long slotId;
	/**
	 * 签到人
	 */
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing= NumNullJsonSerializer.class)
	@ApiModelProperty(value = "签到人")
	@TableField(value = "ROSTER_ID")
	private Long rosterId;
	/**
	 * 签到方式
	 */
	@NotNull(message = "签到方式不能为空")
	@ApiModelProperty(value = "签到方式")
	@TableField(value = "SIGNIN_MODE")
	private String signinMode;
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
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "签到时间")
	@TableField(value = "SIGNIN_TIME")
	private Date signinTime;
	/**
	 * 操作人
	 */
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing= NumNullJsonSerializer.class)
	@ApiModelProperty(value = "操作人")
	@TableField(value = "OPERATOR_ID")
	private Long operatorId;
	/**
	 * 改签原因
	 */
	@ApiModelProperty(value = "改签原因")
	@TableField(value = "CHANGE_REASON")
	private String changeReason;
	/**
	 * 签到附加题答案
	 */
	@ApiModelProperty(value = "签到附加题答案")
	@TableField(value = "EXTRA_QUESTION_ANSWER")
	private String extraQuestionAnswer;

}
