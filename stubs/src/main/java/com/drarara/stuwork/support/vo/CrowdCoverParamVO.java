package com.drarara.stuwork.support.vo;

import lombok.Data;

/**
 * Replacement of the stuwork support service's CrowdCoverParamVO (not served): one condition for the student
 * query, its code and one SQL fragment (a condition over BASE_STUDENT aliased s, see stubs/db/stuwork.sql).
 */
@Data
public class CrowdCoverParamVO {

	private String paramCode;

	private String paramValue;
}
