package com.drarara.tutor.constant;

/**
 * 签到常量
 *
 */
public interface SigninConstant {

	/**
	 * 任务类型
	 * 指定生成
	 */
	String TASK_TYPE_ASSIGN = "1";

	/**
	 * No type 2 is defined. Types jump from 1 to 3, and ClassroomSigninConstant adds 4.
	 */
	String TASK_TYPE_STANDARD = "3";

	/**
	 * 任务归属
	 * 自行计划
	 */
	String TASK_ASCRIPTION_CREATED = "created";

	/**
	 * 行政生成 tutor_task_info（自助演示处
	 */
	String TASK_ASCRIPTION_ASSIGNED = "assigned";

	/**
	 * 被签到 汇报
	 */
	String TASK_ASCRIPTION_SIGNED = "signed";

	/**
	 * 行政计划（布置）
	 */
	String TASK_ASCRIPTION_STAFFED = "staffed";

	/**
	 * sign_mode 签到方式
	 * 地点
	 */
	String SIGNIN_MODE_LOCATION = "1";

	/**
	 * 静态码
	 */
	String SIGNIN_MODE_CODE_STATIC = "2";

	/**
	 * 动态码
	 */
	String SIGNIN_MODE_CODE_DYNAMIC = "3";

	/**
	 * 汇报
	 */
	String SIGNIN_MODE_REPORT_LOCATION = "4";


	/**
	 * 二维码
	 */
	String TASK_QR_CODE_TEXT = "dyqr:{}:{}:{}";

	String TASK_QR_CODE_PREFIX = "qyqr:";

	/**
	 * This holds the setting's name, not a time value.
	 */
	String SIGIN_QR_REFRESH_TIME = "sigin_qr_refresh_time";

	/**
	 * 名单类型
	 */
	// 学生
	String ROSTER_TYPE_STU = "1";

	// 老师
	String ROSTER_TYPE_TEA = "2";

	/**
	 * 模板
	 */
	String SIGNIN_STUDENT_TREE = "signin_student_tree";
	String SIGNIN_TEACHER_TREE = "signin_teacher_tree";

}
