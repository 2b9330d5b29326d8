package com.drarara.tutor.constant;

/**
 * Operation and task type codes are zero-padded strings, so 01 never equals 1. Ascription values
 * created and assigned repeat SigninConstant's, so a stored value alone does not show which module
 * wrote it.
 */
public interface SmartFormConstant {

	/**
	 * 类型 区分操作 智能表单
	 */
	String SMART_FORM_TYPE = "smartForm";

	/* 操作权限 */
	// 创建
	String OPERATION_TYPE_CREATE = "05";
	// 填报
	String OPERATION_TYPE_FILLIN = "04";
	// 执行
	String OPERATION_TYPE_EXEC = "01";
	// 填写
	String OPERATION_TYPE_FILL = "02";
	// 查看
	String OPERATION_TYPE_SHARE = "03";
	// 查看和编辑
	String OPERATION_TYPE_SHARE_GROUP = "06";

	/* 执行设定 */
	// 老师
	String SET_TYPE_TEA = "tea";
	// 学生
	String SET_TYPE_STU = "stu";

	/* 任务归属 */
	// 创建
	String TASK_ASCRPITION_CREATE = "created";
	// 指定（双用）
	String TASK_ASCRPITION_ASSIGNED = "assigned";

	// 分享
	String TASK_ASCRPITION_SHARED = "shared";

	/* 是否智能表单 */
	// 指定
	String TASK_TYPE_ASSIGN = "01";
	// 否
	String TASK_TYPE_STANDARD = "02";

	/* 模版 */
	// 填报学生
	String MODEL_FILL_STUDENT = "smart_operation_student";
	// 查看老师
	String MODEL_OPERATION_TEACHER = "smart_operation_teacher";

	// 条件表单层级配置
	// 部门
	String LEVEL_DEPT = "LEVEL_DEPT";
	// 专业
	String LEVEL_MAJOR = "LEVEL_MAJOR";
	// 年级
	String LEVEL_GRADE = "LEVEL_GRADE";
	// 班级
	String LEVEL_CLASS = "LEVEL_CLASS";
	// 人员
	String LEVEL_PERSON = "LEVEL_PERSON";
}
