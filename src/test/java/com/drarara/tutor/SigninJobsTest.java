/*
 * Drives the sign-in task endpoints end to end as seeded accounts, through the get, post and
 * postJson helpers of TutorTestSupport, and checks the outcome in the response bodies, in the
 * tables via jdbc and in Redis key lifetimes. submit builds and posts a one-off task. select edits
 * the person set behind a task's roster or executors. published chains submit, select and publish
 * into a task a student can sign in to now. Within each test the order of calls matters: a roster
 * must be chosen and the task published before students see it or can sign in, and later
 * assertions read rows written by earlier steps.
 */
package com.drarara.tutor;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * S1-S8 and the sign-in questions of Q1: a counsellor sets up a daily sign-in task with slots, roster and staff, publishes it;
 * students sign in by location or QR code, ask questions and read their history.
 */
class SigninJobsTest extends TutorTestSupport {

	/**
	 * ISO form such as 2026-03-05, the same form the API takes for dates and returns in date
	 * fields; the first seven characters give the month key used by the monthly history queries.
	 */
	private static final String TODAY = LocalDate.now().toString();

	/**
	 * Used for a task that cannot be signed in to yet, and as the new end day when a task is
	 * extended.
	 */
	private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	/**
	 * Read only to check the remaining lifetime of QR code keys.
	 */
	@Autowired
	private StringRedisTemplate redis;

	/** Submits a one-off task (type 3 unless given) of the account with the given slots ("start-end"); answers its data. */
	private JsonNode submit(String account, String name, String type, String date, String... slots) throws Exception {
		Map<String, Object> task = new HashMap<>();
		// The nanoTime suffix gives every submitted task a distinct name, even when one test
		// submits several with the same base name.
		task.put("taskName", name + System.nanoTime());
		task.put("schoolYear", "2026-2027");
		task.put("signinMode", "1");
		task.put("startDate", date);
		task.put("endDate", date);
		task.put("isRepeat", "0");
		task.put("taskType", type);
		task.put("rosterType", "1");
		task.put("msgRemindModeList", new String[]{"1"});
		// The extra question is switched on with isRemind 1; the sign-in test relies on this when
		// an answer should produce a reminder message to the counsellor.
		task.put("isOpenExtraQuestion", "1");
		task.put("extraQuestion", "[{\"title\":\"是否在校\",\"isRemind\":\"1\"}]");
		List<Map<String, Object>> list = new ArrayList<>();
		// Each slot string is split at its hyphen only, so "12:00:00-23:59:59" gives start
		// "12:00:00" and end "23:59:59" with the colons kept; a slot without a hyphen throws
		// ArrayIndexOutOfBoundsException.
		for (String slot : slots) {
			Map<String, Object> s = new HashMap<>();
			s.put("startTime", slot.split("-")[0]);
			s.put("endTime", slot.split("-")[1]);
			// Every slot gets position 401; the detail check in the first test reads this
			// position's name back.
			s.put("signinPosition", 401);
			list.add(s);
		}
		task.put("timeSlots", list);
		// Only the data node is returned; callers take id, rosterSetId and executorSetId from it.
		return postJson(account, "/signintask/submit", task).get("data");
	}

	/** A published task of fdy01 for today (two slots covering the day) with students 2001..2003 of class 301 on its roster. */
	private JsonNode published() throws Exception {
		// The two slots together span the whole day, so whenever the test runs one of them is open
		// and sign-in is allowed.
		JsonNode task = submit("fdy01", "晚点名", "3", TODAY, "12:00:00-23:59:59", "00:00:00-11:59:59");
		// selectType "1" with classId 301 adds the whole class, giving the roster of students
		// 2001, 2002 and 2003.
		select("fdy01", task.get("rosterSetId").asText(), "1", "1", "classId", "301");
		// Publishing comes last, after the roster is filled.
		post("fdy01", "/signintask/publish", "taskId", task.get("id").asText());
		return task;
	}

