/*
 * One EasyExcel row summarising each executor's read and execution state; fields bind to columns
 * by index, and Lombok equality also compares the fields inherited from ExcelTemplate.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarara.basedata.excel.template.ExcelTemplate;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 办事执行简要导入导出表格模板
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SmartExecEasyTemplate extends ExcelTemplate {
    @ExcelProperty(value = "执行人姓名", index = 1)
    private String teacherName;
    @ExcelProperty(value = "执行人工号", index = 2)
    private String teacherNo;
    @ExcelProperty(value = "所属单位名称", index = 3)
    private String deptName;
    /**
     * The read flag and the execution status are strings, so their cells hold whatever text the
     * caller sets.
     */
    @ExcelProperty(value = "是否已读", index = 4)
    private String isRead;

    @ExcelProperty(value = "执行状态", index = 5)
    private String execStatus;


}
