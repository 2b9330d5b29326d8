/*
 * String codes for classroom sign-in tasks: task types, task ascription values, sign-in modes, a
 * QR text template with three {} placeholders, and the names of settings for QR refresh time, time
 * offset and how many days ahead to generate tasks.
 */
package com.drarara.tutor.constant;

public interface ClassroomSigninConstant {

	/**
	 * 任务类型
	 */
	// 指定对象生成
	String TASK_TYPE_ASSIGN = "1";

	String TASK_TYPE_STANDARD = "3";

	/**
	 * 任务归属
	 */

	// 自行计划
	String TASK_ASCRIPTION_CREATED = "created";
	// 行政生成 tutor_task_info（自助演示处
	String TASK_ASCRIPTION_ADMIN = "admin";

	// 被签到 汇报
	// 被生成 之前
	String TASK_ASCRIPTION_SIGNED = "signed";


	/**
	 * sign_mode 签到方式
	 */
	// 地点
	String SIGNIN_MODE_LOCATION = "1";
	// 静态码
	String SIGNIN_MODE_CODE_STATIC = "2";
	// 动态码
	String SIGNIN_MODE_CODE_DYNAMIC = "3";

	/**
	 * 二维码
	 */
	String TASK_QR_CODE_TEXT = "dyqr:{}:{}:{}";

	String TASK_QR_CODE_PREFIX = "qyqr:";

	String SIGIN_QR_REFRESH_TIME = "sigin_qr_refresh_time";

	/**
	 * The classroom sign-in task type is "4", separate from the assign "1" and standard "3" types
	 * above.
	 */
	String TASK_TYPE_CLASSROOM_SIGNIN = "4";

	String TASK_PRIORITY_NORMAL = "1";

	String CLASSROOM_SIGNIN_TIME_OFFSET = "classroom_signin_time_offset";

	/**
	 * Setting name for how many days ahead to generate tasks; the default below is the string "7",
	 * so it must be parsed before use as a number.
	 */
	String CLASSROOM_SIGNIN_TASK_GENERATE_DAYS = "classroom_signin_task_generate_days";

	// 默认生成未来7天的签到任务
	String CLASSROOM_SIGNIN_TASK_GENERATE_DEFAULT_DAYS = "7";

}
