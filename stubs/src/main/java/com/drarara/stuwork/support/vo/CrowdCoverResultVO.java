package com.drarara.stuwork.support.vo;

import lombok.Data;

/**
 * Replacement of the stuwork support service's CrowdCoverResultVO (not served): one crowd parameter, its
 * code (e.g. "qualifiedStudents") and value (SQL fragments joined with "###CROWD_SPLIT###").
 */
@Data
public class CrowdCoverResultVO {

	private String paramCode;

	private String paramValue;
}
