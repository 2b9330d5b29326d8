// Local replacement of the basedata service's named data models: one parameterised query per model code over BASE_* and TUTOR_* tables.
package com.drarara.basedata.feign;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.hutool.core.util.StrUtil;

import lombok.AllArgsConstructor;

import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 通用数据模型：人员选择树的数据行。
 * <p>
 * 学生模型（activity_student_tree、smart_operation_student、signin_student_tree、notification_student_tree）每个班级一行：
 * DEPT_ID、DEPT_PARENT_ID（院系的上级，顶层为 0）、DEPT_NAME、MAJOR_ID、MAJOR_NAME、GRADE（年级，数字）、CLASS_ID、CLASS_NAME、
 * COUNT_NUM（班内符合条件的学生数）、SELECTED_NUM（其中已选的人数）；同一院系、专业、年级的计数相加即上级节点的计数。
 * 教职工模型（smart_operation_teacher、signin_teacher_tree、notification_teacher_tree）每个院系一行：
 * DEPT_ID、DEPT_PARENT_ID、DEPT_NAME、COUNT_NUM、SELECTED_NUM。只列出有符合条件人员的班级/院系。
 * <p>
 * 参数（空串视为未传）：deptId、majorId、classId、grade 过滤；queryKey（调用方已包成 %x%）匹配姓名或学工号。
 * 已选人员：activity 为 TUTOR_ACTIVITY_PERSON（activityId）；smart_operation 为 TUTOR_SMART_FORM_OPERATION（taskId、operationType）；
 * notification 为 TUTOR_NOTIFICATION_PERSON（notificationId、personnelType）；signin 为签到任务名单集 BASE_PERSONNEL_SET_PERSON
 * （rosterSetId，未传时取 TUTOR_SIGNIN_TASK.roster_set_id，taskId）。signin_student_tree 另按 userId 限定范围：
 * 其所带班级与所管院系的班级；两者都没有时不限。
 */
@Service
@AllArgsConstructor
public class CommonModelClient implements ICommonModelClient {

	private static final String[] PARAMS = {"activityId", "notificationId", "personnelType", "taskId", "operationType", "rosterSetId",
		"userId", "queryKey", "deptId", "majorId", "classId", "grade"};

	private static final String STUDENT_TREE = "SELECT d.id DEPT_ID, d.parent_id DEPT_PARENT_ID, d.dept_name DEPT_NAME, m.id MAJOR_ID, m.major_name MAJOR_NAME,"
		+ " c.grade GRADE, c.id CLASS_ID, c.class_name CLASS_NAME, COUNT(s.id) COUNT_NUM, COUNT(sel.person_id) SELECTED_NUM"
		+ " FROM BASE_STUDENT s JOIN BASE_CLASS c ON c.id = s.class_id AND c.is_deleted = 0"
		+ " JOIN BASE_MAJOR m ON m.id = c.major_id JOIN BASE_DEPT d ON d.id = c.dept_id"
		+ " LEFT JOIN (%s) sel ON sel.person_id = s.id"
		+ " WHERE s.is_deleted = 0 AND (:deptId IS NULL OR c.dept_id = :deptId) AND (:majorId IS NULL OR c.major_id = :majorId)"
		+ " AND (:classId IS NULL OR c.id = :classId) AND (:grade IS NULL OR c.grade = :grade)"
		+ " AND (:queryKey IS NULL OR s.name LIKE :queryKey OR s.student_no LIKE :queryKey)%s"
		+ " GROUP BY d.id, d.parent_id, d.dept_name, m.id, m.major_name, c.grade, c.id, c.class_name ORDER BY d.id, m.id, c.grade, c.id";

	private static final String TEACHER_TREE = "SELECT d.id DEPT_ID, d.parent_id DEPT_PARENT_ID, d.dept_name DEPT_NAME, COUNT(t.id) COUNT_NUM, COUNT(sel.person_id) SELECTED_NUM"
		+ " FROM BASE_TEACHER t JOIN BASE_DEPT d ON d.id = t.dept_id"
		+ " LEFT JOIN (%s) sel ON sel.person_id = t.id"
		+ " WHERE t.is_deleted = 0 AND (:deptId IS NULL OR t.dept_id = :deptId)"
		+ " AND (:queryKey IS NULL OR t.name LIKE :queryKey OR t.teacher_no LIKE :queryKey)"
		+ " GROUP BY d.id, d.parent_id, d.dept_name ORDER BY d.id";

	private static final String SIGNIN_SCOPE = " AND (c.id IN (SELECT class_id FROM BASE_CLASS_TEACHER WHERE is_deleted = 0 AND teacher_id = :userId)"
		+ " OR c.dept_id IN (SELECT dept_id FROM BASE_DEPT_MANAGER WHERE is_deleted = 0 AND user_id = :userId)"
		+ " OR NOT EXISTS (SELECT 1 FROM BASE_CLASS_TEACHER WHERE is_deleted = 0 AND teacher_id = :userId"
		+ " UNION ALL SELECT 1 FROM BASE_DEPT_MANAGER WHERE is_deleted = 0 AND user_id = :userId))";

	private static final String ACTIVITY_SELECTED = "SELECT DISTINCT user_id person_id FROM TUTOR_ACTIVITY_PERSON WHERE is_deleted = 0 AND activity_id = :activityId";
	private static final String OPERATION_SELECTED = "SELECT DISTINCT operation_user_id person_id FROM TUTOR_SMART_FORM_OPERATION"
		+ " WHERE is_deleted = 0 AND task_id = :taskId AND operation_type = :operationType";
	private static final String ROSTER_SELECTED = "SELECT DISTINCT person_id FROM BASE_PERSONNEL_SET_PERSON"
		+ " WHERE set_id = COALESCE(:rosterSetId, (SELECT roster_set_id FROM TUTOR_SIGNIN_TASK WHERE id = :taskId))";
	private static final String NOTIFICATION_SELECTED = "SELECT DISTINCT user_id person_id FROM TUTOR_NOTIFICATION_PERSON"
		+ " WHERE is_deleted = 0 AND notification_id = :notificationId AND personnel_type = :personnelType";

	private static final Map<String, String> MODELS = new HashMap<>();

	static {
		MODELS.put("activity_student_tree", String.format(STUDENT_TREE, ACTIVITY_SELECTED, ""));
		MODELS.put("smart_operation_student", String.format(STUDENT_TREE, OPERATION_SELECTED, ""));
		MODELS.put("smart_operation_teacher", String.format(TEACHER_TREE, OPERATION_SELECTED));
		MODELS.put("signin_student_tree", String.format(STUDENT_TREE, ROSTER_SELECTED, SIGNIN_SCOPE));
		MODELS.put("signin_teacher_tree", String.format(TEACHER_TREE, ROSTER_SELECTED));
		MODELS.put("notification_student_tree", String.format(STUDENT_TREE, NOTIFICATION_SELECTED, ""));
		MODELS.put("notification_teacher_tree", String.format(TEACHER_TREE, NOTIFICATION_SELECTED));
	}

	private final NamedParameterJdbcTemplate jdbcTemplate;

	@Override
	public R<List<Map<String, Object>>> getModelJson(String modelCode, Map<String, String> params) {
		String sql = MODELS.get(modelCode);
		if (sql == null) {
			return R.fail("模型[" + modelCode + "]不存在");
		}
		MapSqlParameterSource source = new MapSqlParameterSource();
		for (String name : PARAMS) {
			source.addValue(name, StrUtil.emptyToNull(params.get(name)), Types.VARCHAR);
		}
		return R.data(jdbcTemplate.queryForList(sql, source));
	}
}
