// Replaces the basedata service's base class of Excel row models (carries the row's import error text).
package com.drarara.basedata.excel.template;

import java.io.Serializable;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * Excel 行模型基类：导入校验失败时记录错误信息，错误数据导出时写在最后一列，其他导出不写
 */
@Data
public class ExcelTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 错误信息
	 */
	@ExcelProperty("错误信息")
	@ColumnWidth(50)
	private String errorMessage;
}