	/**
	 * Posts one selection change to a person set and returns the whole body, so callers can read
	 * success or msg. Filter arguments are key/value pairs; the loop condition drops a trailing
	 * unpaired key. For example ("classId", "301", "queryKey", "学生三") adds two body entries. As
	 * the first test shows, selectType "1" adds matching people and "0" removes them.
	 */
	private JsonNode select(String account, String setId, String rosterType, String selectType, String... filter) throws Exception {
		Map<String, Object> body = new HashMap<>();
		body.put("rosterSetId", setId);
		body.put("rosterType", rosterType);
		body.put("selectType", selectType);
		for (int i = 0; i + 1 < filter.length; i += 2) {
			body.put(filter[i], filter[i + 1]);
		}
		return postJson(account, "/v1/api/signintask/selectOperation", body);
	}

	/**
	 * Location sign-in with a fixed position name; a null answer is sent as a null
	 * extraQuestionAnswer. The whole body is returned so failures can be read through msg.
	 */
	private JsonNode signIn(String account, String taskId, String answer) throws Exception {
		Map<String, Object> body = new HashMap<>();
		body.put("taskId", taskId);
		body.put("signinPosition", "图书馆");
		body.put("extraQuestionAnswer", answer);
		return postJson(account, "/v1/api/signintask/signIn", body);
	}

	/**
	 * Ordered by person_id so the result can be compared directly with a list such as [2001,
	 * 2002].
	 */
	private List<Long> roster(JsonNode task) {
		return jdbc.queryForList("SELECT person_id FROM BASE_PERSONNEL_SET_PERSON WHERE set_id = ? ORDER BY person_id", Long.class,
			task.get("rosterSetId").asLong());
	}

	/**
	 * queryForMap throws unless exactly one record matches, so this also asserts that a single
	 * sign-in row exists.
	 */
	private Map<String, Object> record(String taskId, long rosterId) {
		return jdbc.queryForMap("SELECT * FROM TUTOR_SIGNIN_RECORD WHERE TASK_ID = ? AND ROSTER_ID = ?", Long.valueOf(taskId), rosterId);
	}

	/** The record of the task in a page body, or null. */
	private static JsonNode find(JsonNode page, String id) {
		for (JsonNode t : page.get("data").get("records")) {
			if (id.equals(t.get("id").asText())) {
				return t;
			}
		}
		return null;
	}

	private static String msg(JsonNode body) {
		return body.get("msg").asText();
	}

	@Test
	void createTaskChooseRosterAndStaff() throws Exception {
		// The slots are given evening first; the detail check below finds 08:00:00 at index 0, so
		// slots come back ordered by start time.
		JsonNode task = submit("fdy01", "晚点名", "3", TODAY, "20:00:00-22:00:00", "08:00:00-13:00:00");
		String id = task.get("id").asText();
		String setId = task.get("rosterSetId").asText();
		// Only rows with is_deleted = 0 are counted, the same flag that removal sets.
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM TUTOR_SIGNIN_TIMESLOT WHERE is_deleted = 0 AND TASK_ID = ?", Integer.class, Long.valueOf(id)));

		assertTrue(get("fdy01", "/v1/api/signintask/getStudentTree", "taskId", id).get("data").toString().contains("计科2023级1班"));
		assertTrue(get("fdy01", "/v1/api/signintask/getTeacherTree", "taskId", id).get("data").toString().contains("信息学院"));
		assertTrue(select("fdy01", setId, "1", "1", "classId", "301").get("success").asBoolean());
		// Removing with a queryKey narrows the class to the one matching student, which leaves
		// 2001 and 2002 on the roster.
		select("fdy01", setId, "1", "0", "classId", "301", "queryKey", "学生三");
		assertEquals(Arrays.asList(2001L, 2002L), roster(task));
		JsonNode students = get("fdy01", "/v1/api/signintask/getStudentByClassId", "classId", "301", "taskId", id).get("data");
		assertEquals("1", students.get(0).get("isSelected").asText());
		// The third student is the one just removed, so it is the only one flagged as not
		// selected.
		assertEquals("0", students.get(2).get("isSelected").asText());
		assertEquals("王辅导", get("fdy01", "/v1/api/signintask/getTeacherByDeptId", "deptId", "101", "rosterSetId", setId)
			.get("data").get(0).get("XG_NAME").asText());
		JsonNode tree = get("fdy01", "/signinrecord/getSigninTree", "taskAscription", "created", "rosterSetId", setId, "rosterType", "1").get("data");
		// The tree is four levels deep before the class nodes are reached.
		assertEquals("计科2023级1班", tree.get(0).get("children").get(0).get("children").get(0).get("children").get(0).get("title").asText());

		Map<String, Object> staff = new HashMap<>();
		staff.put("taskId", id);
		staff.put("staffIds", Arrays.asList(1002L, 1003L));
		postJson("fdy01", "/signinstaff/setStaffBatch", staff);
		staff.put("staffIds", Arrays.asList(1002L));
		// The second batch call with one id replaces the first set of two, so the staff list
		// afterwards has exactly one entry.
		assertTrue(postJson("fdy01", "/signinstaff/setStaffBatch", staff).get("success").asBoolean());
		JsonNode staffList = get("fdy01", "/signinstaff/getStaffByTaskId", "taskId", id).get("data");
		assertEquals(1, staffList.size());
		assertEquals("T1002", staffList.get(0).get("xgh").asText());

		JsonNode detail = get("fdy01", "/signintask/detail", "id", id).get("data");
		// The roster total of 2 reflects the removal above.
		assertEquals(2, detail.get("cntRosterTotal").asInt());
		assertEquals("08:00:00", detail.get("timeSlots").get(0).get("startTime").asText());
		assertEquals("图书馆", detail.get("timeSlots").get(0).get("position").get("positionName").asText());
		assertEquals("李老师", detail.get("staffList").get(0).get("xgName").asText());
		assertEquals(2, get("fdy01", "/signintask/getSlotsByTaskId", "id", id).get("data").size());
		assertEquals("1", get("fdy01", "/signintask/getTaskMsgMode", "taskId", id).get("data").asText());
	}

