// Replaces the basedata service's static cache of students, teachers, school terms and regions (read from the BASE_* tables).
package com.drarara.basedata.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.hutool.core.util.StrUtil;

import com.drarara.basedata.entity.SchoolCalendar;
import com.drarara.basedata.entity.StudentCache;
import com.drarara.basedata.entity.TeacherCache;

import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 基础数据缓存（每次从 BASE_* 表读取）
 */
public class BaseCache {

	private static JdbcTemplate jdbc() {
		return SpringUtil.getBean(JdbcTemplate.class);
	}

	/**
	 * 当前学年学期：已开始的学期中开始时间最晚的一个
	 */
	public static SchoolCalendar getNowSchoolTerm() {
		List<SchoolCalendar> list = jdbc().query("SELECT school_year, school_term, school_term_code, start_time, end_time FROM BASE_SCHOOL_CALENDAR"
			+ " WHERE is_deleted = 0 AND start_time <= NOW() ORDER BY start_time DESC LIMIT 1", new BeanPropertyRowMapper<>(SchoolCalendar.class));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 学号 -> 学生id
	 */
	public static Map<String, Long> getAllStudentNoAndId(String tenantId) {
		Map<String, Long> map = new HashMap<>();
		getStudentMapNoToStudent(tenantId).forEach((no, student) -> map.put(no, student.getId()));
		return map;
	}

	/**
	 * 学号 -> 学生
	 */
	public static Map<String, StudentCache> getStudentMapNoToStudent(String tenantId) {
		Map<String, StudentCache> map = new HashMap<>();
		jdbc().query("SELECT id, student_no, name AS student_name FROM BASE_STUDENT WHERE is_deleted = 0 AND tenant_id = ?",
			new BeanPropertyRowMapper<>(StudentCache.class), tenantId).forEach(s -> map.put(s.getStudentNo(), s));
		return map;
	}

	/**
	 * 教工号 -> 教职工
	 */
	public static Map<String, TeacherCache> getTeacherMapNoToTeacher(String tenantId) {
		Map<String, TeacherCache> map = new HashMap<>();
		jdbc().query("SELECT id, teacher_no, name AS teacher_name FROM BASE_TEACHER WHERE is_deleted = 0 AND tenant_id = ?",
			new BeanPropertyRowMapper<>(TeacherCache.class), tenantId).forEach(t -> map.put(t.getTeacherNo(), t));
		return map;
	}

	/**
	 * 逗号分隔的省,市,区县编码 -> 名称相连（如 浙江省杭州市西湖区）
	 */
	public static String getProvinceCityCountyName(String codes) {
		StringBuilder name = new StringBuilder();
		for (String code : StrUtil.split(codes, ',')) {
			jdbc().queryForList("SELECT name FROM BASE_REGION WHERE code = ?", String.class, code).forEach(name::append);
		}
		return name.toString();
	}
}
