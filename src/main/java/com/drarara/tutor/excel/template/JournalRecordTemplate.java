package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarara.basedata.excel.template.ExcelTemplate;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 管理员-日志记录表 Excel
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class JournalRecordTemplate extends ExcelTemplate {

	/**
	 * 	辅导员姓名
	 */
	@ApiModelProperty("辅导员姓名")
	@ExcelProperty("辅导员姓名")
	private String userName;


	/**
	 * 	工号
	 */
	@ApiModelProperty(value = "工号")
	@ExcelProperty("工号")
	private String stuworkNo;


	/**
	 * 	角色
	 */
	@ApiModelProperty(value = "角色")
	@ExcelProperty("角色")
	@ColumnWidth(23)
	private String roleName;

	/**
	 * 	任职情况
	 */
	@ApiModelProperty(value = "任职情况")
	@ExcelProperty("任职情况")
	@ColumnWidth(20)
	@ExcelIgnore
	private String jobTypeName;

	/**
	 * 	学院
	 */
	@ApiModelProperty(value = "学院")
	@ExcelProperty("学院")
	@ColumnWidth(35)
	private String deptName;


	/**
	 * 	联系电话
	 */
	@ApiModelProperty(value = "联系电话")
	@ExcelProperty("联系电话")
	@ExcelIgnore
	private String phone;


	/**
	 * 	日志类型
	 */
	@ApiModelProperty(value = "日志类型")
	@ExcelProperty("日志类型")
	private String typeName;


	/**
	 * 	提交规则
	 */
	@ApiModelProperty(value = "提交规则")
	@ExcelProperty("提交规则")
	@ColumnWidth(20)
	private String frequencyName;


	/**
	 * 	日志开始填写日期
	 */
	@ApiModelProperty(value = "日志开始填写日期")
	@ExcelProperty("日志开始填写日期")
	@ColumnWidth(21)
	private String joinTime;


	/**
	 * 	提交次数
	 */
	@ApiModelProperty(value = "提交次数")
	@ExcelProperty("提交次数")
	private String totalCount;


	/**
	 * 	通过次数
	 */
	@ApiModelProperty(value = "通过次数")
	@ExcelProperty("通过次数")
	private String passCount;


	/**
	 * 	驳回次数
	 */
	@ApiModelProperty(value = "驳回次数")
	@ExcelProperty("驳回次数")
	private String rejectCount;



}
