/*
 * Defines an EasyExcel row with ten String columns for per-person sign-in records. Headers come
 * from @ExcelProperty, and Lombok generates accessors and equality that includes the superclass.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarara.basedata.excel.template.ExcelTemplate;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SigninRecordExportTemplate extends ExcelTemplate {

	@ExcelProperty("姓名")
	private String rosterName;

	@ExcelProperty("学工号")
	private String rosterNo;

	@ExcelProperty("人员类型")
	private String rosterType;

	@ExcelProperty("学院")
	private String deptName;

	@ExcelProperty("专业")
	private String majorName;

	@ExcelProperty("年级")
	private String grade;

	@ExcelProperty("班级")
	private String className;

	/**
	 * The date and time columns are Strings, so they appear exactly as the caller formatted them
	 * rather than as Excel date cells.
	 */
	@ExcelProperty("应签到日期")
	private String signinDate;

	@ExcelProperty("签到状态")
	private String status;

	@ExcelProperty("签到时间")
	private String signinTime;
}
