// Replaces the basedata service's Feign client for students (implemented locally by StudentClient).
package com.drarara.basedata.feign;

import com.drarara.basedata.dto.StudentDTO;

import org.springblade.core.tool.api.R;

/**
 * 学生
 */
public interface IStudentClient {

	/**
	 * 按学号取学生
	 */
	R<StudentDTO> getStudentByNo(String studentNo);
}
