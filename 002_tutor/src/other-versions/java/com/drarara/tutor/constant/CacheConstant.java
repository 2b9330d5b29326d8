/*
 * Holds cache names and key strings for work journal types and journal dictionary conversion, all
 * under the tutor:journal prefix.
 */
package com.drarara.tutor.constant;

/**
 * 缓存常量
 *
 */
public interface CacheConstant {
	/**
	 * 工作日志类型
	 */
	String JOURNAL_TYPE = "tutor:journal:type";
	String LIST_CACHE = "list:";
	String ALL_CACHE = "all";
	String USABLE_CACHE = "usable";
	String ENABLE_CACHE = "enable";

	/**
	 * 工作日志字典转换
	 */
	String JOURNAL_CONVERT_DICT = "tutor:journal:convert:dict";
	String JOURNAL_CONVERT_DICT_URL = "url:";
}