	@Test
	void taskAndRosterRulesAnswerTheCodesMessages() throws Exception {
		Map<String, Object> bad = new HashMap<>();
		bad.put("schoolYear", "2026-2027");
		bad.put("signinMode", "1");
		bad.put("startDate", TODAY);
		bad.put("endDate", TODAY);
		bad.put("taskType", "3");
		// An empty slot map with no taskName fails on the missing name before any slot is checked.
		bad.put("timeSlots", Arrays.asList(new HashMap<>()));
		assertTrue(msg(postJson("fdy01", "/signintask/submit", bad)).contains("任务名称不能为空"));
		// The slots 08:00-10:00 and 10:00-11:00 only touch at 10:00:00, yet they are rejected as
		// overlapping, so shared endpoints count as a clash.
		assertEquals("签到时间段可能存在交叉重复，请确认！", msg(postJson("fdy01", "/signintask/submit",
			"{\"taskName\":\"x\",\"schoolYear\":\"2026-2027\",\"signinMode\":\"1\",\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
				+ "\",\"isRepeat\":\"0\",\"taskType\":\"3\",\"timeSlots\":[{\"startTime\":\"08:00:00\",\"endTime\":\"10:00:00\"},"
				+ "{\"startTime\":\"10:00:00\",\"endTime\":\"11:00:00\"}]}")));
		assertEquals("人员集合ID[rosterSetId],人员类型[rosterType],选择类型[selectType]不可为空", msg(select("fdy01", "", "1", "1")));
		assertEquals("任务Id不可为空", msg(get("fdy01", "/v1/api/signintask/getStudentTree")));
		assertEquals("签到任务id不能为空", msg(postJson("fdy01", "/signinstaff/setStaffBatch", "{\"staffIds\":[1002]}")));
		// "signed" is accepted by the student task list but rejected by the counsellor page, and
		// "created" is rejected on the student list.
		assertEquals("任务归属有误", msg(get("fdy01", "/signintask/getPage", "taskAscription", "signed", "taskStatus", "1")));
		assertEquals("任务状态不能为空", msg(get("fdy01", "/signintask/getPage", "taskAscription", "created")));
		assertEquals("任务归属有误", msg(get("2023010101", "/v1/api/signintask/getMySigninTasks", "taskAscription", "created", "taskStatus", "9")));
		assertEquals("指定任务不存在", msg(get("2023010101", "/v1/api/signintask/checkIdentity", "taskId", "1")));
	}

