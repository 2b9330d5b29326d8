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
 * 工作日志名单 实体类
 *
 * One row per person who must write journals of a type. The period fields record when the row was
 * made, in the same form as JournalRecord.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("TUTOR_JOURNAL_ROSTER")
@ApiModel(value = "JournalRoster对象", description = "工作日志名单")
public class JournalRoster extends TenantBasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 人员ID
	 */
	@ApiModelProperty(value = "人员ID")
	@TableField("USER_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long userId;
	/**
	 * 日志类型ID
	 */
	@ApiModelProperty(value = "日志类型ID")
	@TableField("TYPE_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long typeId;
	/**
	 * 学年
	 */
	@ApiModelProperty(value = "学年")
	@TableField("SCHOOL_YEAR")
	private String schoolYear;
	/**
	 * 学期编码
	 */
	@ApiModelProperty(value = "学期编码")
	@TableField("SCHOOL_TERM_CODE")
	private String schoolTermCode;
	/**
	 * 创建年份
	 */
	@ApiModelProperty(value = "创建年份")
	@TableField("CREATE_YEAR")
	private String createYear;
	/**
	 * 创建季度
	 */
	@ApiModelProperty(value = "创建季度")
	@TableField("CREATE_QUARTER")
	private String createQuarter;
	/**
	 * 创建月份
	 */
	@ApiModelProperty(value = "创建月份")
	@TableField("CREATE_MONTH")
	private String createMonth;
	/**
	 * 创建周次
	 */
	@ApiModelProperty(value = "创建周次")
	@TableField("CREATE_WEEK")
	private Integer createWeek;

}
