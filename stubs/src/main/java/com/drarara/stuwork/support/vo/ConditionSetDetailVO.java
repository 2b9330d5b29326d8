package com.drarara.stuwork.support.vo;

import lombok.Data;

/**
 * Replacement of the stuwork support service's ConditionSetDetailVO (not served): one chosen condition.
 */
@Data
public class ConditionSetDetailVO {

	/**
	 * 条件ID
	 */
	private Long conditionId;
}
