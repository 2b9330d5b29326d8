/*
 * Gathers work journal codes for submission frequency, date-limit type, a yes/no limit flag and
 * approval status, plus the field types that need dictionary conversion.
 */
package com.drarara.tutor.constant;

/**
 * 工作日志相关常量
 */
public interface JournalConstant {
    String FREQUENCY_CATEGORY_PER_SCHOOL_YEAR = "per_school_year";
    String FREQUENCY_CATEGORY_PER_SCHOOL_TERM = "per_school_term";
    String FREQUENCY_CATEGORY_PER_QUARTER = "per_quarter";
    String FREQUENCY_CATEGORY_PER_MONTH = "per_month";
    String FREQUENCY_CATEGORY_PER_WEEK = "per_week";
    String FREQUENCY_CATEGORY_PER_DAY = "per_day";

    String LIMIT_DATE_TYPE_PRE_YEAR = "pre_year";
    String LIMIT_DATE_TYPE_PRE_MONTH = "pre_month";
    /**
     * Shares the string "per_week" with FREQUENCY_CATEGORY_PER_WEEK, so a bare value cannot tell
     * these two groups apart.
     */
    String LIMIT_DATE_TYPE_PER_WEEK = "per_week";

    String IS_LIMIT_DATE_YES = "1";
    String IS_LIMIT_DATE_NO = "0";

    /**
     * These codes match the string approveStatus field of JournalRecord.
     */
    String JOURNAL_APPROVE_STATUS_WAIT = "0";
    String JOURNAL_APPROVE_STATUS_PASS = "1";
    String JOURNAL_APPROVE_STATUS_REJECT = "2";

    /**
     * One comma-separated string rather than an array.
     */
    String DICT_CONVERT_TYPES = "radio,checkbox,select";
}
