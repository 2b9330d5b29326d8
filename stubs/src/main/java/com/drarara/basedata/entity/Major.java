// Replaces the basedata service's major (专业) entity.
package com.drarara.basedata.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 专业，行来自 BASE_MAJOR
 */
@Data
public class Major implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * 专业名称
	 */
	private String majorName;
	/**
	 * 院系id
	 */
	private Long deptId;
}