	@Test
	void publishWithdrawExtendCloseAndRemove() throws Exception {
		JsonNode task = submit("fdy01", "晚点名", "3", TODAY, "00:00:00-23:59:59");
		String id = task.get("id").asText();
		select("fdy01", task.get("rosterSetId").asText(), "1", "1", "classId", "301");
		String[] mine = {"taskAscription", "signed", "taskStatus", "9", "size", "100"};
		// Before publishing, the roster student does not see the task in its own list.
		assertFalse(get("2023010101", "/v1/api/signintask/getMySigninTasks", mine).toString().contains(id));
		assertEquals("指定签到任务不存在，请确认！", msg(post("fdy01", "/signintask/publish", "taskId", "1")));
		post("fdy01", "/signintask/publish", "taskId", id);
		JsonNode listed = find(get("2023010101", "/v1/api/signintask/getMySigninTasks", mine), id);
		assertTrue(listed.get("canSignIn").asBoolean());
		assertEquals(0, listed.get("isClassroomSignin").asInt());
		// After publishing, the counsellor page lists the task under status 5; after withdrawing
		// it is listed under status 0.
		assertTrue(get("fdy01", "/signintask/getPage", "taskAscription", "created", "taskStatus", "5", "size", "100").toString().contains(id));

		post("fdy01", "/signintask/cancelPublish", "taskId", id);
		// Withdrawing clears the publish time, and the task can then be published again.
		assertNull(jdbc.queryForObject("SELECT PUBLISH_TIME FROM TUTOR_SIGNIN_TASK WHERE id = ?", Object.class, Long.valueOf(id)));
		assertTrue(get("fdy01", "/signintask/getPage", "taskAscription", "created", "taskStatus", "0", "size", "100").toString().contains(id));
		post("fdy01", "/signintask/publish", "taskId", id);
		postJson("fdy01", "/signintask/extendSignedDate", "{\"taskId\":\"" + id + "\",\"endDate\":\"" + TOMORROW + " 23:59:59\"}");
		// The stored end date is formatted with MySQL DATE_FORMAT so it can be compared as a
		// string.
		assertEquals(TOMORROW + " 23:59:59", jdbc.queryForObject("SELECT DATE_FORMAT(END_DATE, '%Y-%m-%d %H:%i:%s') FROM TUTOR_SIGNIN_TASK WHERE id = ?",
			String.class, Long.valueOf(id)));
		// Sign-in still works after the extension.
		assertTrue(signIn("2023010101", id, null).get("success").asBoolean());

		// Closing blocks further sign-in with the out-of-window message, and identity reports
		// canSignIn false.
		post("fdy01", "/signintask/close", "taskId", id);
		assertEquals("当前时间不在该任务可签到时间段内，不可签到", msg(signIn("2023010102", id, null)));
		assertFalse(get("2023010102", "/v1/api/signintask/checkIdentity", "taskId", id).get("data").get("canSignIn").asBoolean());
		assertTrue(get("fdy01", "/signintask/getPage", "taskAscription", "created", "taskStatus", "6", "size", "100").toString().contains(id));

		String spare = submit("fdy01", "临时", "3", TOMORROW, "08:00:00-09:00:00").get("id").asText();
		// The task that already has a sign-in record is kept and the untouched spare task is
		// removed; the message counts one success and one failure.
		assertEquals("删除成功，删除1条，失败1条 (已有签到数据，不可删除)", msg(post("fdy01", "/signintask/remove", "ids", id + "," + spare)));
		assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM TUTOR_SIGNIN_TASK WHERE id = ?", Integer.class, Long.valueOf(spare)));
		assertEquals(0, jdbc.queryForObject("SELECT is_deleted FROM TUTOR_SIGNIN_TASK WHERE id = ?", Integer.class, Long.valueOf(id)));
		// Removing the spare task also soft-deletes its time slot.
		assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM TUTOR_SIGNIN_TIMESLOT WHERE TASK_ID = ?", Integer.class, Long.valueOf(spare)));
	}

