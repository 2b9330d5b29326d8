// Replaces the basedata service's student DTO.
package com.drarara.basedata.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生信息，行来自 BASE_STUDENT
 */
@Data
public class StudentDTO implements Serializable {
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
	private String name;
	private Long deptId;
	private Long majorId;
	private Long classId;
	private Integer grade;
}
