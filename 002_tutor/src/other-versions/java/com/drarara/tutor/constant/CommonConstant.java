/*
 * Defines string codes for sign-in task types, sign-in roles and sign-in task statuses. All of
 * them are strings, so they are compared as text rather than as numbers.
 */
package com.drarara.tutor.constant;

/**
 * 公共常量
 *
 */
public interface CommonConstant {
	/**
	 * 签到任务类型
	 */
	String SIGNIN_TASK_TYPE_COLLEGE = "1";
	String SIGNIN_TASK_TYPE_DEPT = "2";
	String SIGNIN_TASK_TYPE_CLASS = "3";

	String SIGNIN_ROLE_MANAGER = "manager";
	String SIGNIN_ROLE_TUTOR = "counsellor";

	/**
	 * 签到任务状态
	 */
	String SINGIN_TASK_STATUS_UNPUBLISHED = "0";
	String SINGIN_TASK_STATUS_PUBLISHED = "1";
	String SINGIN_TASK_STATUS_2 = "2";
	/**
	 * The status codes defined here are 0, 1, 2, 5, 6 and 9; the values in between have no
	 * constant.
	 */
	String SINGIN_TASK_STATUS_ING = "5";
	String SINGIN_TASK_STATUS_6 = "6";
	String SINGIN_TASK_STATUS_FINISHED = "9";
}
