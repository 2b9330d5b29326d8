/*
 * Extends the journal type entity with statistics for a single journal type: submission count,
 * roster totals split into filled and unfilled counts, and an average per person held as text. It
 * also carries query filters: school years, term codes, a year with its quarters or months, a date
 * range with start and end dates, and a department id.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.JournalType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.List;

/**
 * Lombok generates the accessors, and its equality and hash code also cover the inherited journal
 * type fields, so equal statistics alone don't make two objects equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "JournalTypeCountVO对象", description = "工作日志类型统计")
public class JournalTypeCountVO extends JournalType {

	/**
	 * Fixed version id for Java serialization, so recompiling doesn't change it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 *规则名称
	 */
	@ApiModelProperty(value = "规则名称")
	private String frequencyName;

	/**
	 *日期限制名称
	 */
	@ApiModelProperty(value = "日期限制名称")
	private String limitDateName;

	/**
	 * 创建部门名称
	 */
	@ApiModelProperty(value = "创建部门名称")
	private String createDeptName;

	/**
	 * 提交次数
	 */
	@ApiModelProperty(value = "提交次数")
	private Integer totalCount;

	/**
	 * 人员总数
	 */
	@ApiModelProperty(value = "人员总数")
	private Integer totalRosterCount;

	/**
	 * 已填写人员数
	 */
	@ApiModelProperty(value = "已填写人员数")
	private Integer writeRosterCount;

	/**
	 * 未填写人员数
	 */
	@ApiModelProperty(value = "未填写人员数")
	private Integer unwriteRosterCount;

	/**
	 * 平均每人提交次数
	 */
	@ApiModelProperty(value = "平均每人提交次数")
	private String witeAvg;

	/**
	 * 学年（查询条件）
	 */
	@ApiModelProperty(value = "学年（查询条件）")
	private List<String> schoolYearAry;

	/**
	 * 学年学期编码（查询条件）
	 */
	@ApiModelProperty(value = "学年学期编码（查询条件）")
	private List<String> schoolTermAry;

	/**
	 * 年份（查询条件）
	 */
	@ApiModelProperty(value = "年份（查询条件）")
	private String queryYear;

	/**
	 * 季度（查询条件）
	 */
	@ApiModelProperty(value = "季度（查询条件）")
	private List<String> quarterAry;

	/**
	 * 月份（查询条件）
	 */
	@ApiModelProperty(value = "月份（查询条件）")
	private List<String> monthAry;

	/**
	 * 时间范围
	 */
	@ApiModelProperty(value = "时间范围")
	private String dateRange;

	/**
	 * 开始时间
	 */
	@ApiModelProperty(value = "开始时间")
	private Date startDate;

	/**
	 * 结束时间
	 */
	@ApiModelProperty(value = "结束时间")
	private Date endDate;

	/**
	 * 所属院系id
	 */
	@ApiModelProperty(value = "所属院系id")
	private Long deptId;


}