	@Test
	void assignedTaskExecutorsReadMarkIdentityAndContact() throws Exception {
		// Task type "1" created by zr01 gets an executor set; the executor chosen below from
		// department 101 is account fdy01, whose id 1001 shows up in the read table.
		JsonNode task = submit("zr01", "返校", "1", TODAY, "00:00:00-23:59:59");
		String id = task.get("id").asText();
		post("zr01", "/signintask/publish", "taskId", id);
		select("zr01", task.get("executorSetId").asText(), "2", "1", "deptId", "101", "queryKey", "王辅导");
		String[] assigned = {"taskAscription", "assigned", "taskStatus", "1", "size", "100"};
		JsonNode mine = find(get("fdy01", "/signintask/getPage", assigned), id);
		assertEquals("0", mine.get("readStatus").asText());
		assertEquals("0", mine.get("isExecute").asText());

		// Marking as read twice still leaves a single read row.
		postJson("fdy01", "/signinexecutorread/save", "{\"taskId\":\"" + id + "\"}");
		postJson("fdy01", "/signinexecutorread/save", "{\"taskId\":\"" + id + "\"}");
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM TUTOR_SIGNIN_EXECUTOR_READ WHERE TASK_ID = ? AND EXECUTOR_ID = 1001", Integer.class, Long.valueOf(id)));
		// The executor filling the roster is what turns isExecute to 1.
		select("fdy01", task.get("rosterSetId").asText(), "1", "1", "classId", "301");
		mine = find(get("fdy01", "/signintask/getPage", assigned), id);
		assertEquals("1", mine.get("readStatus").asText());
		assertEquals("1", mine.get("isExecute").asText());

		JsonNode detail = get("zr01", "/signintask/detail", "id", id).get("data");
		assertEquals(1, detail.get("cntExecutorTotal").asInt());
		assertEquals(1, detail.get("cntExecutorAlready").asInt());
		// Roster totals depend on the caller: the executor sees 3 and the student only its own
		// entry.
		assertEquals(3, get("fdy01", "/signintask/detail", "id", id).get("data").get("cntRosterTotal").asInt());
		assertEquals(1, get("2023010101", "/signintask/detail", "id", id).get("data").get("cntRosterTotal").asInt());

		JsonNode identity = get("2023010101", "/v1/api/signintask/checkIdentity", "taskId", id).get("data");
		assertTrue(identity.get("isRoster").asBoolean());
		assertTrue(identity.get("canSignIn").asBoolean());
		assertFalse(identity.get("isCreator").asBoolean());
		assertTrue(get("zr01", "/v1/api/signintask/checkIdentity", "taskId", id).get("data").get("isCreator").asBoolean());
		// A roster student is given the executor as contact; once js01 is made staff, js01 is
		// given the creator zr01 instead.
		assertEquals("王辅导", get("2023010101", "/v1/api/signintask/getContactByTaskId", "taskId", id).get("data").get("NAME").asText());
		postJson("zr01", "/signinstaff/setStaffBatch", "{\"taskId\":\"" + id + "\",\"staffIds\":[1002]}");
		assertTrue(get("js01", "/v1/api/signintask/checkIdentity", "taskId", id).get("data").get("isStaff").asBoolean());
		assertEquals("zr01", get("js01", "/v1/api/signintask/getContactByTaskId", "taskId", id).get("data").get("ACCOUNT").asText());
		assertTrue(get("js01", "/v1/api/signintask/getMySigninTasks", "taskAscription", "staffed", "taskStatus", "9", "size", "100").toString().contains(id));
	}

