// Local replacement of the basedata service's student endpoint, over BASE_STUDENT.
package com.drarara.basedata.feign;

import java.util.List;

import com.drarara.basedata.dto.StudentDTO;

import lombok.AllArgsConstructor;

import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 学生
 */
@Service
@AllArgsConstructor
public class StudentClient implements IStudentClient {

	private final JdbcTemplate jdbcTemplate;

	@Override
	public R<StudentDTO> getStudentByNo(String studentNo) {
		List<StudentDTO> list = jdbcTemplate.query("SELECT id, student_no, name, dept_id, major_id, class_id, grade FROM BASE_STUDENT WHERE is_deleted = 0 AND student_no = ?",
			new BeanPropertyRowMapper<>(StudentDTO.class), studentNo);
		return list.isEmpty() ? R.fail("学生不存在") : R.data(list.get(0));
	}
}
