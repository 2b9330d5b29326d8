package com.drarara.stuwork.support.feign;

import com.drarara.stuwork.support.vo.ConditionSetVO;

import org.springblade.core.tool.api.R;

/**
 * Replacement of the stuwork support service's condition client (not served): stores and removes the
 * condition set of an item (e.g. a notification).
 */
public interface IConditionClient {

	/**
	 * 保存条件筛选集合
	 */
	R saveConditionSet(ConditionSetVO conditionSet);

	/**
	 * 删除条件筛选集合
	 */
	R removeConditionSet(ConditionSetVO conditionSet);
}
