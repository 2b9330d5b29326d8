// Local replacement of the basedata service's teacher endpoint, over BASE_TEACHER.
package com.drarara.basedata.feign;

import java.util.List;

import com.drarara.basedata.entity.Teacher;

import lombok.AllArgsConstructor;

import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 教职工
 */
@Service
@AllArgsConstructor
public class TeacherClient implements ITeacherClient {

	private final JdbcTemplate jdbcTemplate;

	@Override
	public R<Teacher> getTeacherById(String userId) {
		List<Teacher> list = jdbcTemplate.query("SELECT id, teacher_no, name, dept_id FROM BASE_TEACHER WHERE is_deleted = 0 AND id = ?",
			new BeanPropertyRowMapper<>(Teacher.class), userId);
		return list.isEmpty() ? R.fail("教职工不存在") : R.data(list.get(0));
	}
}