	@Test
	void signInOncePerSlotUnlessCancelledAndHistory() throws Exception {
		JsonNode task = published();
		String id = task.get("id").asText();
		// Answering "否" to the question flagged isRemind 1 makes sign-in write a reminder message
		// addressed to fdy01.
		String answer = "[{\"title\":\"是否在校\",\"label\":\"否\",\"isRemind\":\"1\"}]";
		assertTrue(signIn("2023010101", id, answer).get("success").asBoolean());
		Map<String, Object> rec = record(id, 2001);
		// Mode "1" marks location sign-in, and the student itself is recorded as operator.
		assertEquals("1", rec.get("SIGNIN_MODE"));
		assertEquals(2001L, ((Number) rec.get("OPERATOR_ID")).longValue());
		assertEquals("fdy01", jdbc.queryForObject("SELECT PERSON_NO FROM THIRDPART_MESSAGE_RECORD WHERE CONTENT LIKE ?", String.class,
			"签到任务: " + task.get("taskName").asText() + "%是否在校, 选择了否;请您留意!"));
		// A second sign-in in the same slot is refused.
		assertEquals("当前时段已签到，无需重复签到", msg(signIn("2023010101", id, null)));
		String future = submit("fdy01", "明日", "3", TOMORROW, "00:00:00-23:59:59").get("id").asText();
		assertEquals("当前时间不在该任务可签到时间段内，不可签到", msg(signIn("2023010101", future, null)));

		// A cancellation row for today and the slot just signed makes the next student's sign-in
		// in that slot fail; this relies on the current time still being inside that slot.
		jdbc.update("INSERT INTO TUTOR_SIGNIN_TASK_CANCELLED (id, TASK_ID, CANCEL_DATE, SLOT_ID, create_user, is_deleted) VALUES (?, ?, CURDATE(), ?, 1001, 0)",
			IdWorker.getId(), Long.valueOf(id), rec.get("SLOT_ID"));
		assertEquals("当前时段签到任务已取消，无需签到", msg(signIn("2023010102", id, null)));

		String month = TODAY.substring(0, 7);
		assertEquals(month, get("2023010101", "/v1/api/signintask/getMonthList", "taskId", id).get("data").get(0).asText());
		JsonNode records = get("2023010101", "/v1/api/signintask/getMyRecordList", "taskId", id).get("data");
		assertEquals(1, records.size());
		assertEquals(TODAY, records.get(0).get("date").asText());
		// A month with no records yields an empty list.
		assertEquals(0, get("2023010101", "/v1/api/signintask/getMyRecordList", "taskId", id, "month", "2000-01").get("data").size());
		JsonNode days = get("2023010101", "/v1/api/signintask/getMonthSigninedCount", "month", month).get("data").get("dailyList");
		// The daily list ends with today.
		JsonNode today = days.get(days.size() - 1);
		assertEquals(TODAY, today.get("date").asText());
		assertTrue(today.get("signList").toString().contains(id));
		// The task appears in both the signed and unsigned lists for today.
		assertTrue(today.get("noSignList").toString().contains(id));
		assertTrue(get("2023010101", "/v1/api/signintask/getMonthSigninList", "month", month, "signinedStatus", "1").toString().contains(id));
		assertTrue(get("2023010101", "/v1/api/signintask/getMonthSigninList", "month", month, "signinedStatus", "0").toString().contains(id));
		// Student 2002 has not signed in, so the task is absent from its signed list.
		assertFalse(get("2023010102", "/v1/api/signintask/getMonthSigninList", "month", month, "signinedStatus", "1").toString().contains(id));
		assertEquals(1, get("fdy01", "/signintask/detail", "id", id).get("data").get("cntRosterAlready").asInt());
	}

	@Test
	void qrCodeSignInWithFreshStaticAndExpiredCodes() throws Exception {
		String id = published().get("id").asText();
		// getCode returns a dynamic key with the "qyqr:" prefix, stored in Redis under
		// "tutor:signin::qrcode:" plus the key with at most 65 seconds to live.
		String key = get("fdy01", "/v1/api/signintask/getCode", "taskId", id).get("data").asText();
		assertTrue(key.startsWith("qyqr:"));
		assertTrue(redis.getExpire("tutor:signin::qrcode:" + key) <= 65);
		assertTrue(postJson("2023010102", "/v1/api/signintask/codeSignIn", "{\"qrKey\":\"" + key + "\"}").get("success").asBoolean());
		// Scanning a dynamic code records mode "3" and the issuing counsellor 1001 as operator.
		assertEquals("3", record(id, 2002).get("SIGNIN_MODE"));
		assertEquals(1001L, ((Number) record(id, 2002).get("OPERATOR_ID")).longValue());

		get("fdy01", "/v1/api/signintask/getCode", "taskId", id, "oldKey", key);
		// Asking for a new code with oldKey leaves the old key with at most 3 seconds instead of
		// deleting it at once.
		assertTrue(redis.getExpire("tutor:signin::qrcode:" + key) <= 3);
		assertEquals("该动态码已失效，请再次扫码！", msg(postJson("2023010103", "/v1/api/signintask/codeSignIn", "{\"qrKey\":\"qyqr:gone\"}")));
		// The bare task id works as a static code and records mode "2".
		assertTrue(postJson("2023010103", "/v1/api/signintask/codeSignIn", "{\"qrKey\":\"" + id + "\"}").get("success").asBoolean());
		assertEquals("2", record(id, 2003).get("SIGNIN_MODE"));
		// A blank key is rejected before any lookup.
		assertEquals("二维码值不可为空！", msg(postJson("2023010103", "/v1/api/signintask/codeSignIn", "{\"qrKey\":\" \"}")));
		// Both QR sign-ins appear among the recent records.
		assertEquals(2, get("fdy01", "/v1/api/signintask/getRecentRecords", "taskId", id).get("data").get("records").size());
		assertEquals("指定任务获取失败", msg(get("fdy01", "/v1/api/signintask/getRecentRecords", "taskId", "1")));
	}

