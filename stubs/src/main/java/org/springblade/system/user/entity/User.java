// Replaces the system service's User bean: a row of blade_user.
package org.springblade.system.user.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 用户
 */
@Data
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private Long id;

	/**
	 * 账号
	 */
	private String account;

	/**
	 * 姓名
	 */
	private String name;

}
