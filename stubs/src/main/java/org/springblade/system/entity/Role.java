// Replaces the system service's Role bean: a row of blade_role.
package org.springblade.system.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 角色
 */
@Data
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private Long id;

	/**
	 * 角色名
	 */
	private String roleName;

	/**
	 * 角色别名
	 */
	private String roleAlias;

}
