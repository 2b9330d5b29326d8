// Local replacement of the basedata service's class-teacher endpoint, over BASE_CLASS_TEACHER and BASE_CLASS.
package com.drarara.basedata.feign;

import java.util.List;

import com.drarara.basedata.entity.Class;

import lombok.AllArgsConstructor;

import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 班级教师
 */
@Service
@AllArgsConstructor
public class ClassTeacherClient implements IClassTeacherClient {

	private final JdbcTemplate jdbcTemplate;

	@Override
	public R<List<Class>> selectClassListByTeacherId(String teacherId) {
		return R.data(jdbcTemplate.query("SELECT DISTINCT c.id, c.class_name, c.dept_id, c.major_id, c.grade FROM BASE_CLASS c"
			+ " JOIN BASE_CLASS_TEACHER ct ON ct.class_id = c.id AND ct.is_deleted = 0 WHERE c.is_deleted = 0 AND ct.teacher_id = ? ORDER BY c.id",
			new BeanPropertyRowMapper<>(Class.class), teacherId));
	}
}
