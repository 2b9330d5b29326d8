// Replaces the basedata service's cached student entry.
package com.drarara.basedata.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生缓存信息，行来自 BASE_STUDENT
 */
@Data
public class StudentCache implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 学生id（与用户id相同）
	 */
	private Long id;
	/**
	 * 学号
	 */
	private String studentNo;
	/**
	 * 姓名
	 */
	private String studentName;
}
