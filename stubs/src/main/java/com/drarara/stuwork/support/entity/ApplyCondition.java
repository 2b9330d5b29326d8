package com.drarara.stuwork.support.entity;

import lombok.Data;

/**
 * Replacement of the stuwork support service's ApplyCondition (not served): a chosen condition's SQL fragment
 * (a condition over BASE_STUDENT aliased s, see stubs/db/stuwork.sql).
 */
@Data
public class ApplyCondition {

	private String sqlContent;
}
