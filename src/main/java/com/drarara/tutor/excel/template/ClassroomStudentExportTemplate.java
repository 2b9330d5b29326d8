/*
 * Row model for exporting a classroom's students. It has six text columns, from student number to
 * class, each labelled by @ExcelProperty and sized by @ColumnWidth. Lombok supplies accessors, and
 * equality includes the parent fields.
 */
package com.drarara.tutor.excel.template;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarara.basedata.excel.template.ExcelTemplate;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 课堂管理-课堂学生导出excel Model
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassroomStudentExportTemplate extends ExcelTemplate {

    @ApiModelProperty("学号")
    @ExcelProperty("学号")
    @ColumnWidth(20)
    private String studentNo;

    @ApiModelProperty("姓名")
    @ExcelProperty("姓名")
    @ColumnWidth(20)
    private String studentName;

    /**
     * Given a width of 25, wider than the other columns, to fit longer college names.
     */
    @ApiModelProperty("学院")
    @ExcelProperty("学院")
    @ColumnWidth(25)
    private String deptName;

    @ApiModelProperty("专业")
    @ExcelProperty("专业")
    @ColumnWidth(20)
    private String majorName;

    @ApiModelProperty("年级")
    @ExcelProperty("年级")
    @ColumnWidth(10)
    private String grade;

    @ApiModelProperty("班级")
    @ExcelProperty("班级")
    @ColumnWidth(20)
    private String className;

}
