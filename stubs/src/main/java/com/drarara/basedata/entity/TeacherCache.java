// Replaces the basedata service's cached teacher entry.
package com.drarara.basedata.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 教职工缓存信息，行来自 BASE_TEACHER
 */
@Data
public class TeacherCache implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 教职工id（与用户id相同）
	 */
	private Long id;
	/**
	 * 教工号
	 */
	private String teacherNo;
	/**
	 * 姓名
	 */
	private String teacherName;
}