	@Test
	void questionsAskedAnsweredAndPublished() throws Exception {
		String id = published().get("id").asText();
		String ask = "{\"taskId\":\"" + id + "\",\"questionContent\":\"";
		postJson("2023010101", "/signinquestion/save", ask + "请假能否补签？\"}");
		postJson("2023010102", "/signinquestion/save", ask + "定位不准怎么办？\"}");
		assertEquals("问题内容不能为空", msg(postJson("2023010102", "/signinquestion/save", "{\"taskId\":\"" + id + "\"}")));
		// Each student sees only its own questions.
		JsonNode mine = get("2023010101", "/signinquestion/getMyQuestions", "taskId", id).get("data");
		assertEquals(1, mine.size());
		String q = mine.get(0).get("id").asText();

		// A question cannot be made public until it has an answer.
		assertEquals("指定问题未回复，不可公开", msg(get("fdy01", "/signinquestion/changePublic", "questionId", q, "isPublic", "true")));
		// Answering with isPublic "1" makes the answer visible to other students at once.
		postJson("fdy01", "/signinquestion/answer", "{\"id\":\"" + q + "\",\"answerContent\":\"可以\",\"isPublic\":\"1\"}");
		assertEquals("可以", get("2023010102", "/signinquestion/getPublicQuestions", "taskId", id).get("data").get(0).get("answerContent").asText());
		assertEquals("1001", get("fdy01", "/signinquestion/detail", "id", q).get("data").get("answerId").asText());
		// Counts depend on role and caller; zr01 sees no questions for this task, and the role
		// parameter is required.
		JsonNode cnt = get("fdy01", "/signinquestion/getQuestionCnt", "taskId", id, "role", "counsellor").get("data");
		assertEquals(2, cnt.get("TOTAL_CNT").asInt());
		assertEquals(1, cnt.get("ANSWER_CNT").asInt());
		assertEquals(0, get("zr01", "/signinquestion/getQuestionCnt", "taskId", id, "role", "counsellor").get("data").get("TOTAL_CNT").asInt());
		assertEquals("用户身份不能为空", msg(get("fdy01", "/signinquestion/getQuestionCnt", "taskId", id)));

		// questionStatus "0" lists only the unanswered question, the one asked by the second
		// student.
		JsonNode open = get("fdy01", "/signinquestion/getPageByTutor", "taskId", id, "questionStatus", "0").get("data").get("records");
		assertEquals(1, open.size());
		assertEquals("学生二", open.get(0).get("stu").get("studentName").asText());
		// The queryKey is sent with its own % wildcards and matches question content.
		assertEquals(1, get("fdy01", "/signinquestion/getPageByTutor", "taskId", id, "queryKey", "%补签%").get("data").get("records").size());
		get("fdy01", "/signinquestion/changePublic", "questionId", q, "isPublic", "false");
		// Making the question private hides it from the public list again.
		assertEquals(0, get("2023010102", "/signinquestion/getPublicQuestions", "taskId", id).get("data").size());

		// Moving the feedback deadline an hour into the past makes new questions fail.
		jdbc.update("UPDATE TUTOR_SIGNIN_TASK SET FEEDBACK_DEADLINE = NOW() - INTERVAL 1 HOUR WHERE id = ?", Long.valueOf(id));
		assertEquals("问题反馈时间已截止", msg(postJson("2023010103", "/signinquestion/save", ask + "还能问吗\"}")));
	}
}
