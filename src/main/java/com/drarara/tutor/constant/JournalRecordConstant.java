/*
 * String constants for journal recording periods, from school year down to day, plus one approval
 * status code.
 */
package com.drarara.tutor.constant;

/**
 * Interface fields are implicitly public static final, so callers read them by qualified name
 * without implementing the interface.
 */
public interface JournalRecordConstant {




    /**
     *学年
     */
    String JOURNAL_PER_SCHOOL_YEAR="per_school_year";
    /**
     * 学期
     */
    String JOURNAL_PER_SCHOOL_TERM="per_school_term";
    /**
     * 季度
     */
    String JOURNAL_PER_QUARTER="per_quarter";
    /**
     * 每月
     */
    String JOURNAL_PER_MONTH="per_month";
    /**
     * 每周
     */
    String JOURNAL_PER_WEEK="per_week";
    /**
     * 每日
     */
    String JOURNAL_PER_DAY="per_day";

    /**
     * 审批状态
     */
    String APPROVE_STATUS_ZC = "3";



}
