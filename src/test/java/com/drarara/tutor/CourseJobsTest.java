/*
 * Tests the tutor course and classroom sign-in endpoints by calling them as several accounts and
 * checking both the JSON replies and the database rows through jdbc. The accounts are the teacher
 * js01, fdy01, admin, and students named by their student number. course() inserts lessons and
 * their students straight into the tables. Sign-in tasks are then made through createTask or the
 * sync endpoint and found again with taskIds. All tests share one database, so course names carry
 * a nanoTime suffix to keep queries by name apart, and any parameter or deletion flag a test
 * changes is put back in a finally block.
 */
package com.drarara.tutor;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import java.io.ByteArrayInputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * C1-C8: a teacher's timetable, teaching weeks and course students (courses come from the timetable feed, here rows
 * written as the feed would), classroom sign-in tasks made per lesson, managed, signed in by QR code and counted.
 */
class CourseJobsTest extends TutorTestSupport {

	/**
	 * Ends in a slash so that action names such as createTask can be appended directly.
	 */
	private static final String TASKS = "/classroomSigninTask/";

	/** A lesson of the teacher js01 in some days, 00:10-23:49 (sign-in 00:00-23:59 with the 10 minutes offset), with its students. */
	private long course(String name, int inDays, String... studentNos) {
		// The id comes from IdWorker, the same generator MyBatis-Plus uses, so these rows get long
		// ids of the kind the application itself makes.
		long id = IdWorker.getId();
		// inDays counts from today, so 0 is a lesson today; sync and the week queries depend on
		// this date.
		LocalDate day = LocalDate.now().plusDays(inDays);
		// DAY_OF_WEEK is taken from the same date as COURSE_DATE (Monday 1 to Sunday 7, so a
		// Wednesday gives 3), which keeps the two consistent. TEACHER_ID 1002 is the id the tests
		// later expect as the task creator for js01.
		jdbc.update("INSERT INTO TUTOR_COURSE (id, COURSE_NAME, COURSE_CODE, SCHOOL_YEAR, SCHOOL_TERM, WEEK, COURSE_DATE, DAY_OF_WEEK, START_PERIOD,"
			+ " END_PERIOD, START_TIME, END_TIME, TEACHER_ID, TEACHER_NO, create_time) VALUES (?, ?, 'TEST', '2026-2027', '1', 1, ?, ?, 1, 2,"
			+ " '00:10', '23:49', 1002, 'T1002', NOW())", id, name, day.toString(), day.getDayOfWeek().getValue());
		// Each student number is inserted even if no student has it; c2 shows such a row ("X0000")
		// is left out of the listing.
		for (String no : studentNos) {
			jdbc.update("INSERT INTO TUTOR_COURSE_STUDENT (id, COURSE_ID, STUDENT_NO, create_time) VALUES (?, ?, ?, NOW())", IdWorker.getId(), id, no);
		}
		return id;
	}

	/**
	 * The course id is sent as a string in "id", and the times match the row course() wrote. The
	 * reply is returned unchecked so callers can assert on either success or the error msg; a
	 * success reply does not by itself mean a task exists.
	 */
	private JsonNode createTask(long courseId, String name) throws Exception {
		Map<String, Object> body = new HashMap<>();
		body.put("id", String.valueOf(courseId));
		body.put("courseName", name);
		body.put("schoolYear", "2026-2027");
		body.put("week", 1);
		body.put("startTime", "00:10");
		body.put("endTime", "23:49");
		return postJson("js01", TASKS + "createTask", body);
	}

	/**
	 * Rows with is_deleted = 1 are filtered out, so an empty list covers both "never made" and
	 * "soft-deleted".
	 */
	private List<String> taskIds(long courseId) {
		return jdbc.queryForList("SELECT id FROM TUTOR_CLASSROOM_SIGNIN_TASK WHERE is_deleted = 0 AND COURSE_ID = ?", String.class, courseId);
	}

