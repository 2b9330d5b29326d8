// Replaces the basedata service's Feign client for teachers (implemented locally by TeacherClient).
package com.drarara.basedata.feign;

import com.drarara.basedata.entity.Teacher;

import org.springblade.core.tool.api.R;

/**
 * 教职工
 */
public interface ITeacherClient {

	/**
	 * 按用户id取教职工
	 */
	R<Teacher> getTeacherById(String userId);
}
