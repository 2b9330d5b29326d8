/*
 * Sign-in meeting role codes and sign-in task status codes, all held as strings.
 */
package com.drarara.tutor.constant;

/**
 * 常用常量
 */
public interface CommonConstant {

	/**
	 * 签到会议角色分类
	 */
	String SIGNIN_ROLE_MANAGER = "manager";

	/**
	 * The tutor role is stored as "counsellor", not "tutor".
	 */
	String SIGNIN_ROLE_TUTOR = "counsellor";

	/**
	 * 任务状态
	 * 未发布
	 */
	String SINGIN_TASK_STATUS_UNPUBLISHED = "0";

	/**
	 * 已发布
	 */
	String SINGIN_TASK_STATUS_PUBLISHED = "1";

	/**
	 * 已取消
	 */
	String SINGIN_TASK_STATUS_2 = "2";

	/**
	 * 签到中
	 */
	String SINGIN_TASK_STATUS_ING = "5";

	/**
	 * 已结束
	 */
	String SINGIN_TASK_STATUS_6 = "6";

	/**
	 * 签到完成
	 */
	String SINGIN_TASK_STATUS_FINISHED = "9";

}
