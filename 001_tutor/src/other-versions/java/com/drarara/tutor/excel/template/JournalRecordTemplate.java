/*
 * Defines one row of an EasyExcel export. Each String field becomes a column headed by its
 * @ExcelProperty text, and @ColumnWidth widens some of the columns. @ApiModelProperty exposes the
 * same labels to Swagger, and Lombok generates the accessors.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarara.basedata.excel.template.ExcelTemplate;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = true, equals and hashCode also compare the inherited ExcelTemplate state, so
 * two rows with identical columns here can still be unequal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class JournalRecordTemplate extends ExcelTemplate {

	@ApiModelProperty(value = "辅导员姓名")
	@ExcelProperty("辅导员姓名")
	private String userName;

	@ApiModelProperty(value = "工号")
	@ExcelProperty("工号")
	private String stuworkNo;

	@ApiModelProperty(value = "角色")
	@ExcelProperty("角色")
	@ColumnWidth(23)
	private String roleName;

	@ApiModelProperty(value = "任职情况")
	@ExcelProperty("任职情况")
	@ColumnWidth(20)
	private String jobTypeName;

	@ApiModelProperty(value = "学院")
	@ExcelProperty("学院")
	@ColumnWidth(35)
	private String deptName;

	@ApiModelProperty(value = "联系电话")
	@ExcelProperty("联系电话")
	private String phone;

	@ApiModelProperty(value = "日志类型")
	@ExcelProperty("日志类型")
	private String typeName;

	@ApiModelProperty(value = "提交规则")
	@ExcelProperty("提交规则")
	@ColumnWidth(20)
	private String frequencyName;

	@ApiModelProperty(value = "日志开始填写日期")
	@ExcelProperty("日志开始填写日期")
	@ColumnWidth(21)
	private String joinTime;

	/**
	 * The three counts are Strings, so the sheet gets text cells holding whatever the caller put
	 * in, not numeric values.
	 */
	@ApiModelProperty(value = "提交次数")
	@ExcelProperty("提交次数")
	private String totalCount;

	@ApiModelProperty(value = "通过次数")
	@ExcelProperty("通过次数")
	private String passCount;

	@ApiModelProperty(value = "驳回次数")
	@ExcelProperty("驳回次数")
	private String rejectCount;
}
