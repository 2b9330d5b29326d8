/*
 * One EasyExcel row for execution records: each String field is bound to a fixed column index, and
 * Lombok equality also compares the fields inherited from ExcelTemplate.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarara.basedata.excel.template.ExcelTemplate;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 办事执行导入导出表格模板
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SmartExceRecordTemplate extends ExcelTemplate {
    @ExcelProperty(value = "执行人姓名", index = 1)
    private String teacherName;
    @ExcelProperty(value = "执行人工号", index = 2)
    private String teacherNo;
    @ExcelProperty(value = "所属单位名称", index = 3)
    private String deptName;
    /**
     * The counts and the fill rate are plain strings, so each cell carries the text exactly as it
     * was set.
     */
    @ExcelProperty(value = "填写人数", index = 4)
    private String fillNum;

    @ExcelProperty(value = "总人数", index = 5)
    private String fillCount;

    @ExcelProperty(value = "填写率", index = 6)
    private String fillRadio;

}
