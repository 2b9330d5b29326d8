package com.drarara.stuwork.support.vo;

import java.util.List;

import lombok.Data;

/**
 * Replacement of the stuwork support service's ConditionSetVO (not served): the condition set of one item.
 */
@Data
public class ConditionSetVO {

	/**
	 * 使用类型 01条件筛选 02自定义筛选
	 */
	private String useType;
	/**
	 * 业务数据ID
	 */
	private Long itemId;
	/**
	 * 业务类别
	 */
	private String bizCategory;
	/**
	 * 条件选择明细
	 */
	private List<ConditionSetDetailVO> detailList;
}
