/*
 * String keys and key segments for cache entries: namespace roots under tutor or classroom, plus
 * short segments such as list:, id:, taskid:, url: and taskDetail: that end in a colon so another
 * value can follow them.
 */
package com.drarara.tutor.constant;

/**
 * 缓存相关常量
 *
 */
public interface CacheConstant {

	/**
	 * Journal 缓存
	 */
	String JOURNAL_TYPE = "tutor:journal:type";

	/**
	 * Trailing colons let these segments join another part of a key without adding a separator.
	 */
	String LIST_CACHE = "list:";
	String ID_CACHE = "id:";

	String ALL_CACHE = "all";
	String USABLE_CACHE = "usable";
	String ENABLE_CACHE = "enable";

	String JOURNAL_CONVERT_DICT = "tutor:journal:convert:dict";
	String JOURNAL_CONVERT_DICT_URL = "url:";


	String TUTOR_SIGNIN_TASK = "tutor:signin:task";
	String TUTOR_SIGNIN_TASK_SLOTS = "tutor:signin:task:slots";
	String TASK_ID_CACHE = "taskid:";

	String TUTOR_SIGNIN_QRCODE = "tutor:signin::qrcode:";

	String CLASSROOM_TUTOR_SIGNIN_TASK = "classroom:tutor:signin:task";

	String SMART_FORM_TASK_CACHE = "tutor:formTask";

	String TASK_DETAIL = "taskDetail:";

}
