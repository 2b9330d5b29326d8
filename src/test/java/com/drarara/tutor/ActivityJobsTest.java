/*
 * Exercises the activity, selection, reminder, sign-up, export and question endpoints through the
 * request helpers of TutorTestSupport. Each outcome is checked either from the response's success
 * flag, msg or data, or by querying the message record and activity person tables directly with
 * jdbc. Each activity gets a subject made unique by a nanoTime suffix, so the LIKE searches only
 * find this run's rows. Most scenarios first obtain an id from the server, then select students,
 * and only then submit, because selection refers to the id before the activity exists.
 */
package com.drarara.tutor;

import com.alibaba.excel.EasyExcel;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

/**
 * A1-A10 and Q1 (notice/activity questions): the counsellor fdy01 creates an activity, picks students, publishes it now or
 * at a set time, reminds, cancels and exports; students (accounts = student numbers) sign up and ask questions.
 */
class ActivityJobsTest extends TutorTestSupport {

	/**
	 * The student numbers of users 2001 to 2004, as the message assertions pair them: 2001 is S1
	 * and 2004 is S4.
	 */
	private static final String S1 = "2023010101", S2 = "2023010102", S3 = "2023010103", S4 = "2024020101";

	/**
	 * Formats now plus the given seconds in the pattern the endpoints accept. at(-60) is a minute
	 * ago and at(86400) is a day ahead.
	 */
	private static String at(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000));
	}

	private static String subject(String name) {
		// The nanosecond suffix keeps subjects apart across tests and runs, because messaged
		// matches by substring.
		return name + System.nanoTime();
	}

	/** A JSON body from name, value pairs. */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> body = new HashMap<>();
		// The loop ends at i + 1 < length, so a trailing unpaired element is dropped. Null values
		// are kept, which lets a field be overridden to null.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			body.put((String) pairs[i], pairs[i + 1]);
		}
		return body;
	}

	private JsonNode select(String id, String selectType, Long... userIds) throws Exception {
		// selectType "1" adds the ids and "0" removes them, as a6 shows.
		return postJson("fdy01", "/activityperson/selectByIds", map("id", id, "selectType", selectType, "personnelIdList", Arrays.asList(userIds)));
	}

	/** Submits an activity (publishAt null: publish now; reminder by app; sign-up open a day) with extra fields as pairs. */
	private JsonNode submit(String id, String subject, String publishAt, Object... fields) throws Exception {
		// With no publish time, isNowPublish is "1". Sign-up closes a day ahead and the activity
		// ends two days ahead, so publish times past one day fail the ordering checks in a1.
		Map<String, Object> body = map("id", id, "subject", subject, "isNowPublish", publishAt == null ? "1" : "0", "publishTime", publishAt,
			"applyEndTime", at(86400), "endTime", at(172800), "msgRemindMode", "app");
		// Added after the defaults, so the caller's pairs replace them. For example,
		// "msgRemindMode", null clears the app reminder in a8.
		body.putAll(map(fields));
		return postJson("fdy01", "/activity/submit", body);
	}

	/** A new activity with the given students, submitted with the given fields; answers its id. */
	private String activity(String subject, String publishAt, List<Long> students, Object... fields) throws Exception {
		String id = newId();
		// Selection with no ids is refused by the endpoint, as a6 shows, so empty lists skip it.
		if (!students.isEmpty()) {
			select(id, "1", students.toArray(new Long[0]));
		}
		ok(submit(id, subject, publishAt, fields));
		return id;
	}

	private List<String> messaged(String content) {
		// One PERSON_NO per matching message row, sorted. A person with two matching messages
		// appears twice, which the list assertions rely on to prove single sends.
		return jdbc.queryForList("SELECT PERSON_NO FROM THIRDPART_MESSAGE_RECORD WHERE CONTENT LIKE ? ORDER BY PERSON_NO", String.class,
			"%" + content + "%");
	}

	private List<Long> persons(String id) {
		return jdbc.queryForList("SELECT USER_ID FROM TUTOR_ACTIVITY_PERSON WHERE ACTIVITY_ID = ? ORDER BY USER_ID", Long.class, Long.valueOf(id));
	}

	private JsonNode apply(String student, String id) throws Exception {
		return postJson(student, "/v1/api/tutor/activity/applied", map("activityId", id));
	}

	/** The rows of the first sheet of the .xlsx that the request answers (head: header rows skipped). */
	private List<Map<Integer, String>> sheet(MockHttpServletRequestBuilder request, int head) throws Exception {
		// headRowNumber skips that many header rows, and each remaining row maps column index to
		// cell text. With 0, the header itself is read as the first row.
		return EasyExcel.read(new ByteArrayInputStream(call("fdy01", request).getContentAsByteArray())).sheet(0).headRowNumber(head).doReadSync();
	}

	private static MockHttpServletRequestBuilder export(String json) {
		return MockMvcRequestBuilders.post("/activityperson/exportActivityPerson").contentType("application/json").content(json);
	}

	private JsonNode read(String student, String id) throws Exception {
		return postJson(student, "/v1/api/tutor/activity/readCancelMsg", map("activityId", id));
	}

	private String newId() throws Exception {
		// A fresh id from the server; no activity row exists for it until submit.
		return get("fdy01", "/activity/getActivityId").get("data").asText();
	}

	private JsonNode mine(String student, String subject) throws Exception {
		// The first page of the student's own activities, filtered by the unique subject.
		return get(student, "/v1/api/tutor/activity/getMyActivity", "queryKey", subject).get("data").get("records");
	}

	private static void ok(JsonNode r) {
		// The whole answer becomes the failure message.
		assertTrue(r.get("success").asBoolean(), r.toString());
	}

	private static String msg(JsonNode r) {
		return r.get("msg").asText();
	}

	@Test
	void a1SubmitNowPublishesAndSendsThePublishMessageToTheChosenStudents() throws Exception {
		String subject = subject("志愿者活动");
		// Students 2001 and 2002 are selected before submit, so publishing at once messages them.
		String id = activity(subject, null, Arrays.asList(2001L, 2002L));
		// Checks one row owned by user 1001 (the id of fdy01, as q1's answerUserId also shows)
		// whose publish time has already passed.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM TUTOR_ACTIVITY WHERE id = ? AND SUBJECT = ? AND create_user = 1001 AND PUBLISH_TIME < NOW()",
			Integer.class, Long.valueOf(id), subject));
		assertEquals(Arrays.asList(S1, S2), messaged("【" + subject + "】可以报名参加"));
	}

	@Test
	void a1SubmitRefusesBadTimesAndEditsOfPublishedOrCancelledActivities() throws Exception {
		String id = newId();
		// Checks come in this order: missing publish time, sign-up deadline after the end (3 days
		// against 2), publish time in the past, then publish time after the deadline (2 days
		// against 1).
		assertEquals("发布时间不能为空", msg(submit(id, "x", null, "isNowPublish", "0")));
		assertEquals("报名截止时间应在活动结束时间之前", msg(submit(id, "x", null, "applyEndTime", at(3 * 86400))));
		assertEquals("发布时间不得早于当前时间", msg(submit(id, "x", at(-60))));
		assertEquals("发布时间应在报名截止时间之前", msg(submit(id, "x", at(2 * 86400))));
		// None of the refused submits leaves a row.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM TUTOR_ACTIVITY WHERE id = ?", Integer.class, Long.valueOf(id)));

		String timed = activity(subject("草稿"), at(3600), Collections.<Long>emptyList());
		String edited = subject("改过");
		// A timed activity not yet published can still be edited.
		ok(submit(timed, edited, at(7200)));
		assertEquals(edited, jdbc.queryForObject("SELECT SUBJECT FROM TUTOR_ACTIVITY WHERE id = ?", String.class, Long.valueOf(timed)));
		String published = activity(subject("已发布"), null, Collections.<Long>emptyList());
		assertEquals("已发布的活动不可编辑", msg(submit(published, "x", null)));
		// The cancel answer is not checked here; the next refusal shows that it took effect.
		post("fdy01", "/activity/cancelActivity", "id", timed, "content", "取消");
		assertEquals("活动已取消", msg(submit(timed, "x", at(3600))));
	}

	@Test
	void a2TimedPublicationSendsThePublishMessageFiveSecondsAfterThePublishTime() throws Exception {
		// a minute ahead at second 57, so the run time (+5 s) falls into the next minute
		Calendar publish = Calendar.getInstance();
		// Adding 60 s and then setting the second to 57 puts the publish time 57 to 117 s ahead.
		// For example, 10:00:20 becomes 10:01:57.
		publish.add(Calendar.SECOND, 60);
		publish.set(Calendar.SECOND, 57);
		publish.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String subject = subject("定时讲座"), moved = subject("改期讲座"), cancelled = subject("取消讲座"), removed = subject("删除讲座");
		String early = subject("提前讲座");
		// User 2004 (S4) should get the message only after the timed run.
		activity(subject, format.format(publish.getTime()), Arrays.asList(2004L));
		// edited from a minute later to the same time; cancelled and removed before their time
		String movedId = activity(moved, format.format(new Date(publish.getTimeInMillis() + 60000)), Arrays.asList(2005L));
		ok(submit(movedId, moved, format.format(publish.getTime())));
		post("fdy01", "/activity/cancelActivity", "id", activity(cancelled, format.format(publish.getTime()), Arrays.asList(2006L)), "content", "取消");
		// Removing is allowed here because the activity is not yet published, unlike the published
		// one in a4.
		post("fdy01", "/activity/remove", "ids", activity(removed, format.format(publish.getTime()), Arrays.asList(2001L)));
		String earlyId = activity(early, format.format(publish.getTime()), Arrays.asList(2002L));
		ok(post("fdy01", "/activity/publish", "id", earlyId));
		ok(post("fdy01", "/activity/cancelPublish", "id", earlyId));
		// User 2003 is added after the withdrawal; the final assertion shows that no timed message
		// reaches this student either.
		select(earlyId, "1", 2003L);
		// Nothing may be sent before the publish time.
		assertTrue(messaged(subject).isEmpty());
		long deadline = publish.getTimeInMillis() + 40000;
		// Polls once a second until both timed messages exist, giving up 40 s after the publish
		// time.
		while ((messaged(subject).isEmpty() || messaged(moved).isEmpty()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(1000);
		}
		// Waits 2 s more so that any extra sends land before the single-recipient assertions.
		Thread.sleep(2000);
		assertEquals(Collections.singletonList(S4), messaged("【" + subject + "】可以报名参加"));
		// queryForObject needs exactly one row, so this also proves a single send. The check below
		// requires the send to be at least 5 s after the publish time.
		Timestamp sent = jdbc.queryForObject("SELECT SEND_TIME FROM THIRDPART_MESSAGE_RECORD WHERE CONTENT LIKE ?", Timestamp.class, "%" + subject + "%");
		assertTrue(sent.getTime() >= publish.getTimeInMillis() + 5000, "sent at " + sent);
		assertEquals(Collections.singletonList("2024020102"), messaged("【" + moved + "】可以报名参加"));
		assertTrue(messaged("【" + cancelled + "】可以报名参加").isEmpty() && messaged("【" + removed + "】可以报名参加").isEmpty());
		// published at once before its time, then withdrawn: the timed message does not go out
		assertEquals(Collections.singletonList(S2), messaged("【" + early + "】可以报名参加"));
	}

	@Test
	void a3PublishAndWithdrawWithTheirStateRules() throws Exception {
		String subject = subject("定时活动");
		String id = activity(subject, at(3600), Arrays.asList(2001L));
		// An activity that is only timed counts as unpublished, so it cannot be withdrawn.
		assertEquals("活动未发布", msg(post("fdy01", "/activity/cancelPublish", "id", id)));
		ok(post("fdy01", "/activity/publish", "id", id));
		// Publishing by hand sends the message at once, ahead of the set time.
		assertEquals(Collections.singletonList(S1), messaged("【" + subject + "】"));
		assertEquals("活动已发布", msg(post("fdy01", "/activity/publish", "id", id)));
		ok(apply(S1, id));
		// Student 2002 is added after publication; they are messaged only on the republish below.
		select(id, "1", 2002L);

		ok(post("fdy01", "/activity/cancelPublish", "id", id));
		// Withdrawing clears the publish time and stamps the cancel-publish time.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM TUTOR_ACTIVITY WHERE id = ? AND PUBLISH_TIME IS NULL AND CANCEL_PUBLISH_TIME IS NOT NULL",
			Integer.class, Long.valueOf(id)));
		// publishing again: unapplied students get the activity, applied ones the change notice
		String changed = "SELECT COUNT(*) FROM THIRDPART_MESSAGE_RECORD WHERE PERSON_NO = '" + S1 + "' AND CONTENT LIKE '您参与的活动进行了重新发布%'";
		// The change notice text carries no unique subject, so the count before and after is
		// compared instead.
		int before = jdbc.queryForObject(changed, Integer.class);
		ok(post("fdy01", "/activity/publish", "id", id));
		// S1 appears once here, so the change notice S1 receives does not contain the bracketed
		// subject; S2 gets the plain publish message.
		assertEquals(Arrays.asList(S1, S2), messaged("【" + subject + "】"));
		assertEquals(before + 1, jdbc.queryForObject(changed, Integer.class));
		// Id "1" matches no activity.
		assertEquals("活动不存在", msg(post("fdy01", "/activity/publish", "id", "1")));
		post("fdy01", "/activity/cancelActivity", "id", id, "content", "取消");
		assertEquals("活动已取消", msg(post("fdy01", "/activity/publish", "id", id)));
	}

	@Test
	void a4CancelTellsAppliedStudentsAndRemoveKeepsPublishedActivities() throws Exception {
		String subject = subject("取消的活动");
		String cancelled = activity(subject, null, Arrays.asList(2001L, 2002L));
		apply(S1, cancelled);
		// An empty reason falls back to "发起者取消". Only S1, who applied, is told; S2 gets nothing.
		ok(post("fdy01", "/activity/cancelActivity", "id", cancelled, "content", ""));
		assertEquals(Collections.singletonList(S1), messaged("您报名的活动【" + subject + "】，已取消进行，取消原因为：发起者取消。"));
		assertEquals("活动已取消", msg(post("fdy01", "/activity/cancelActivity", "id", cancelled, "content", "x")));
		assertEquals("活动不存在或已删除", msg(post("fdy01", "/activity/cancelActivity", "id", "1", "content", "x")));

		String running = activity(subject("进行中"), null, Arrays.asList(2003L));
		// Three ids: the cancelled one is deleted, the published one is refused, and the missing
		// id "1" also counts as a failure, giving 1 deleted and 2 failed.
		assertEquals("操作成功，删除1条，失败2条 (已公布的活动，不可删除)", msg(post("fdy01", "/activity/remove", "ids", cancelled + "," + running + ",1")));
		// The row is soft-deleted and its selected persons are removed.
		assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM TUTOR_ACTIVITY WHERE id = ?", Integer.class, Long.valueOf(cancelled)));
		assertTrue(persons(cancelled).isEmpty());
		assertEquals(Collections.singletonList(2003L), persons(running));
	}

	@Test
	void a5PageShowsOnlyTheCallersActivitiesWithStatusAndCounts() throws Exception {
		String key = subject("浏览");
		String published = activity(key + "甲", null, Arrays.asList(2001L, 2002L));
		activity(key + "乙", at(3600), Collections.<Long>emptyList());
		apply(S1, published);
		JsonNode records = get("fdy01", "/activity/page", "queryKey", key).get("data").get("records");
		assertEquals(2, records.size());
		// One activity is published and one is timed; their statuses sum to 3, and the filter
		// below shows exactly one has status 2.
		assertEquals(3, records.get(0).get("activityStatus").asInt() + records.get(1).get("activityStatus").asInt());
		assertEquals(1, get("fdy01", "/activity/page", "queryKey", key, "activityStatus", "2").get("data").get("records").size());
		// Another account, zr01, sees none of fdy01's activities.
		assertEquals(0, get("zr01", "/activity/page", "queryKey", key).get("data").get("records").size());
		JsonNode detail = get("fdy01", "/activity/detail", "id", published).get("data");
		assertEquals(key + "甲", detail.get("subject").asText());
		assertEquals("2", detail.get("activityCount").asText());
		assertEquals("1", detail.get("applyNum").asText());
		// 1 applied of 2 selected is 50%, shown with two decimals.
		assertEquals("50.00%", detail.get("activityRadio").asText());
	}

	@Test
	void a6WebSelectionAddsAndRemovesStudentsByIdOrCondition() throws Exception {
		String id = newId();
		// Selection answers the activity id.
		assertEquals(id, select(id, "1", 2001L, 2002L).get("data").asText());
		// 2002 is already present and stays as a single row.
		select(id, "1", 2002L, 2003L);
		assertEquals(Arrays.asList(2001L, 2002L, 2003L), persons(id));
		// 2009 was never selected, and removing it changes nothing.
		select(id, "0", 2002L, 2009L);
		assertEquals(Arrays.asList(2001L, 2003L), persons(id));
		JsonNode page = get("fdy01", "/activityperson/page", "activityId", id, "queryKey", "学生三").get("data");
		assertEquals("计科2023级1班", page.get("records").get(0).get("className").asText());
		JsonNode unselected = get("fdy01", "/activityperson/getStudentPage", "id", id, "isSelect", "0", "queryKey", "20230101").get("data");
		// "20230101" matches S1 to S3. S1 and S3 are selected, so only S2 is unselected.
		assertEquals(1, unselected.get("total").asInt());
		assertEquals(S2, unselected.get("records").get(0).get("personnelNo").asText());
		assertEquals(2, get("fdy01", "/activityperson/getStudentPage", "id", id, "isSelect", "1").get("data").get("total").asInt());

		Map<String, Object> condition = map("id", id, "selectType", "1", "deptIdList", Collections.singletonList(102L));
		assertEquals(id, postJson("fdy01", "/activityperson/selectByCondition", condition).get("data").asText());
		// The earlier 2001 and 2003 are still present, so selecting by condition adds without
		// replacing.
		assertTrue(persons(id).containsAll(Arrays.asList(2001L, 2003L, 2007L, 2008L, 2009L)));
		condition.put("selectType", "0");
		postJson("fdy01", "/activityperson/selectByCondition", condition);
		// Removing by the same condition leaves exactly the two earlier students.
		assertEquals(Arrays.asList(2001L, 2003L), persons(id));
	}

	@Test
	void a6WebSelectionAnswersTheCodesMessagesForMissingOrWrongValues() throws Exception {
		String id = newId();
		assertEquals("是否已选择[isSelect]不能为空", msg(get("fdy01", "/activityperson/getStudentPage", "id", id)));
		assertEquals("活动Id不能为空", msg(get("fdy01", "/activityperson/getStudentPage", "isSelect", "0")));
		assertEquals("是否选择, 人员集合, 活动id均不能为空", msg(select(id, "1")));
		// For these cases the message comes inside data, not at the top level.
		assertEquals("是否选择参数不合法", msg(select(id, "2", 2001L).get("data")));
		Map<String, Object> condition = map("id", id, "selectType", "1", "queryKey", "无此人");
		assertEquals("无符合指定条件人员信息", msg(postJson("fdy01", "/activityperson/selectByCondition", condition).get("data")));
		condition.remove("selectType");
		assertEquals("是否选择不能为空", msg(postJson("fdy01", "/activityperson/selectByCondition", condition)));
	}

	@Test
	void a6MobileSelectionByTreeLevelAndClass() throws Exception {
		String id = newId();
		Map<String, Object> body = map("taskId", id, "selectedLevel", "LEVEL_MAJOR", "selectType", "1", "majorId", 202L);
		ok(postJson("fdy01", "/v1/api/tutor/activity/selectOperation", body));
		body.put("selectedLevel", "LEVEL_CLASS");
		body.put("classId", 301L);
		body.remove("majorId");
		postJson("fdy01", "/v1/api/tutor/activity/selectOperation", body);
		// Major 202 and class 301 together cover students 2001 to 2006.
		assertTrue(persons(id).containsAll(Arrays.asList(2001L, 2002L, 2003L, 2004L, 2005L, 2006L)));
		body.put("selectType", "0");
		body.put("queryKey", S2);
		// With queryKey, removal hits only the matching student of the class.
		postJson("fdy01", "/v1/api/tutor/activity/selectOperation", body);
		assertTrue(persons(id).contains(2001L) && !persons(id).contains(2002L));

		JsonNode tree = get("fdy01", "/v1/api/tutor/activity/getStudentTree", "taskId", id).get("data");
		assertEquals("信息学院", tree.get(0).get("title").asText());
		// One student of the first faculty was removed, so its selected count is one short of its
		// total.
		assertEquals(tree.get(0).get("count").asInt() - 1, tree.get(0).get("selectedNum").asInt());
		assertEquals(0, tree.get(1).get("selectedNum").asInt());
		get("fdy01", "/v1/api/tutor/activity/getStudentByClassId", "taskId", id, "classId", "301").get("data")
			.forEach(s -> assertEquals(S2.equals(s.get("studentNo").asText()) ? "0" : "1", s.get("isSelected").asText()));

		assertEquals("活动ID不可为空", msg(get("fdy01", "/v1/api/tutor/activity/getStudentTree")));
		body.put("selectedLevel", "LEVEL_SCHOOL");
		// LEVEL_SCHOOL is not an accepted level.
		assertEquals("选择层级[selectedLevel]类型错误", msg(postJson("fdy01", "/v1/api/tutor/activity/selectOperation", body)));
		body.remove("selectType");
		assertEquals("活动Id[taskId],,选择层级[selectedLevel],选择类型[selectType]不可为空", msg(postJson("fdy01", "/v1/api/tutor/activity/selectOperation", body)));
	}

	@Test
	void a7ExcelImportAddsValidRowsAndExportsTheRejectedOnes() throws Exception {
		// Reading with 0 header rows returns the header itself, whose first cell is the number
		// column title.
		assertEquals("学号/教工号", sheet(MockMvcRequestBuilders.post("/activityperson/exportTemplate"), 0).get(0).get(0));
		String id = newId();
		select(id, "1", 2004L);
		List<PersonnelSetTemplate> rows = new ArrayList<>();
		// Rows, in order: valid S3, a repeat of S3, an unknown number, a wrong name for S2, a
		// missing number, and S4, who is already selected.
		for (String[] r : new String[][]{{S3, "学生三"}, {S3, null}, {"9999999999", "无名"}, {S2, "错名"}, {null, "某人"}, {S4, null}}) {
			PersonnelSetTemplate row = new PersonnelSetTemplate();
			row.setStudentNo(r[0]);
			row.setStudentName(r[1]);
			rows.add(row);
		}
		ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		EasyExcel.write(xlsx, PersonnelSetTemplate.class).sheet("数据").doWrite(rows);
		JsonNode imported = body(call("fdy01", multipart("/activityperson/importExcel")
			.file(new MockMultipartFile("file", "p.xlsx", null, xlsx.toByteArray())).param("setId", id)));
		assertEquals("导入成功1条，失败5条", msg(imported));
		// Only the valid S3 row (2003) is added to the preselected 2004.
		assertEquals(Arrays.asList(2003L, 2004L), persons(id));

		List<String> messages = new ArrayList<>();
		sheet(MockMvcRequestBuilders.post("/activityperson/exportError"), 1).forEach(r -> messages.add(r.get(2)));
		// One error text per rejected row, in the same order, read from the third column.
		assertEquals(Arrays.asList("[学号]在表格中已存在;", "[学号]校验不通过，请检查学号是否存在", "[学号][姓名]不匹配;", "[学号]不能为空;",
			"[学号]" + S4 + "已被选择"), messages);
	}

	@Test
	void a8RemindersGoToTheChosenGroupOnlyForPublishedActivities() throws Exception {
		String subject = subject("提醒");
		String id = activity(subject, null, Arrays.asList(2001L, 2002L, 2003L));
		apply(S1, id);
		String content = subject("请尽快报名");
		ok(get("fdy01", "/activity/sendApplyMsg", "id", id, "remindObj", "noRead", "content", content));
		// "noRead" sends only to students who have not applied: S1 applied, so S2 and S3 are
		// reminded.
		assertEquals(Arrays.asList(S2, S3), messaged(content));
		String all = subject("全部提醒");
		get("fdy01", "/activity/sendApplyMsg", "id", id, "remindObj", "all", "content", all);
		assertEquals(Arrays.asList(S1, S2, S3), messaged(all));
		select(id, "1", 2004L);
		ok(get("fdy01", "/activity/sendNewStuMsg", "id", id));
		// S1 to S3 already had the publish message, and each appears once, so only the new student
		// 2004 got a copy.
		assertEquals(Arrays.asList(S1, S2, S3, S4), messaged("【" + subject + "】可以报名参加"));

		String timed = activity(subject("未发布"), at(3600), Arrays.asList(2001L));
		assertEquals("活动未发布", msg(get("fdy01", "/activity/sendApplyMsg", "id", timed)));
		// The new-student message is accepted even while the activity is unpublished.
		ok(get("fdy01", "/activity/sendNewStuMsg", "id", timed));
		// Overrides the default app reminder with null, so there is no reminder strategy.
		String silent = activity(subject("无提醒"), null, Arrays.asList(2001L), "msgRemindMode", null);
		assertEquals("未配置提醒策略", msg(get("fdy01", "/activity/sendApplyMsg", "id", silent)));
		assertEquals("活动Id不可为空", msg(get("fdy01", "/activity/sendApplyMsg")));
		post("fdy01", "/activity/cancelActivity", "id", id, "content", "取消");
		assertEquals("活动已取消", msg(get("fdy01", "/activity/sendApplyMsg", "id", id)));
		assertEquals("活动已取消", msg(get("fdy01", "/activity/sendNewStuMsg", "id", id)));
	}

	@Test
	void a9StudentsSignUpWithinTheLimitAndAcknowledgeACancellation() throws Exception {
		String subject = subject("限额活动");
		// Sign-up is limited to one person.
		String id = activity(subject, null, Arrays.asList(2001L, 2002L), "isLimitApplyNum", "1", "limitApplyNum", 1);
		assertEquals("未取消的活动", msg(read(S1, id)));
		ok(apply(S1, id));
		// S2 is selected but the single place is taken.
		assertEquals("活动报名人数已达上限, 下次早点来哦!", msg(apply(S2, id)));
		assertEquals("未选择该学生参加活动", msg(apply(S3, id)));
		assertEquals("1", jdbc.queryForObject("SELECT IS_APPLY FROM TUTOR_ACTIVITY_PERSON WHERE ACTIVITY_ID = ? AND USER_ID = 2001", String.class, Long.valueOf(id)));
		JsonNode mine = mine(S1, subject).get(0);
		assertEquals("1", mine.get("isApply").asText());
		assertEquals("1", mine.get("applyStatus").asText());
		// S2 sees status "5", a different state from S1's "1" once the limit is reached.
		assertEquals("5", mine(S2, subject).get(0).get("applyStatus").asText());
		assertEquals(0, mine(S3, subject).size());

		post("fdy01", "/activity/cancelActivity", "id", id, "content", "天气原因");
		assertEquals("活动已取消", msg(apply(S2, id)));
		ok(read(S1, id));
		assertEquals("1", jdbc.queryForObject("SELECT IS_CANCEL_READ FROM TUTOR_ACTIVITY_PERSON WHERE ACTIVITY_ID = ? AND USER_ID = 2001", String.class, Long.valueOf(id)));
		assertEquals("该学生未报名活动", msg(read(S2, id)));
		// After a cancellation, S1's applied activity shows status "3".
		assertEquals("3", mine(S1, subject).get(0).get("applyStatus").asText());

		// A timed activity that is not yet published is outside its sign-up window.
		assertEquals("不在报名时间内", msg(apply(S1, activity(subject("未开始"), at(3600), Arrays.asList(2001L)))));
		assertEquals("未选择学生范围", msg(apply(S1, activity(subject("无人"), null, Collections.<Long>emptyList()))));
		assertEquals("活动不存在", msg(apply(S1, "1")));
	}

	@Test
	void a10RatioAndExportOfTheParticipants() throws Exception {
		String id = activity(subject("导出"), null, Arrays.asList(2001L, 2002L, 2004L));
		apply(S2, id);
		JsonNode radio = get("fdy01", "/activityperson/getApplyRadio", "activityId", id).get("data");
		assertEquals(3, radio.get("count").asInt());
		assertEquals(1, radio.get("applyNum").asInt());
		// 1 applied of 3 selected gives "33.33%".
		assertEquals("33.33%", radio.get("applyRadio").asText());

		List<Map<Integer, String>> rows = sheet(export("{\"activityId\":\"" + id + "\"}"), 1);
		assertEquals(3, rows.size());
		// Rows follow the selected students, and the third holds S4's number, name and class.
		assertEquals(Arrays.asList(S4, "学生四", "软件2024级1班"), Arrays.asList(rows.get(2).get(0), rows.get(2).get(1), rows.get(2).get(2)));
		// With isApply "1", only S2, who applied, is exported.
		assertEquals(S2, sheet(export("{\"activityId\":\"" + id + "\",\"isApply\":\"1\"}"), 1).get(0).get(0));
	}

	@Test
	void q1StudentsAskOnActivitiesAndNoticesAndTheCounsellorAnswersAndPublishes() throws Exception {
		String id = activity(subject("问答"), null, Arrays.asList(2001L, 2002L));
		String question = subject("需要带电脑吗");
		Map<String, Object> ask = map("taskId", id, "taskType", "activity", "questionContent", question);
		ok(postJson(S1, "/questionshare/save", ask));
		ask.put("questionContent", subject("能带同学吗"));
		postJson(S2, "/questionshare/save", ask);
		JsonNode mine = get(S1, "/questionshare/getMyQuestions", "taskId", id, "taskType", "activity").get("data");
		// S1 sees only their own question, not S2's.
		assertEquals(1, mine.size());
		assertEquals("学生一", mine.get(0).get("personName").asText());
		assertEquals("0", mine.get(0).get("isAnswer").asText());
		String qid = mine.get(0).get("id").asText();

		// A question must be answered before it can be made public.
		assertEquals("指定问题未回复，不可公开", msg(post("fdy01", "/questionshare/changePublic", "id", qid, "isPublish", "1")));
		Map<String, Object> answer = map("id", qid);
		assertEquals("回复内容不能为空", msg(postJson("fdy01", "/questionshare/answer", answer)));
		answer.put("answerContent", "需要");
		ok(postJson("fdy01", "/questionshare/answer", answer));
		// An answered question stays hidden from other students until it is made public.
		assertEquals(0, get(S2, "/questionshare/getPublicQuestions", "taskId", id, "taskType", "activity").get("data").size());
		ok(post("fdy01", "/questionshare/changePublic", "id", qid, "isPublish", "1"));
		JsonNode open = get(S2, "/questionshare/getPublicQuestions", "taskId", id, "taskType", "activity").get("data");
		assertEquals(question, open.get(0).get("questionContent").asText());
		assertEquals("需要", open.get(0).get("answerContent").asText());
		JsonNode detail = get(S1, "/questionshare/detail", "id", qid).get("data");
		// The answerer is user 1001, the account fdy01.
		assertEquals("1001", detail.get("answerUserId").asText());
		assertEquals(S1, detail.get("personNo").asText());

		Map<String, Object> notice = map("title", subject("宿舍检查"), "content", "周五检查", "personnelType", "1", "priority", "1", "feedbackDeadLine", at(-60));
		ask.put("taskId", postJson("fdy01", "/notification/submit", notice).get("data").get("id").asText());
		ask.put("taskType", "notification");
		// The notice's feedback deadline is a minute past, so the question is refused.
		assertEquals("问题反馈时间已截止", msg(postJson(S1, "/questionshare/save", ask)));
		notice.put("feedbackDeadLine", at(3600));
		ask.put("taskId", postJson("fdy01", "/notification/submit", notice).get("data").get("id").asText());
		ok(postJson(S1, "/questionshare/save", ask));
		ask.put("taskId", "1");
		assertEquals("指定任务不存在", msg(postJson(S1, "/questionshare/save", ask)));
		ask.put("taskType", "meeting");
		// Only "activity" and "notification" appear as accepted task types here; "meeting" is
		// refused.
		assertEquals("任务类型不正确", msg(postJson(S1, "/questionshare/save", ask)));
		ask.put("questionContent", "");
		// An empty question is refused even while the task type is wrong, so content is checked
		// first.
		assertEquals("问题内容不能为空", msg(postJson(S1, "/questionshare/save", ask)));
		answer.put("id", "1");
		assertEquals("指定问题不存在", msg(postJson("fdy01", "/questionshare/answer", answer)));
	}

}
