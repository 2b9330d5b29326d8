/*
 * Describes one row of the Excel export of counsellor journal submission totals; each field
 * becomes a column headed by its @ExcelProperty text, and @ColumnWidth widens the longer columns.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarara.basedata.excel.template.ExcelTemplate;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 日志总数统计Excel 模板
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class JournalStatisticsTemplate extends ExcelTemplate {

	@ApiModelProperty("辅导员姓名")
	@ExcelProperty("辅导员姓名")
	private String userName;

	@ApiModelProperty("工号")
	@ExcelProperty("工号")
	private String stuworkNo;

	@ApiModelProperty("角色")
	@ExcelProperty("角色")
	@ColumnWidth(23)
	private String roleName;

	@ApiModelProperty("任职情况")
	@ExcelProperty("任职情况")
	@ColumnWidth(20)
	private String jobTypeName;

	@ApiModelProperty("学院")
	@ExcelProperty("学院")
	@ColumnWidth(35)
	private String deptName;

	@ApiModelProperty("日志填写开始日期")
	@ExcelProperty("日志填写开始日期")
	@ColumnWidth(21)
	private String joinTime;

	@ApiModelProperty("联系电话")
	@ExcelProperty("联系电话")
	private String phone;

	/**
	 * Held as a String rather than a number, so the count is written into the sheet as text.
	 */
	@ApiModelProperty("日志提交次数")
	@ExcelProperty("日志提交次数")
	private String totalCount;
}
