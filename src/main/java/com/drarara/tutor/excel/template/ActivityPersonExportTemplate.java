/*
 * EasyExcel row model for exporting activity participants. Each field becomes a column 20 wide,
 * headed by its @ExcelProperty text, and Lombok's equals and hashCode include the ExcelTemplate
 * fields.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarara.basedata.excel.template.ExcelTemplate;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 活动人员导出excel Model
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ActivityPersonExportTemplate extends ExcelTemplate {

	@ApiModelProperty("学号")
	@ExcelProperty("学号")
	@ColumnWidth(20)
	private String studentNo;

	@ApiModelProperty("姓名")
	@ExcelProperty("姓名")
	@ColumnWidth(20)
	private String studentName;

	@ApiModelProperty("班级")
	@ExcelProperty("班级")
	@ColumnWidth(20)
	private String className;

}
