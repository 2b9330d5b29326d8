package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarara.basedata.excel.template.ExcelTemplate;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 指定人员导入excel Model
 *
 * The number column takes a student number or a staff number.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonnelSetTemplate extends ExcelTemplate {

	@ApiModelProperty("学号/教工号")
	@ExcelProperty("学号/教工号")
	@ColumnWidth(25)
	private String studentNo;

	@ApiModelProperty("姓名")
	@ExcelProperty("姓名")
	@ColumnWidth(20)
	private String studentName;

}
