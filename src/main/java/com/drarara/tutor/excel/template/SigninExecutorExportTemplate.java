/*
 * Defines an EasyExcel row with five text columns for executors, each headed by its @ExcelProperty
 * label. Lombok generates the accessors.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarara.basedata.excel.template.ExcelTemplate;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality also includes the inherited ExcelTemplate fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SigninExecutorExportTemplate extends ExcelTemplate {

	/**
	 * 执行人姓名
	 */
	@ExcelProperty("执行人姓名")
	private String executorName;

	/**
	 * 执行人工号
	 */
	@ExcelProperty("执行人工号")
	private String executorNo;

	/**
	 * 所属单位
	 */
	@ExcelProperty("所属单位")
	private String deptName;

	/**
	 * 已读状态
	 */
	@ExcelProperty("已读状态")
	private String readStatus;

	/**
	 * 执行状态
	 */
	@ExcelProperty("执行状态")
	private String execStatus;
}
