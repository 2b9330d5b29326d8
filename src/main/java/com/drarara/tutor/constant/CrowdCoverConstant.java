package com.drarara.tutor.constant;

/**
 * @description: 人数覆盖率维度常量
 */
public interface CrowdCoverConstant {
	/**
	 * 合格学生人数
	 */
	String QUALIFIED_STUDENTS = "qualifiedStudents";

	/**
	 * 存储人群类型时的拼接用分隔符
	 */
	String SPLIT_CROWD = "###CROWD_SPLIT###";
}
