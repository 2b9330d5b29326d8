/*
 * Maps one row of the TUTOR_NOTIFICATION table through MyBatis-Plus, with tenant and audit columns
 * inherited from TenantBasicEntity, and doubles as the JSON body exchanged with clients. Lombok
 * generates accessors, and equals and hashCode include the inherited fields. When the id is left
 * null on insert, ASSIGN_ID has MyBatis-Plus fill it in. The id and conditionId are written to
 * JSON as strings by ToStringSerializer, and their nulls are handled by
 * BaseDataNullJsonSerializer. publishTime and feedbackDeadLine use the pattern yyyy-MM-dd HH:mm:ss
 * both for request binding and for JSON output, for example 2024-03-01 08:30:00. cancelPublishTime
 * has no format annotations, so it falls back to the default Spring and Jackson date handling.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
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
 * Notification 实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_NOTIFICATION")
@ApiModel(value = "Notification对象", description = "辅导小筑-通知表")
public class Notification extends TenantBasicEntity {

	/**
	 * Java serialization compares this value on deserialization, so changing it makes previously
	 * serialized Notification instances unreadable. Adding fields does not require changing it.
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
	 * 通知标题
	 */
		@ApiModelProperty(value = "通知标题")
		@TableField("TITLE")
		private String title;
	/**
	 * 通知内容
	 */
		@ApiModelProperty(value = "通知内容")
		@TableField("CONTENT")
		private String content;
	/**
	 * 通知人员类型
	 */
		@ApiModelProperty(value = "通知人员类型")
		@TableField("PERSONNEL_TYPE")
		private String personnelType;
	/**
	 * 通知优先级
	 */
		@ApiModelProperty(value = "通知优先级")
		@TableField("PRIORITY")
		private String priority;
	/**
	 * 提醒策略
	 */
		@ApiModelProperty(value = "提醒策略")
		@TableField("MSG_REMIND_MODE")
		private String msgRemindMode;
	/**
	 * 发布时间
	 */
		@ApiModelProperty(value = "发布时间")
	    @TableField("PUBLISH_TIME")
	    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		private Date publishTime;
	/**
	 * 通知附件
	 */
		@ApiModelProperty(value = "通知附件")
		@TableField("ATTACHMENT")
		private String attachment;
	/**
	 * 取消发布时间
	 */
		@ApiModelProperty(value = "取消发布时间")
		@TableField("CANCEL_PUBLISH_TIME")
		private Date cancelPublishTime;
	/**
	 * 问题反馈截止时间
	 */
		@ApiModelProperty(value = "问题反馈截止时间")
	    @TableField("FEEDBACK_DEADLINE")
	    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
		private Date feedbackDeadLine;
	/**
	 * 通知人员选择方式,字典notice_select_type
	 */
		@ApiModelProperty(value = "通知人员选择方式,字典notice_select_type")
		@TableField("PERSON_SELECT_TYPE")
		private String personSelectType;
	/**
	 * 随机选择人员数量
	 */
		@ApiModelProperty(value = "随机选择人员数量")
		@TableField("RANDOM_NUMBER")
		private Integer randomNumber;
	/**
	 * 人员选择条件
	 */
		@ApiModelProperty(value = "人员选择条件")
		@TableField("CONDITION_ID")
		@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
		private Long conditionId;
	/**
	 * 选择院系
	 */
		@ApiModelProperty(value = "选择院系")
		@TableField("SELECT_DEPT")
		private String selectDept;

}
