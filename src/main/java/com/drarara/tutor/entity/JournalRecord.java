/*
 * Maps a row of TUTOR_JOURNAL_RECORD, one submitted work journal. It names the form version it was
 * filled from and a type id, carries the content, and holds an approval status using the
 * JournalConstant codes 0, 1 and 2. The submission period is stored in separate columns (week,
 * school year, term code, quarter, year and month), so a record can be matched against any
 * frequency category. Entered field values are kept as JournalRecordData rows keyed by this
 * record's id. The Long ids and rejectCount are written to JSON as strings.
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
 * 工作日志记录实体类
 *
 */
@Data
@TableName("TUTOR_JOURNAL_RECORD")
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "JournalRecord对象", description = "工作日志记录")
public class JournalRecord extends TenantBasicEntity {

	/**
	 * Kept at 1L; changing it makes earlier serialized forms of this class unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 表单版本id
	 */
	@ApiModelProperty(value = "表单版本id")
	@TableField("FORM_VERSION_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formVersionId;

	/**
	 * 类型ID
	 */
	@ApiModelProperty(value = "类型ID")
	@TableField("TYPE_ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long typeId;

	/**
	 * 日志内容
	 */
	@ApiModelProperty(value = "日志内容")
	@TableField("JOURNAL_CONTENT")
	private String journalContent;

	/**
	 * 审批状态
	 */
	@ApiModelProperty(value = "审批状态")
	@TableField("APPROVE_STATUS")
	private String approveStatus;

	/**
	 * 提交周次
	 */
	@ApiModelProperty(value = "提交周次")
	@TableField("CREATE_WEEK")
	private Integer createWeek;

	/**
	 * 提交学年
	 */
	@ApiModelProperty(value = "提交学年")
	@TableField("SCHOOL_YEAR")
	private String schoolYear;

	/**
	 * 提交学期编码
	 */
	@ApiModelProperty(value = "提交学期编码")
	@TableField("SCHOOL_TERM_CODE")
	private String schoolTermCode;

	/**
	 * 提交季度
	 */
	@ApiModelProperty(value = "提交季度")
	@TableField("CREATE_QUARTER")
	private String createQuarter;

	/**
	 * 提交年份
	 */
	@ApiModelProperty(value = "提交年份")
	@TableField("CREATE_YEAR")
	private String createYear;

	/**
	 * 提交月份
	 */
	@ApiModelProperty(value = "提交月份")
	@TableField("CREATE_MONTH")
	private String createMonth;

	/**
	 * 驳回次数
	 */
	@ApiModelProperty(value = "表单版本id")
	@TableField("REJECT_COUNT")
	@JsonSerialize(using = ToStringSerializer.class)
	private Integer rejectCount;

}
