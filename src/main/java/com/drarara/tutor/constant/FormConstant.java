package com.drarara.tutor.constant;

/**
 * 表单相关的常量
 */
public interface FormConstant {

    /**
     * 表单类型
     */
    String FORM_CATEGORY_WORK_JOURNAL = "work_journal";

}
