/*
 * Runs the sign-in task endpoints end to end: cancelling a slot on one day, counsellor
 * corrections, result pages and Excel exports, photo zips, reminders, the scheduler's call and
 * leave status. Each test creates its own published task through task(), which has one all-day
 * slot running from yesterday to a week ahead, so yesterday and today are both occurrences with
 * results. Classes are put on a roster through the mobile selection endpoint before anyone signs.
 * Message records are found by exact content, so the content strings carry System.nanoTime to keep
 * other runs out of the lookups.
 */
package com.drarara.tutor;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springblade.core.tool.jackson.JsonUtil;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * S9-S16: the counsellor fdy01 cancels a slot for a day, corrects sign-ins, reads and exports results and photos and reminds
 * non-signers; the manager zr01 follows an assigned task; the job scheduler reminds the day's non-signers; leave status.
 */
class SigninResultJobsTest extends TutorTestSupport {

	/**
	 * Fixed once when the class loads, so every date string in a run agrees.
	 */
	private static final LocalDate NOW = LocalDate.now();

	/**
	 * LocalDate.toString gives ISO yyyy-MM-dd, the form the endpoints take as a date and join with
	 * times such as " 00:00:00".
	 */
	private static final String TODAY = NOW.toString(), YESTERDAY = NOW.minusDays(1).toString(), TOMORROW = NOW.plusDays(1).toString();

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		// Arguments alternate key and value, and each key is cast to String. With an odd count the
		// last key is dropped, and a repeated key keeps the later value.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** A published daily task (type 2 standard, 1 assigned) from yesterday to a week on, one slot over the day, with the classes' students. */
	private JsonNode task(String account, String type, String photo, String... classIds) throws Exception {
		// repeatRuleList lists all seven weekdays, so the task recurs daily. endDate is seven days
		// on, which puts eight days ahead outside the task; the cancel test relies on that.
		Map<String, Object> task = map("taskName", "签到d4-" + System.nanoTime(), "schoolYear", "2026-2027", "signinMode", "1",
			"isNeedPhoto", photo, "startDate", YESTERDAY, "endDate", NOW.plusDays(7).toString(), "isRepeat", "1",
			"repeatRuleList", new String[]{"0", "1", "2", "3", "4", "5", "6"}, "msgRemindModeList", new String[]{"sys"}, "taskType", type,
			"rosterType", "1", "isOpenExtraQuestion", "0", "isImmediate", "1",
			"timeSlots", Collections.singletonList(map("startTime", "00:00:00", "endTime", "23:59:59")));
		JsonNode data = postJson(account, "/signintask/submit", task).get("data");
		for (String classId : classIds) {
			// Each class is added as rosterType "1" to the roster set returned by the submit.
			select(account, data.get("rosterSetId").asText(), "1", "classId", classId);
		}
		return data;
	}

	private void select(String account, String setId, String rosterType, String key, String value) throws Exception {
		// selectType "1" adds. key is either classId or queryKey, as the tests use it.
		postJson(account, "/v1/api/signintask/selectOperation", map("rosterSetId", setId, "rosterType", rosterType, "selectType", "1", key, value));
	}

	private static String slot(JsonNode task) {
		// Every task built here has one slot, so the first slot id is the task's only one.
		return task.get("timeSlots").get(0).get("id").asText();
	}

	private JsonNode signIn(String account, JsonNode task, String photo) throws Exception {
		// photo may be null for tasks that need no photo.
		return postJson(account, "/v1/api/signintask/signIn", map("taskId", task.get("id").asText(), "signinPosition", "图书馆", "signinPhoto", photo));
	}

	private JsonNode changeSign(JsonNode task, String date, String rosterId, String reason) throws Exception {
		// The correction is always made by fdy01. The tests show it stores a sign-in at midnight
		// of the given date with fdy01 as operator.
		return postJson("fdy01", "/signinrecord/changeSign", map("taskId", task.get("id").asText(), "date", date, "slotId", slot(task),
			"rosterId", rosterId, "changeReason", reason));
	}

	private JsonNode cancel(String account, JsonNode task, String date) throws Exception {
		return postJson(account, "/signintaskcancelled/submit", map("taskId", task.get("id").asText(), "cancelDate", date, "slotId", slot(task)));
	}