	/**
	 * get(0) needs at least one live task, so it throws for a course with no students, where
	 * creation succeeds but makes nothing.
	 */
	private String task(long courseId, String name) throws Exception {
		assertTrue(createTask(courseId, name).get("success").asBoolean());
		return taskIds(courseId).get(0);
	}

	/**
	 * rosterId is a person id such as 2001, not a student number. c8 shows that an empty reason or
	 * a null rosterId is rejected.
	 */
	private JsonNode changeSign(String taskId, String rosterId, String reason) throws Exception {
		Map<String, Object> body = new HashMap<>();
		body.put("taskId", taskId);
		body.put("rosterId", rosterId);
		body.put("changeReason", reason);
		return postJson("js01", TASKS + "changeSign", body);
	}

	/**
	 * params are read as name/value pairs; a trailing unpaired name is skipped by the i + 1 <
	 * length test, so three params give one pair.
	 */
	private List<Map<Integer, String>> excel(String account, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(url);
		for (int i = 0; i + 1 < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		byte[] bytes = call(account, request).getContentAsByteArray();
		// Reads the first sheet in one go into maps from column index to cell text; with the
		// library's default header handling, the header row is not among the returned rows.
		return EasyExcel.read(new ByteArrayInputStream(bytes)).sheet().doReadSync();
	}

	private static String msg(JsonNode r) {
		return r.get("msg").asText();
	}

	/**
	 * The nanoTime suffix makes each name unique, so a filter by courseName matches only rows from
	 * this run.
	 */
	private static String name(String prefix) {
		return prefix + System.nanoTime();
	}

	@Test
	void c3c1TeachingWeeksOfTheTermAndTheTeachersTimetable() throws Exception {
		// createCourseWeek builds the weeks and week days of the terms. The query after it picks
		// the latest term that has already started.
		assertTrue(post("admin", "/course/createCourseWeek").get("success").asBoolean());
		Map<String, Object> term = jdbc.queryForMap("SELECT school_year, school_term, DATE(start_time) AS s, DATE(end_time) AS e FROM BASE_SCHOOL_CALENDAR"
			+ " WHERE is_deleted = 0 AND start_time <= NOW() ORDER BY start_time DESC LIMIT 1");
		Object year = term.get("school_year"), no = term.get("school_term");
		List<Map<String, Object>> weeks = jdbc.queryForList("SELECT WEEK, DATE(START_DATE) AS s FROM TUTOR_COURSE_WEEK"
			+ " WHERE SCHOOL_YEAR = ? AND SCHOOL_TERM = ? ORDER BY WEEK", year, no);
		LocalDate first = ((java.sql.Date) weeks.get(0).get("s")).toLocalDate();
		// Week 1 starts on the Monday on or before the term start. For example, a term starting on
		// a Wednesday gets a first week starting two days earlier, which the next check bounds to
		// less than 7 days.
		assertEquals(DayOfWeek.MONDAY, first.getDayOfWeek());
		assertTrue(!first.isAfter(((java.sql.Date) term.get("s")).toLocalDate()) && first.plusDays(7).isAfter(((java.sql.Date) term.get("s")).toLocalDate()));
		// Weeks must be numbered 1..n with no gaps, so the last week number equals the count.
		assertEquals(weeks.size(), ((Number) weeks.get(weeks.size() - 1).get("WEEK")).intValue());
		// Week days are generated right up to the term's end date.
		assertEquals(term.get("e"), jdbc.queryForObject("SELECT MAX(COURSE_DATE) FROM TUTOR_COURSE_WEEK_DAY WHERE SCHOOL_YEAR = ? AND SCHOOL_TERM = ?",
			java.sql.Date.class, year, no));
		// Six days after the first Monday is a Sunday, stored as the string "7".
		assertEquals("7", jdbc.queryForObject("SELECT DAY_OF_WEEK FROM TUTOR_COURSE_WEEK_DAY WHERE SCHOOL_YEAR = ? AND SCHOOL_TERM = ?"
			+ " AND COURSE_DATE = ?", String.class, year, no, first.plusDays(6).toString()));
		assertEquals(weeks.size(), get("js01", "/course/getCourseWeekList", "schoolYear", (String) year, "schoolTerm", (String) no).get("data").size());

		JsonNode week = get("js01", "/course/getCurrentWeek").get("data");
		LocalDate today = LocalDate.now();
		assertTrue(!LocalDate.parse(week.get("startDate").asText()).isAfter(today) && !LocalDate.parse(week.get("endDate").asText()).isBefore(today));
		String courseName = name("算法设计");
		long id = course(courseName, 0);
		// Moves the lesson into the current term and week so that the current-week table picks it
		// up.
		jdbc.update("UPDATE TUTOR_COURSE SET SCHOOL_YEAR = ?, SCHOOL_TERM = ?, WEEK = ? WHERE id = ?", year, no, week.get("week").asInt(), id);
		// getValue() - 1 turns Monday..Sunday into indexes 0..6, so a Friday (5) selects
		// friCourse.
		String day = new String[]{"monCourse", "tueCourse", "wedCourse", "thuCourse", "friCourse", "satCourse", "sunCourse"}[today.getDayOfWeek().getValue() - 1];
		JsonNode table = get("js01", "/course/getCurrentWeekCourseTable").get("data");
		assertEquals(week.get("week").asInt(), table.get("week").asInt());
		// findValuesAsText searches nested nodes, so the lesson is found wherever it sits in that
		// day's list.
		assertTrue(table.get(day).findValuesAsText("id").contains(String.valueOf(id)));
		assertEquals("李老师", table.get(day).findValue("teacherName").asText());
		// Another account's timetable must not contain js01's lesson.
		assertFalse(get("fdy01", "/course/getCurrentWeekCourseTable").get("data").get(day).findValuesAsText("id").contains(String.valueOf(id)));
		// The same day in the following week must not show a lesson dated today.
		assertFalse(get("js01", "/course/getCourseTable", "schoolYear", (String) year, "schoolTerm", (String) no, "week",
			String.valueOf(week.get("week").asInt() + 1)).get("data").get(day).findValuesAsText("id").contains(String.valueOf(id)));
	}

	@Test
	void c2CourseStudentsListAndExport() throws Exception {
		String courseName = name("数据库");
		// Three numbers are inserted but only two match students, which is why the expected total
		// is 2.
		long id = course(courseName, 2, "2023010101", "2024020101", "X0000");
		JsonNode page = get("js01", "/course/getClassStudentPage", "id", String.valueOf(id)).get("data");
		assertEquals(2, page.get("total").asInt());
		assertEquals("2001", page.get("records").get(0).get("studentId").asText());
		assertEquals("学生四", page.get("records").get(1).get("studentName").asText());
		JsonNode course = get("js01", "/course/getPage", "courseName", courseName).get("data").get("records").get(0);
		// The students' class names are joined with a full-width comma, in the order expected
		// here.
		assertEquals("计科2023级1班，软件2024级1班", course.get("className").asText());
		List<Map<Integer, String>> rows = excel("js01", "/course/exportStudent", "id", String.valueOf(id));
		assertEquals(2, rows.size());
		assertEquals("[2023010101, 学生一, 信息学院, 计算机科学与技术, 2023, 计科2023级1班]", rows.get(0).values().toString());
		// Calling without id returns a validation message instead of a page.
		assertEquals("课程不能为空", msg(get("js01", "/course/getClassStudentPage")));
	}

	@Test
	void c4OneQrTaskPerLessonWithTheCourseStudentsAsRoster() throws Exception {
		String courseName = name("操作系统");
		long id = course(courseName, 1, "2023010101", "2024020101");
		String taskId = task(id, courseName);
		// DATE_FORMAT to minutes makes the start time comparable as plain text.
		Map<String, Object> row = jdbc.queryForMap("SELECT TASK_NAME, DATE_FORMAT(SIGNIN_START_TIME, '%Y-%m-%d %H:%i') AS s, create_user, SIGNIN_MODE,"
			+ " ROSTER_SET_ID FROM TUTOR_CLASSROOM_SIGNIN_TASK WHERE id = ?", Long.valueOf(taskId));
		String day = LocalDate.now().plusDays(1).toString();
		// The name uses the sign-in window, not the lesson times: with the 10-minute offset, 00:10
		// becomes 00:00 and 23:49 becomes 23:59.
		assertEquals(courseName + "-" + day + "-00:00-23:59", row.get("TASK_NAME"));
		assertEquals(day + " 00:00", row.get("s"));
		assertEquals(1002L, ((Number) row.get("create_user")).longValue());
		assertEquals("3", row.get("SIGNIN_MODE"));
		// A single time slot covering the whole day, with seconds.
		assertEquals("[00:00:00-23:59:59]", jdbc.queryForList("SELECT CONCAT(START_TIME, '-', END_TIME) FROM TUTOR_SIGNIN_TIMESLOT WHERE TASK_ID = ?",
			String.class, Long.valueOf(taskId)).toString());
		// The roster set holds the person ids of the two course students, keyed by the
		// classroom_signin category.
		assertEquals("[2001, 2004]", jdbc.queryForList("SELECT person_id FROM BASE_PERSONNEL_SET_PERSON WHERE set_id = ? AND"
			+ " set_category = 'classroom_signin' ORDER BY person_id", Long.class, row.get("ROSTER_SET_ID")).toString());
		// A second create still reports success but adds no task, so there stays one task per
		// lesson.
		assertTrue(createTask(id, courseName).get("success").asBoolean());
		assertEquals(1, taskIds(id).size());
		assertEquals("1", get("js01", "/course/getPage", "courseName", courseName).get("data").get("records").get(0).get("isCreateSigninTask").asText());

		// A course with no students: creation reports success yet makes no task.
		long empty = course(name("无人课"), 1);
		assertTrue(createTask(empty, "无人课").get("success").asBoolean());
		assertTrue(taskIds(empty).isEmpty());
		assertTrue(msg(createTask(empty, null)).contains("课程名称不能为空"));
		// Course id 1 matches no course, which gives a not-found message.
		assertEquals("未查询到相关课程", msg(createTask(1L, "x")));
		long other = course(name("编译原理"), 1, "2023010101");
		try {
			// A non-numeric offset and an empty offset produce two different messages. The finally
			// block restores 10, which the times used by course() rely on.
			jdbc.update("UPDATE blade_param SET param_value = 'x' WHERE param_key = 'classroom_signin_time_offset'");
			assertEquals("业务参数中课堂签到时间偏移量设置有误", msg(createTask(other, "编译原理")));
			jdbc.update("UPDATE blade_param SET param_value = '' WHERE param_key = 'classroom_signin_time_offset'");
			assertEquals("未查询到业务参数中课堂签到时间偏移量设置", msg(createTask(other, "编译原理")));
		} finally {
			jdbc.update("UPDATE blade_param SET param_value = '10' WHERE param_key = 'classroom_signin_time_offset'");
		}
		// Neither failed creation left a task behind.
		assertTrue(taskIds(other).isEmpty());
	}

	@Test
	void c5SyncMakesTasksOfTheComingDaysAndDropsThoseOfDeletedCourses() throws Exception {
		// sync makes tasks only for the coming days: today and +3 get one, +9 gets none, and the
		// course with no students gets none.
		long today = course(name("网络"), 0, "2023030101"), later = course(name("网络"), 3, "2023030101"), none = course(name("网络"), 1);
		long far = course(name("网络"), 9, "2023030101");
		assertTrue(post("admin", TASKS + "sync").get("success").asBoolean());
		assertEquals(1, taskIds(today).size());
		assertEquals(1, taskIds(later).size());
		assertTrue(taskIds(none).isEmpty() && taskIds(far).isEmpty());

		// The roster set id is kept before the course is deleted so the test can check afterwards
		// that its persons were removed.
		Object set = jdbc.queryForObject("SELECT ROSTER_SET_ID FROM TUTOR_CLASSROOM_SIGNIN_TASK WHERE COURSE_ID = ?", Object.class, today);
		jdbc.update("UPDATE TUTOR_COURSE SET is_deleted = 1 WHERE id = ?", today);
		assertTrue(post("admin", TASKS + "sync").get("success").asBoolean());
		assertTrue(taskIds(today).isEmpty());
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM BASE_PERSONNEL_SET_PERSON WHERE set_id = ?", Integer.class, set));

		// After the next two lines, the task has sign-in data and its course is deleted; the sync
		// below must still keep that task.
		String signed = taskIds(later).get(0);
		assertTrue(changeSign(signed, "2007", "补签").get("success").asBoolean());
		jdbc.update("UPDATE TUTOR_COURSE SET is_deleted = 1 WHERE id = ?", later);
		// A new course is added after the deletion to check that the same sync still makes tasks
		// for other lessons.
		long next = course(name("网络"), 2, "2023030101");
		try {
			assertTrue(post("admin", TASKS + "sync").get("success").asBoolean());
			assertEquals(1, taskIds(later).size());
			assertEquals(1, taskIds(next).size());
		} finally {
			// The flag is restored even if an assertion fails, so the course row is not left
			// deleted.
			jdbc.update("UPDATE TUTOR_COURSE SET is_deleted = 0 WHERE id = ?", later);
		}
	}

	@Test
	void c6TeacherManagesTasks() throws Exception {
		String courseName = name("计算机网络");
		String taskId = task(course(courseName, 0, "2023010101", "2023010102"), courseName);
		JsonNode detail = get("js01", TASKS + "detail", "id", taskId).get("data");
		assertEquals(courseName, detail.get("courseName").asText());
		assertEquals("2", detail.get("cntTotal").asText());
		assertEquals("1", detail.get("taskStatus").asText());
		assertEquals("00:00:00", detail.get("timeSlots").get(0).get("startTime").asText());
		// The "created" scope lists only tasks the caller created, so fdy01 sees none.
		assertEquals(1, get("js01", TASKS + "getPage", "taskAscription", "created", "courseName", courseName).get("data").get("total").asInt());
		assertEquals(0, get("fdy01", TASKS + "getPage", "taskAscription", "created", "courseName", courseName).get("data").get("total").asInt());
		assertEquals(1, get("admin", TASKS + "getPage", "taskAscription", "admin", "courseName", courseName, "taskStatus", "1").get("data").get("total").asInt());
		assertEquals(0, get("admin", TASKS + "getPage", "taskAscription", "admin", "courseName", courseName, "taskStatus", "2").get("data").get("total").asInt());

		// After cancelPublish, a student's "signed" list no longer shows the task.
		assertTrue(post("js01", TASKS + "cancelPublish", "taskId", taskId).get("success").asBoolean());
		assertEquals(0, get("2023010101", TASKS + "getPage", "taskAscription", "signed", "courseName", courseName).get("data").get("total").asInt());
		assertTrue(post("js01", TASKS + "close", "taskId", taskId).get("success").asBoolean());
		// After close, PUBLISH_TIME is null.
		assertNull(jdbc.queryForObject("SELECT PUBLISH_TIME FROM TUTOR_CLASSROOM_SIGNIN_TASK WHERE id = ?", Object.class, taskId));
		assertTrue(post("js01", TASKS + "publish", "taskId", taskId).get("success").asBoolean());
		assertEquals(1, get("2023010101", TASKS + "getPage", "taskAscription", "signed", "courseName", courseName).get("data").get("total").asInt());
		String key = get("js01", "/v1/api/signintask/getCode", "taskId", taskId).get("data").asText();
		// After close and publish, a QR sign-in gets the out-of-window message even though the
		// slot covers the whole day.
		assertEquals("当前时间不在该任务可签到时间段内，不可签到", msg(postJson("2023010101", "/v1/api/signintask/codeSignIn", "{\"qrKey\":\"" + key + "\"}")));
		// The loop keeps the record whose id equals taskId. If none matches, closed stays null and
		// the next line fails with an exception.
		JsonNode closed = null;
		for (JsonNode ended : get("2023010101", "/v1/api/signintask/getMySigninTasks", "taskAscription", "signed", "taskStatus", "6", "size", "100")
			.get("data").get("records")) {
			closed = ended.get("id").asText().equals(taskId) ? ended : closed;
		}
		assertFalse(closed.get("canSignIn").asBoolean());
		assertEquals(1, get("js01", TASKS + "getSlotsByTaskId", "id", taskId).get("data").size());
		// No message mode has been set for this task, so data is the empty string.
		assertEquals("", get("js01", TASKS + "getTaskMsgMode", "taskId", taskId).get("data").asText());

		// An unknown taskAscription value is rejected.
		assertEquals("任务归属有误", msg(get("js01", TASKS + "getPage", "taskAscription", "mine")));
		assertEquals("指定签到任务不存在，请确认！", msg(post("js01", TASKS + "publish", "taskId", "1")));
		assertEquals("任务id不能为空", msg(get("js01", TASKS + "getSlotsByTaskId")));
		// A second lesson with the same name, whose task stays without sign-ins.
		String unsigned = task(course(courseName, 0, "2023010101"), courseName);
		// Gives taskId sign-in data, which blocks its removal below.
		assertTrue(changeSign(taskId, "2001", "补签").get("success").asBoolean());
		get("js01", TASKS + "getTaskMsgMode", "taskId", unsigned);
		// One call removes both ids: the task without sign-ins is deleted and the one with them is
		// refused, and the reply reports the counts.
		assertEquals("删除成功，删除1条，失败1条 (已有签到数据，不可删除)", msg(post("js01", TASKS + "remove", "ids", taskId + "," + unsigned)));
		// The soft-deleted task now counts as missing.
		assertEquals("指定签到任务不存在，请确认！", msg(post("js01", TASKS + "publish", "taskId", unsigned)));
		String deleted = "SELECT is_deleted FROM TUTOR_CLASSROOM_SIGNIN_TASK WHERE id = ?";
		assertEquals(1, jdbc.queryForObject(deleted, Integer.class, unsigned));
		assertEquals(0, jdbc.queryForObject(deleted, Integer.class, taskId));
	}

	@Test
	void c7StatisticsOfSignInsPerLessonAndPerStudent() throws Exception {
		String courseName = name("离散数学");
		String taskId = task(course(courseName, 0, "2023010101", "2023010102"), courseName);
		// One of two students signed in, which gives signinCount 1 and a rate of 1/2 = 50.0%.
		assertTrue(changeSign(taskId, "2001", "补签").get("success").asBoolean());
		JsonNode stats = get("js01", TASKS + "statistics", "courseName", courseName).get("data");
		assertEquals("1", stats.get("signinCount").asText());
		assertEquals("50.0%", stats.get("signinRate").asText());
		JsonNode lesson = get("js01", TASKS + "getSigninDetailPage", "courseName", courseName).get("data").get("records").get(0);
		// Per lesson, cntTotal/cntAlready reads 2/1 here.
		assertEquals("2/1", lesson.get("cntTotal").asText() + "/" + lesson.get("cntAlready").asText());
		JsonNode students = get("js01", TASKS + "getStudentSigninPage", "courseName", courseName).get("data").get("records");
		// Each student has one lesson; the first signed in once, the second not at all.
		assertEquals("学生一 1/1, 学生二 1/0", students.get(0).get("studentName").asText() + " " + students.get(0).get("cntTotal").asInt() + "/"
			+ students.get(0).get("cntAlready").asInt() + ", " + students.get(1).get("studentName").asText() + " " + students.get(1).get("cntTotal").asInt()
			+ "/" + students.get(1).get("cntAlready").asInt());
		// 2002 is the student who did not sign in, so the detail shows the not-signed status for
		// this task.
		JsonNode detail = get("js01", TASKS + "getStudentSigninDetail", "courseName", courseName, "rosterId", "2002").get("data");
		assertEquals("未签到", detail.get(0).get("signinStatus").asText());
		assertEquals(taskId, detail.get(0).get("taskId").asText());
		assertEquals("要查看的学生不能为空", msg(get("js01", TASKS + "getStudentSigninDetail", "courseName", courseName)));
		List<Map<Integer, String>> rows = excel("js01", TASKS + "exportStudentSigninRecord", "courseName", courseName);
		// Column 6 holds the summary of expected and actual attendance for each student.
		assertEquals("应到1次，实到1次", rows.get(0).get(6));
		assertEquals("应到1次，实到0次", rows.get(1).get(6));
	}

	@Test
	void c8StudentsSignInByQrCodeAndTheTeacherCorrects() throws Exception {
		String courseName = name("软件测试");
		String taskId = task(course(courseName, 0, "2023010101", "2023010102"), courseName);
		String key = get("js01", "/v1/api/signintask/getCode", "taskId", taskId).get("data").asText();
		Map<String, Object> body = new HashMap<>();
		body.put("qrKey", key);
		// The first scan succeeds; a second scan in the same slot is refused.
		assertTrue(postJson("2023010101", "/v1/api/signintask/codeSignIn", body).get("success").asBoolean());
		assertEquals("当前时段已签到，无需重复签到", msg(postJson("2023010101", "/v1/api/signintask/codeSignIn", body)));
		// A key the server does not know gets the code-expired message.
		body.put("qrKey", "qyqr:none");
		assertEquals("该动态码已失效，请再次扫码！", msg(postJson("2023010102", "/v1/api/signintask/codeSignIn", body)));

		assertEquals("原因不能为空", msg(changeSign(taskId, "2002", "")));
		assertEquals("签到人id不能为空", msg(changeSign(taskId, null, "补签")));
		// Task id "1" has no time slots, so the correction fails with that message.
		assertEquals("更新签到失败：签到时段为空", msg(changeSign("1", "2002", "补签")));
		assertTrue(changeSign(taskId, "2002", "手机没电").get("success").asBoolean());
		JsonNode list = get("js01", TASKS + "getSignedPage", "taskId", taskId).get("data").get("records");
		// The first record is expected to show mode 3, operator 1002 and the signed status; the
		// second carries the change reason.
		assertEquals("3 1002 已签到", list.get(0).get("signinMode").asText() + " " + list.get(0).get("operatorId").asText() + " " + list.get(0).get("signinStatus").asText());
		assertEquals("手机没电", list.get(1).get("changeReason").asText());
		// queryKey filters the list by student name, so exactly one record matches.
		assertEquals(1, get("js01", TASKS + "getSignedPage", "taskId", taskId, "queryKey", "学生二").get("data").get("total").asInt());
		assertEquals("taskId:签到任务不能为空", msg(get("js01", TASKS + "getSignedPage")));
		List<Map<Integer, String>> rows = excel("js01", TASKS + "exportSignedNameList", "taskId", taskId);
		// Row 1 is the second student, with columns 0, 1 and 6 holding number, name and status.
		assertEquals("[2023010102, 学生二, 已签到]", "[" + rows.get(1).get(0) + ", " + rows.get(1).get(1) + ", " + rows.get(1).get(6) + "]");
		assertEquals(2, rows.size());
	}

}
