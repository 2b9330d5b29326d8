// Replaces the basedata service's teacher entity.
package com.drarara.basedata.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 教职工，行来自 BASE_TEACHER
 */
@Data
public class Teacher implements Serializable {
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
	private String name;
	/**
	 * 所属院系id
	 */
	private Long deptId;
}