	private List<String> messaged(String content) {
		// Matches CONTENT exactly and sorts by person number, so expected lists are written in
		// ascending order.
		return jdbc.queryForList("SELECT PERSON_NO FROM THIRDPART_MESSAGE_RECORD WHERE CONTENT = ? ORDER BY PERSON_NO", String.class, content);
	}

	private static String msg(JsonNode body) {
		return body.get("msg").asText();
	}

	private static MockHttpServletRequestBuilder json(String url, Object body) {
		// Serialises with JsonUtil. Used with call() wherever the answer is a file, not a JSON
		// envelope.
		return MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(JsonUtil.toJson(body));
	}

	/** The data rows of an .xlsx answer, cells joined by "|". */
	private static List<String> rows(MockHttpServletResponse response) {
		// Without a head class, doReadSync gives a map from column index to cell text, and the
		// first row is taken as header and skipped.
		List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(response.getContentAsByteArray())).sheet().doReadSync();
		// A missing cell becomes the text "null" through String.valueOf; the export test expects
		// that for an unsigned row.
		return rows.stream().map(row -> row.values().stream().map(String::valueOf).collect(Collectors.joining("|"))).collect(Collectors.toList());
	}

	/** The text of each row of a getSignedPage* answer from name to change reason. */
	private static List<String> signed(JsonNode body) {
		// Each record is read by position as an array of cells. The first five cells are skipped,
		// so each string starts at the name.
		List<String> list = new ArrayList<>();
		body.get("data").get("pages").get("records").forEach(row -> {
			List<String> cells = new ArrayList<>();
			for (int i = 5; i < row.size(); i++) {
				cells.add(row.get(i).asText());
			}
			list.add(String.join("|", cells));
		});
		return list;
	}

	@Test
	void cancelSlotOfOneDay() throws Exception {
		JsonNode task = task("fdy01", "2", "0", "301", "303");
		String id = task.get("id").asText(), name = task.get("taskName").asText();
		String note = "签到任务【" + name + "】%s 00:00:00-23:59:59 时段的签到已取消";
		// a class teacher cancels for his class only, the creator for the whole roster
		assertTrue(cancel("js01", task, TOMORROW).get("success").asBoolean());
		assertEquals(Arrays.asList("2023010101", "2023010102", "2023010103"), messaged(String.format(note, TOMORROW)));
		assertTrue(cancel("fdy01", task, TODAY).get("success").asBoolean());
		// The creator's cancellation for today reaches all six students, and a student of class
		// 303 can then no longer sign in for today.
		assertEquals(6, messaged(String.format(note, TODAY)).size());
		assertEquals("当前时段签到任务已取消，无需签到", msg(signIn("2023030101", task, null)));

		// Refusals in order: the slot is already cancelled, two days ago is before the task and no
		// longer cancellable, eight days ahead is past the end date, and the date is missing.
		assertEquals("指定日期时段已取消，无需重复取消", msg(cancel("fdy01", task, TODAY)));
		assertEquals("指定日期时段已不可取消", msg(cancel("fdy01", task, NOW.minusDays(2).toString())));
		assertEquals("指定日期不在签到时间范围内，无需取消", msg(cancel("fdy01", task, NOW.plusDays(8).toString())));
		assertEquals("签到日期不能为空", msg(cancel("fdy01", task, null)));

		// Only today's cancellation appears on fdy01's page, although js01 also cancelled
		// tomorrow.
		JsonNode page = get("fdy01", "/signintaskcancelled/page", "taskId", id).get("data").get("records");
		assertEquals(1, page.size());
		assertEquals(TODAY, page.get(0).get("date").asText());
		// getList reports who cancelled: js01 (1002) for tomorrow and fdy01 (1001) for today. zr01
		// sees nothing for tomorrow.
		assertEquals("1002", get("js01", "/signintaskcancelled/getList", "taskId", id, "date", TOMORROW, "slotId", slot(task))
			.get("data").get(0).get("createUser").asText());
		assertEquals("1001", get("js01", "/signintaskcancelled/getList", "taskId", id, "date", TODAY, "slotId", slot(task))
			.get("data").get(0).get("createUser").asText());
		assertEquals(0, get("zr01", "/signintaskcancelled/getList", "taskId", id, "date", TOMORROW, "slotId", slot(task)).get("data").size());
	}

	@Test
	void correctReadAndExportResults() throws Exception {
		// class 303 is not in the creator's charge; the creator still sees it
		JsonNode task = task("fdy01", "2", "0", "301", "303");
		String id = task.get("id").asText(), slot = slot(task);
		// 2023010101 signs in today. Then fdy01 records a sign-in for roster 2002 yesterday; the
		// same request with an empty reason is refused.
		assertTrue(signIn("2023010101", task, null).get("success").asBoolean());
		assertTrue(changeSign(task, YESTERDAY, "2002", "手机没电").get("success").asBoolean());
		assertEquals("原因不能为空", msg(changeSign(task, YESTERDAY, "2003", "")));
		Map<String, Object> record = jdbc.queryForMap("SELECT * FROM TUTOR_SIGNIN_RECORD WHERE TASK_ID = ? AND ROSTER_ID = 2002", Long.valueOf(id));
		// The corrected sign-in is stamped at midnight of the date, with fdy01 (1001) as operator.
		assertEquals(Timestamp.valueOf(YESTERDAY + " 00:00:00"), record.get("SIGNIN_TIME"));
		assertEquals(1001L, record.get("OPERATOR_ID"));
		// Dates come newest first: today, then yesterday.
		assertEquals("[\"" + TODAY + "\",\"" + YESTERDAY + "\"]", get("fdy01", "/signinrecord/getDateListByTask", "taskId", id).get("data").toString());

		// Two classes give six people on the roster, and one has signed today.
		JsonNode page = get("fdy01", "/signinrecord/getSignedPage", "taskId", id, "date", TODAY, "slotId", slot);
		assertEquals(6, page.get("data").get("CNT_ROSTER_TOTAL").asInt());
		assertEquals(1, page.get("data").get("CNT_ROSTER_ALREADY").asInt());
		assertEquals(6, signed(page).size());
		assertTrue(signed(get("fdy01", "/signinrecord/getSignedPage", "taskId", id, "date", TODAY, "slotId", slot, "status", "1")).get(0)
			.startsWith("学生一|2023010101|信息学院|计算机科学与技术|2023|计科2023级1班|1|" + TODAY));
		// js01 sees only his three students. The correction row carries status 1, the midnight
		// time and the reason.
		List<String> yesterday = signed(get("js01", "/signinrecord/getSignedPageByMe", "taskId", id, "date", YESTERDAY, "slotId", slot));
		assertEquals(3, yesterday.size());
		assertTrue(yesterday.get(2).endsWith("|1|" + YESTERDAY + " 00:00:00|手机没电"));
		// The missing-date message is prefixed with the parameter's name.
		assertEquals("date:日期不能为空", msg(get("fdy01", "/signinrecord/getSignedPage", "taskId", id, "slotId", slot)));

		// one occurrence a day: 2001 missed yesterday's, 2002's correction (dated midnight) is not inside the slot
		JsonNode info = get("fdy01", "/signinrecord/getSignInfo", "userId", "2001", "beginTime", YESTERDAY + " 00:00:00",
			"overTime", TODAY + " 23:59:59").get("data");
		List<String> missed = new ArrayList<>();
		// Only this task's records contribute a date; rows of other tasks add an empty string.
		info.get("records").forEach(r -> missed.add(r.get("id").asText().equals(id) ? r.get("noSmartFormDateStart").asText() : ""));
		assertTrue(missed.contains(YESTERDAY + " 00:00:00") && !missed.contains(TODAY + " 00:00:00"));
		assertEquals("人员Id不可为空", msg(get("fdy01", "/signinrecord/getSignInfo")));
		JsonNode statistic = get("admin", "/signinrecord/getSignStatistic", "overTime", TODAY, "queryKey", "2023010103").get("data");
		// A lower bound only: this student went unsigned for both yesterday and today in this
		// task.
		assertTrue(statistic.get("noSigninList").get(0).get("noCompleteNum").asInt() >= 2);
		JsonNode all = get("admin", "/signinrecord/getAllSignInfo", "beginTime", YESTERDAY + " 00:00:00", "overTime", TODAY + " 23:59:59",
			"classId", "301").get("data");
		// Class 301 has three students.
		assertEquals(3, all.get("records").get("total").asInt());

		List<String> rows = rows(call("fdy01", json("/signinrecord/export", map("taskId", id, "slotId", slot,
			"dateRange", YESTERDAY + "~" + TODAY, "timeSlot", "00:00:00~23:59:59"))));
		// Six people over two days give twelve rows.
		assertEquals(12, rows.size());
		assertTrue(rows.contains("学生二|2023010102|学生|信息学院|计算机科学与技术|2023|计科2023级1班|" + YESTERDAY + "|代签|" + YESTERDAY + " 00:00:00"));
		// An unsigned row has no sign-in time, which reads back as "null".
		assertTrue(rows.contains("学生三|2023010103|学生|信息学院|计算机科学与技术|2023|计科2023级1班|" + TODAY + "|未签到|null"));
		assertEquals(1, rows.stream().filter(r -> r.contains(TODAY + "|已签到")).count());
		// an executor's export holds only the people in his charge
		assertEquals(3, rows(call("zr01", json("/signinrecord/export", map("taskId", id, "dateRange", TODAY + "~" + TODAY,
			"timeSlot", "00:00:00~23:59:59", "userId", "1003")))).size());
	}

	@Test
	void followAssignedTask() throws Exception {
		// Type "1" is an assigned task, and zr01 creates it with no classes.
		JsonNode task = task("zr01", "1", "0");
		String id = task.get("id").asText(), slot = slot(task), executors = task.get("executorSetId").asText();
		// T1001 and T1003 are added as executors, rosterType "2", by person number.
		select("zr01", executors, "2", "queryKey", "T1001");
		select("zr01", executors, "2", "queryKey", "T1003");
		// fdy01 (1001) adds class 302. This is the action counted as executed, while T1003 has
		// done nothing.
		select("fdy01", task.get("rosterSetId").asText(), "1", "classId", "302");
		assertTrue(signIn("2024020101", task, null).get("success").asBoolean());

		JsonNode executed = get("zr01", "/signinrecord/getExecutedPage", "taskId", id).get("data").get("records");
		assertEquals("T1001:1,T1003:0", executed.get(0).get("rosterNo").asText() + ":" + executed.get(0).get("status").asText() + ","
			+ executed.get(1).get("rosterNo").asText() + ":" + executed.get(1).get("status").asText());
		JsonNode assign = get("zr01", "/signinrecord/getSignedPageOfAssign", "taskId", id, "date", TODAY, "slotId", slot).get("data");
		// cntTotal and cntAlready are taken as JSON nodes, not text, so "3/1" shows they come back
		// as numbers.
		assertEquals("3/1", assign.get("pages").get("records").get(0).get("cntTotal") + "/" + assign.get("pages").get("records").get(0).get("cntAlready"));
		assertEquals(1, assign.get("CNT_ROSTER_ALREADY").asInt());
		List<String> mine = signed(get("zr01", "/signinrecord/getSignedPageByExecutor", "taskId", id, "date", TODAY, "slotId", slot, "executorId", "1001"));
		assertEquals(3, mine.size());
		assertTrue(mine.get(2).startsWith("学生四|2024020101|"));
		assertEquals("执行人id不能为空", msg(get("zr01", "/signinrecord/getSignedPageByExecutor", "taskId", id, "date", TODAY, "slotId", slot)));
		// A standard task is refused where an assigned one is required.
		assertEquals("指定任务非下派任务", msg(get("fdy01", "/signinrecord/getSignedPageOfAssign", "taskId",
			task("fdy01", "2", "0").get("id").asText(), "date", TODAY, "slotId", slot)));
		assertEquals(Arrays.asList("王辅导|T1001|信息学院|未读|已执行", "赵主任|T1003|经济管理学院|未读|未执行"),
			rows(call("zr01", json("/signinrecord/exportExecutorList", map("taskId", id)))));

		String remind = "请选择名单" + System.nanoTime(), late = "请签到" + System.nanoTime();
		// The task-level reminder reaches only the executor who has not executed, T1003.
		assertTrue(get("zr01", "/v1/api/signintask/sendMsgByTask", "taskId", id, "content", remind, "types", "sys").get("success").asBoolean());
		assertEquals(Collections.singletonList("T1003"), messaged(remind));
		get("zr01", "/v1/api/signintask/sendMsgByExecutorId", "taskId", id, "date", TODAY, "slotId", slot, "executorId", "1001",
			"content", late, "types", "sys");
		// The executor-level reminder reaches the two students under 1001 who have not signed.
		assertEquals(Arrays.asList("2024020102", "2024020103"), messaged(late));
		assertEquals("任务id不能为空", msg(get("zr01", "/v1/api/signintask/sendMsgByTask", "content", remind)));
	}

	/** Zips the photos as the account in the session and answers the zip's entries. */
	private List<String> zip(String account, MockHttpSession session, Map<String, Object> param) throws Exception {
		// The zip is built first and then downloaded in the same session, which carries the zip's
		// state between calls.
		String zip = body(call(account, json("/signinrecord/imgToZip", param).session(session))).get("data").get("zipNamePath").asText();
		MockHttpServletResponse download = call(account, MockMvcRequestBuilders.post("/signinrecord/downLoadImgZip").session(session)
			.param("zipPath", zip).param("taskName", "晚点名"));
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(download.getContentAsByteArray()))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.add(entry.getName());
			}
		}
		// Entries are sorted so the list compares equal whatever order the zip holds them in.
		Collections.sort(entries);
		return entries;
	}

	@Test
	void zipSigninPhotos() throws Exception {
		Path photo = Files.createTempFile("d4-photo", ".jpg");
		// The file starts with the JPEG start-of-image bytes, followed by three filler bytes.
		Files.write(photo, new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		JsonNode task = task("fdy01", "2", "1", "301", "302");
		for (String student : new String[]{"2023010101", "2023010102", "2024020101"}) {
			// Each photo is referenced by the temp file's URI.
			signIn(student, task, photo.toUri().toString());
		}
		// One folder per student, named number_name. classIdList [301] leaves out 2024020101 of
		// class 302.
		List<String> own = Arrays.asList("2023010101_学生一/签到拍照图片_1.jpg", "2023010102_学生二/签到拍照图片_1.jpg");
		MockHttpSession session = new MockHttpSession(), executor = new MockHttpSession();
		Map<String, Object> param = map("taskId", task.get("id").asText(), "slotId", slot(task), "taskAscription", "created", "classIdList", new int[]{301});
		assertEquals(own, zip("fdy01", session, param));
		String zip = (String) session.getAttribute("zipPath");
		JsonNode progress = body(call("fdy01", MockMvcRequestBuilders.get("/signinrecord/getImgZipProgress").session(session))).get("data");
		// A finished zip reports 100.00 progress and isFail 0.
		assertEquals("100.00|0", progress.get("progress").asText() + "|" + progress.get("isFail").asText());
		// A zipPath with parent segments appended is refused with this message.
		assertEquals("压缩包路径无效", msg(body(call("fdy01", MockMvcRequestBuilders.post("/signinrecord/downLoadImgZip").session(session)
			.param("zipPath", zip + "/../../etc/passwd").param("taskName", "x")))));
		call("fdy01", MockMvcRequestBuilders.post("/signinrecord/finishZipDownLoad").session(session));
		// Finishing the download deletes the zip file named in the session.
		assertFalse(new File(zip).exists());

		// js01 as executor gets the photos of his class only; a task without photos answers so
		param.put("taskAscription", "assigned");
		// Without a class filter, the assigned view still yields only js01's class.
		param.remove("classIdList");
		assertEquals(own, zip("js01", executor, param));
		call("js01", MockMvcRequestBuilders.post("/signinrecord/cancelZipExport").session(executor));
		// Cancelling marks isCancel true in the executor's session.
		assertEquals(true, executor.getAttribute("isCancel"));
		// For a task without photos, the refusal comes back under data, not in msg.
		assertEquals("该任务不存在或无图片可导出", body(call("fdy01", json("/signinrecord/imgToZip", map("taskId",
			task("fdy01", "2", "0").get("id").asText(), "taskAscription", "created")).session(session))).get("data").asText());
	}

	@Test
	void remindNonSigners() throws Exception {
		JsonNode task = task("fdy01", "2", "0", "302");
		// A second identical task for class 302, so each student who does not sign misses two
		// tasks.
		task("fdy01", "2", "0", "302");
		String id = task.get("id").asText(), content = "请完成签到" + System.nanoTime();
		signIn("2024020101", task, null);
		assertTrue(get("fdy01", "/v1/api/signintask/sendMsgByCurrent", "taskId", id, "date", TODAY, "slotId", slot(task),
			"content", content, "types", "sys").get("success").asBoolean());
		// The current-slot reminder reaches the two students who did not sign.
		assertEquals(Arrays.asList("2024020102", "2024020103"), messaged(content));
		get("fdy01", "/v1/api/signintask/sendMsgOne", "rosterNo", "2024020103", "content", content + "!", "types", "sys");
		assertEquals(Collections.singletonList("2024020103"), messaged(content + "!"));
		assertEquals("接收者不能为空", msg(get("fdy01", "/v1/api/signintask/sendMsgOne", "content", content)));
		assertEquals("日期不能为空", msg(get("fdy01", "/v1/api/signintask/sendMsgByCurrent", "taskId", id, "slotId", slot(task))));

		// the job scheduler calls without a token
		Timestamp before = new Timestamp(System.currentTimeMillis() - 1000);
		// A null account sends the request with no login.
		JsonNode sent = get(null, "/rpc/xxljob/sendMsgToNotSignin");
		assertTrue(sent.get("success").asBoolean() && msg(sent).startsWith("未签到学生="));
		String query = "SELECT PERSON_NO FROM THIRDPART_MESSAGE_RECORD WHERE ADDR_KEY_APP = 'tutor_sigin_wait_sigin' AND SEND_TIME >= ? AND CONTENT LIKE ?";
		assertTrue(jdbc.queryForList(query, String.class, before, "%【晚点名】签到任务未完成。").contains("2024020102"));
		// a student who missed two tasks is named once to his counsellor
		String toCounsellor = jdbc.queryForObject("SELECT CONTENT FROM THIRDPART_MESSAGE_RECORD WHERE ADDR_KEY_APP = 'tutor_sigin_wait_sigin'"
			+ " AND SEND_TIME >= ? AND PERSON_NO = 'T1001'", String.class, before);
		// A split limit of -1 keeps trailing empty strings, so the part count minus one equals the
		// name's occurrences; "a学生五b" gives two parts, one occurrence. queryForObject also
		// requires exactly one message to T1001.
		assertEquals(1, toCounsellor.split("学生五", -1).length - 1);
	}

	@Test
	void leaveStatus() throws Exception {
		// nanoTime gives ids that do not clash with rows from earlier runs.
		long id = System.nanoTime();
		// leave records come from the leave system; this service only reads them
		jdbc.update("INSERT INTO TUTOR_LEAVE_AND_BACK (id, STUDENT_ID, LEAVE_GO_ADDRESS, IS_BACK, create_time) VALUES (?, 2005, '330000,330100', '0', ?), (?, 2006, '110000', '1', ?)",
			id, Timestamp.valueOf(TODAY + " 08:00:00"), id + 1, Timestamp.valueOf(TODAY + " 08:00:00"));
		JsonNode away = get("fdy01", "/leaveandback/detail", "userId", "2005", "beginTime", TODAY + " 00:00:00", "overTime", TODAY + " 23:59:59").get("data");
		// Student 2005 left today and IS_BACK is '0', so today's window shows him on leave and
		// lists the record, with its id as a string.
		assertEquals("请假中", away.get("status").asText());
		assertTrue(away.get("records").toString().contains("\"id\":\"" + id + "\""));
		// Student 2006 is back ('1'), so he shows as normal.
		assertEquals("正常", get("fdy01", "/leaveandback/detail", "userId", "2006", "beginTime", TODAY + " 00:00:00", "overTime", TODAY + " 23:59:59")
			.get("data").get("status").asText());
		JsonNode later = get("fdy01", "/leaveandback/detail", "userId", "2005", "beginTime", TOMORROW + " 00:00:00", "overTime", TOMORROW + " 23:59:59").get("data");
		// Tomorrow's window holds no record, so 2005 shows as normal with an empty list.
		assertEquals("正常|0", later.get("status").asText() + "|" + later.get("records").size());
	}

}
