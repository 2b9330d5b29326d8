/*
 * Notification codes: roster types for students and teachers, the read flag, task type strings and
 * student and teacher template names.
 */
package com.drarara.tutor.constant;

/**
 * 通告常量
 */
public interface NotificationConstant {

	/**
	 * 名单类型
	 */
	String ROSTER_TYPE_STUDENT = "1";

	String ROSTER_TYPE_TEACHER = "2";

	/**
	 * 是否阅读
	 */
	String READ = "1";

	/**
	 * 任务类型
	 */
	String TASK_TYPE_NOTIFICATION = "notification";

	/**
	 * Shares one string space with the notification task type.
	 */
	String TASK_TYPE_ACTIVITY = "activity";

	/**
	 * 模板
	 */
	String MODEL_NOTIFICATION_STUDENT = "notification_student_tree";

	String MODEL_NOTIFICATION_TEACHER = "notification_teacher_tree";

}
