// Replaces the system service's Dept bean: a row of blade_dept.
package org.springblade.system.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 部门
 */
@Data
public class Dept implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private Long id;

	/**
	 * 上级部门id
	 */
	private Long parentId;

	/**
	 * 部门名
	 */
	private String deptName;

}
