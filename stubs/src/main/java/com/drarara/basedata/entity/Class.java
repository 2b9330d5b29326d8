// Replaces the basedata service's class (班级) entity.
package com.drarara.basedata.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 班级，行来自 BASE_CLASS
 */
@Data
public class Class implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * 班级名称
	 */
	private String className;
	/**
	 * 院系id
	 */
	private Long deptId;
	/**
	 * 专业id
	 */
	private Long majorId;
	/**
	 * 年级
	 */
	private Integer grade;
}
