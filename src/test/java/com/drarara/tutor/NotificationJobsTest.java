/*
 * Runs the notification endpoints end to end as the counsellor fdy01, a teacher and students, and
 * checks both the JSON answers and the rows behind them through jdbc. The helpers submit a
 * notification, add or remove recipients by id, and read back the recipient user ids and the
 * message records that carry a given title. Each test builds its own notification, and its title
 * ends in System.nanoTime, so queries by title in the shared tables see only that test's rows. The
 * fixed user ids, person numbers, departments, classes and conditions used throughout must match
 * rows already in the test database.
 */
package com.drarara.tutor;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

/**
 * N1-N8: a counsellor writes a notification, chooses recipients, publishes it and follows who has read it;
 * recipients read and confirm.
 */
class NotificationJobsTest extends TutorTestSupport {

	/** Submits a notification of the counsellor fdy01 (title, content, priority 1, remind by app) and answers its id. */
	private String create(String title, String personnelType, String... fields) throws Exception {
		Map<String, Object> body = new HashMap<>();
		body.put("title", title);
		body.put("content", title + "的内容");
		body.put("personnelType", personnelType);
		body.put("priority", "1");
		body.put("msgRemindMode", "app");
		// Extra fields come in key, value pairs and are put after the defaults, so a pair such as
		// "msgRemindMode", "" overrides one. With an odd count the last key is dropped, because
		// the loop needs i + 1 inside the array.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.put(fields[i], fields[i + 1]);
		}
		// The id comes back as text. When the body carries an id from getNotificationId, the
		// answer keeps that id, as the first test asserts.
		return postJson("fdy01", "/notification/submit", body).get("data").get("id").asText();
	}

	/**
	 * The tests show that selectType "1" adds and "0" removes: removing 1002 and then adding 1003
	 * and 1001 leaves 1001 and 1003. setType "1" is used with the 200x users and "2" with the 100x
	 * users. With no user ids the list is empty, which the endpoint refuses.
	 */
	private JsonNode select(String id, String selectType, String setType, Long... userIds) throws Exception {
		Map<String, Object> body = new HashMap<>();
		body.put("id", id);
		body.put("selectType", selectType);
		body.put("setType", setType);
		body.put("personnelIdList", Arrays.asList(userIds));
		return postJson("fdy01", "/notificationperson/selectByIds", body);
	}

	private List<Long> recipients(String id) {
		// Soft-deleted rows are skipped. Sorting by USER_ID lets tests compare lists whatever
		// order the people were selected in.
		return jdbc.queryForList("SELECT USER_ID FROM TUTOR_NOTIFICATION_PERSON WHERE is_deleted = 0 AND NOTIFICATION_ID = ? ORDER BY USER_ID",
			Long.class, Long.valueOf(id));
	}

	private List<String> messaged(String title) {
		// Matches on the title in square brackets anywhere in CONTENT and answers person numbers,
		// not user ids, sorted ascending.
		return jdbc.queryForList("SELECT PERSON_NO FROM THIRDPART_MESSAGE_RECORD WHERE CONTENT LIKE ? ORDER BY PERSON_NO", String.class,
			"%[" + title + "]%");
	}

	private static String title(String name) {
		// The nanoTime suffix keeps titles from earlier runs or other tests out of the title-based
		// lookups and queryKey searches.
		return name + System.nanoTime();
	}

	@Test
	void n1SubmitKeepsAnIssuedIdAndDeleteNullDropsRecipientsOfAnUnsavedNotification() throws Exception {
		// An id can be issued before anything is saved. Submitting with that id stores the
		// notification under it instead of allocating another.
		String id = get("fdy01", "/notification/getNotificationId").get("data").asText();
		String title = title("考试安排");
		assertEquals(id, create(title, "1", "id", id, "personSelectType", "01"));
		Map<String, Object> row = jdbc.queryForMap("SELECT TITLE, create_user, tenant_id FROM TUTOR_NOTIFICATION WHERE ID = ?", Long.valueOf(id));
		assertEquals(title, row.get("TITLE"));
		// fdy01 is user 1001, so the creator column records the calling account.
		assertEquals(1001L, ((Number) row.get("create_user")).longValue());

		// This second id is never submitted, so recipients hang off a notification that has no row
		// until deleteNullById drops them.
		String unsaved = get("fdy01", "/notification/getNotificationId").get("data").asText();
		select(unsaved, "1", "1", 2001L, 2002L);
		assertEquals(2, recipients(unsaved).size());
		assertTrue(post("fdy01", "/notification/deleteNullById", "id", unsaved).get("success").asBoolean());
		assertTrue(recipients(unsaved).isEmpty());
	}

	@Test
	void n1SubmitChecksEveryRequiredField() throws Exception {
		// Each case blanks one required field with a single space while the other three stay
		// valid. The expected messages show that whitespace counts as empty, not only a missing
		// value.
		String[][] cases = {{"title", "通知标题不可为空!"}, {"content", "通知内容更不可为空!"}, {"personnelType", "通知人员类型不可为空!"},
			{"priority", "通知优先度不可为空!"}};
		for (String[] c : cases) {
			Map<String, Object> body = new HashMap<>();
			body.put("title", "t");
			body.put("content", "c");
			body.put("personnelType", "1");
			body.put("priority", "1");
			body.put(c[0], " ");
			assertEquals(c[1], postJson("fdy01", "/notification/submit", body).get("msg").asText());
		}
	}

	@Test
	void n2PublishMessagesTheRecipientsAndCancelAndRemoveFollowThePublishState() throws Exception {
		String title = title("宿舍检查");
		// The notification starts as a draft. Recipients are added before publishing so that
		// publishing has someone to message.
		String id = create(title, "1", "personSelectType", "01");
		select(id, "1", "1", 2001L, 2004L);
		assertTrue(post("fdy01", "/notification/publish", "id", id).get("success").asBoolean());
		assertNotNull(jdbc.queryForObject("SELECT PUBLISH_TIME FROM TUTOR_NOTIFICATION WHERE ID = ?", Object.class, Long.valueOf(id)));
		// Publishing writes a message record for each recipient, keyed by person number. Here two
		// selected users give two records.
		assertEquals(Arrays.asList("2023010101", "2024020101"), messaged(title));

		String draft = create(title("草稿"), "1");
		// Removal works item by item: the published notification is refused and counted as a
		// failure, while the draft is soft-deleted (is_deleted becomes 1).
		assertEquals("操作成功，删除1条，失败1条 (已发布的通知，不可删除)", post("fdy01", "/notification/remove", "ids", id + "," + draft).get("msg").asText());
		assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM TUTOR_NOTIFICATION WHERE ID = ?", Integer.class, Long.valueOf(draft)));

		// Cancelling clears PUBLISH_TIME and stamps CANCEL_PUBLISH_TIME, which makes the
		// notification removable again.
		assertTrue(post("fdy01", "/notification/cancelPublish", "id", id).get("success").asBoolean());
		Map<String, Object> row = jdbc.queryForMap("SELECT PUBLISH_TIME, CANCEL_PUBLISH_TIME FROM TUTOR_NOTIFICATION WHERE ID = ?", Long.valueOf(id));
		assertNull(row.get("PUBLISH_TIME"));
		assertNotNull(row.get("CANCEL_PUBLISH_TIME"));
		assertTrue(post("fdy01", "/notification/remove", "ids", id).get("msg").asText().contains("删除1条，失败0条"));
		// Removing the notification also takes its recipient rows, or at least marks them deleted,
		// since recipients() filters on is_deleted.
		assertTrue(recipients(id).isEmpty());
	}

	@Test
	void n2PublishStateRules() throws Exception {
		String id = create(title("状态"), "1", "personSelectType", "01");
		// Order matters: cancelling a never-published notification fails, publishing an unknown id
		// fails, publishing twice fails, and a published notification cannot be edited.
		assertEquals("通知未发布", post("fdy01", "/notification/cancelPublish", "id", id).get("msg").asText());
		assertEquals("通知不存在", post("fdy01", "/notification/publish", "id", "1").get("msg").asText());
		post("fdy01", "/notification/publish", "id", id);
		assertEquals("通知已发布", post("fdy01", "/notification/publish", "id", id).get("msg").asText());
		// This overload takes raw JSON text, which lets the id be sent as a string in the body.
		assertEquals("已发布的通知不可修改!", postJson("fdy01", "/notification/submit", "{\"id\":\"" + id
			+ "\",\"title\":\"改\",\"content\":\"c\",\"personnelType\":\"1\",\"priority\":\"1\"}").get("msg").asText());
	}

	@Test
	void n3PageListsOnlyTheSendersNotificationsWithReadProgress() throws Exception {
		String title = title("班会");
		String id = create(title, "1", "personSelectType", "01");
		select(id, "1", "1", 2001L, 2002L, 2003L);
		// One of three recipients is marked read directly in the table. The page then reports 3
		// notified, 1 read and 1/3 formatted with two decimals, which is 33.33%.
		jdbc.update("UPDATE TUTOR_NOTIFICATION_PERSON SET IS_READ = '1' WHERE NOTIFICATION_ID = ? AND USER_ID = 2001", Long.valueOf(id));
		JsonNode records = get("fdy01", "/notification/page", "queryKey", title).get("data").get("records");
		assertEquals(1, records.size());
		assertEquals("3", records.get(0).get("notifyCount").asText());
		assertEquals("1", records.get(0).get("readNum").asText());
		assertEquals("33.33%", records.get(0).get("notifyRadio").asText());
		// The notification was never published, so its status stays "0".
		assertEquals("0", records.get(0).get("publishStatus").asText());
		// The page lists only notifications sent by the caller, so js01 finds none under the same
		// title.
		assertEquals(0, get("js01", "/notification/page", "queryKey", title).get("data").get("records").size());
		assertEquals(title, get("fdy01", "/notification/detail", "id", id).get("data").get("title").asText());
		assertEquals("id不可为空!", get("fdy01", "/notification/detail").get("msg").asText());
	}

	@Test
	void n4WebSelectionByIdsAndByConditionAndItsPages() throws Exception {
		String id = create(title("选人"), "2", "personSelectType", "01");
		Map<String, Object> condition = new HashMap<>();
		condition.put("id", id);
		condition.put("selectType", "1");
		condition.put("setType", "2");
		// Selecting by condition adds every person of department 101 of this type (1001 and 1002)
		// and answers the notification id in data.
		condition.put("deptIdList", Collections.singletonList(101));
		assertEquals(id, postJson("fdy01", "/notificationperson/selectByCondition", condition).get("data").asText());
		assertEquals(Arrays.asList(1001L, 1002L), recipients(id));
		// Repeating the identical condition while both people are already listed answers a message
		// under data instead of the id.
		assertEquals("无符合指定条件人员信息", postJson("fdy01", "/notificationperson/selectByCondition", condition).get("data").get("msg").asText());

		// Removing 1002 and then adding 1003 and 1001 leaves 1001 and 1003. The duplicate 1001
		// yields no second row.
		select(id, "0", "2", 1002L);
		select(id, "1", "2", 1003L, 1001L);
		assertEquals(Arrays.asList(1001L, 1003L), recipients(id));
		// With isSelect "0" only unselected teachers of department 101 are listed, and 1001 is
		// already selected, which leaves T1002 alone.
		JsonNode teachers = get("fdy01", "/notificationperson/getTeacherPage", "id", id, "isSelect", "0", "deptIdList", "101").get("data").get("records");
		assertEquals(1, teachers.size());
		assertEquals("T1002", teachers.get(0).get("personnelNo").asText());
		// The recipient page searches by the name fragment and returns person number and
		// department name for each row.
		JsonNode page = get("fdy01", "/notificationperson/page", "notificationId", id, "queryKey", "赵").get("data").get("records");
		assertEquals("T1003", page.get(0).get("personNo").asText());
		assertEquals("经济管理学院", page.get(0).get("deptName").asText());

		// A student can be added to a notification whose personnel type is teachers.
		select(id, "1", "1", 2004L);
		JsonNode students = get("fdy01", "/notificationperson/getStudentPage", "id", id, "isSelect", "1", "deptIdList", "302").get("data").get("records");
		assertEquals(1, students.size());
		assertEquals("软件2024级1班", students.get(0).get("className").asText());

		// The same department condition with selectType "0" removes its members. 1001 goes, 1002
		// was already gone, and 1003 and 2004 remain.
		condition.put("selectType", "0");
		postJson("fdy01", "/notificationperson/selectByCondition", condition);
		assertEquals(Arrays.asList(1003L, 2004L), recipients(id));
		// Each of these answers shows where the refusal appears: a missing list and a bad setType
		// give a top-level msg, while a bad selectType is reported under data.
		assertEquals("是否选择, 人员集合, 通知id, 通知人员类型均不能为空", select(id, "1", "2").get("msg").asText());
		assertEquals("是否选择参数不合法", select(id, "2", "2", 1001L).get("data").get("msg").asText());
		assertEquals("通知人员类型错误", select(id, "1", "3", 2001L).get("msg").asText());
		condition.put("setType", "3");
		assertEquals("通知人员类型错误", postJson("fdy01", "/notificationperson/selectByCondition", condition).get("msg").asText());
	}

	@Test
	void n4MobileTreeAndLevelSelection() throws Exception {
		String id = create(title("移动选人"), "1", "personSelectType", "01");
		// The three placeholders are selectType, selectedLevel and one extra field that names the
		// class or the person.
		String select = "{\"taskId\":\"" + id + "\",\"personType\":\"1\",\"selectType\":\"%s\",\"selectedLevel\":\"%s\",%s}";
		// LEVEL_CLASS with class 302 adds all three of its students.
		postJson("fdy01", "/v1/api/tutor/notification/selectOperation", String.format(select, "1", "LEVEL_CLASS", "\"classId\":302"));
		assertEquals(Arrays.asList(2004L, 2005L, 2006L), recipients(id));
		// LEVEL_PERSON with a person number as queryKey removes just that student, so the class
		// now has two selected.
		postJson("fdy01", "/v1/api/tutor/notification/selectOperation", String.format(select, "0", "LEVEL_PERSON", "\"queryKey\":\"2024020102\""));
		JsonNode students = get("fdy01", "/v1/api/tutor/notification/getStudentByClassId", "taskId", id, "classId", "302").get("data");
		assertEquals("2024020102", students.get(1).get("personNo").asText());
		assertEquals("0", students.get(1).get("isSelected").asText());
		assertEquals("1", students.get(2).get("isSelected").asText());

		// The tree counts all six students of the department and the two still selected.
		JsonNode dept = get("fdy01", "/v1/api/tutor/notification/getStudentTree", "taskId", id).get("data").get(0);
		assertEquals("信息学院", dept.get("title").asText());
		assertEquals(6, dept.get("count").asInt());
		assertEquals(2, dept.get("selectedNum").asInt());
		assertEquals(2, get("fdy01", "/v1/api/tutor/notification/getTeacherTree", "taskId", id).get("data").get(0).get("count").asInt());
		JsonNode teacher = get("fdy01", "/v1/api/tutor/notification/getTeacherByDeptId", "taskId", id, "deptId", "102").get("data").get(0);
		assertEquals("T1003", teacher.get("personNo").asText());
		// Nobody in department 102 has been selected on this notification, so T1003 shows "0".
		assertEquals("0", teacher.get("isSelected").asText());

		assertEquals("通知ID不可为空", get("fdy01", "/v1/api/tutor/notification/getStudentTree").get("msg").asText());
		// Any level outside the recognised ones, such as LEVEL_ROOM, is refused before anything is
		// selected.
		assertEquals("选择层级[selectedLevel]类型错误", postJson("fdy01", "/v1/api/tutor/notification/selectOperation",
			String.format(select, "1", "LEVEL_ROOM", "\"classId\":302")).get("msg").asText());
	}

	@Test
	void n5RandomAndConditionRecipients() throws Exception {
		// Submitting with personSelectType "02" draws randomNumber recipients from the students of
		// selectDept. The draw is random, so the test only checks that some people were picked and
		// that all come from department 102.
		String id = create(title("随机"), "03", "personSelectType", "02", "randomNumber", "40", "selectDept", "102");
		List<Long> picked = recipients(id);
		assertFalse(picked.isEmpty());
		assertTrue(Arrays.asList(2007L, 2008L, 2009L).containsAll(picked));

		Map<String, Object> body = new HashMap<>();
		body.put("id", id);
		body.put("personSelectType", "02");
		body.put("personnelType", "03");
		body.put("randomNumber", 40);
		body.put("selectDept", "101");
		// Drawing again for department 101 replaces the earlier picks, so no one from department
		// 102 remains.
		assertTrue(postJson("fdy01", "/notificationperson/selectPersonByCondition", body).get("success").asBoolean());
		picked = recipients(id);
		assertTrue(Arrays.asList(2001L, 2002L, 2003L, 2004L, 2005L, 2006L).containsAll(picked));
		// as many draws as students pick every one of them once
		body.put("randomNumber", 6);
		postJson("fdy01", "/notificationperson/selectPersonByCondition", body);
		assertEquals(Arrays.asList(2001L, 2002L, 2003L, 2004L, 2005L, 2006L), recipients(id));
		// The random endpoint accepts only personSelectType "02". The condition type "03" is
		// refused with this message.
		body.put("personSelectType", "03");
		assertEquals("请按随机数量和条件选择通知人员!", postJson("fdy01", "/notificationperson/selectPersonByCondition", body).get("msg").asText());

		String byCondition = create(title("条件"), "03", "personSelectType", "03", "conditionId", "501", "selectDept", "101");
		// Condition 501 restricted to department 101 selects 2001 to 2003. The detail then names
		// the condition and the department.
		assertEquals(Arrays.asList(2001L, 2002L, 2003L), recipients(byCondition));
		JsonNode detail = get("fdy01", "/notification/detail", "id", byCondition).get("data");
		assertEquals("2023级学生", detail.get("conditionName").asText());
		assertEquals("信息学院", detail.get("deptNames").asText());
		// Resubmitting the same id with condition 503 and no selectDept replaces the recipients
		// with the condition's other students.
		create("经管学生", "03", "id", byCondition, "personSelectType", "03", "conditionId", "503");
		assertEquals(Arrays.asList(2007L, 2008L, 2009L), recipients(byCondition));
	}

	@Test
	void n6ExcelTemplateImportAndErrorExport() throws Exception {
		MockHttpServletResponse template = call("fdy01", MockMvcRequestBuilders.post("/notificationperson/exportTemplate"));
		// Sheet index 1 is the template's second sheet. Its first data cell holds the note about
		// the identifying number.
		assertEquals("学号/教工号唯一", EasyExcel.read(new ByteArrayInputStream(template.getContentAsByteArray())).sheet(1)
			.<Map<Integer, String>>doReadSync().get(0).get(0));

		String id = create(title("导入"), "2", "personSelectType", "01");
		ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		// Four rows: a valid teacher, a real number with the wrong name, an unknown number, and a
		// repeat of the first row.
		EasyExcel.write(xlsx).head(Arrays.asList(Collections.singletonList("学号/教工号"), Collections.singletonList("姓名"))).sheet("数据")
			.doWrite(Arrays.asList(Arrays.asList("T1001", "王辅导"), Arrays.asList("T1002", "错名"), Arrays.asList("T9999", ""), Arrays.asList("T1001", "")));
		JsonNode imported = body(call("fdy01", multipart("/notificationperson/importExcel")
			.file(new MockMultipartFile("file", "p.xlsx", null, xlsx.toByteArray())).param("setId", id).param("rosterType", "2")));
		// Only the first row is imported (T1001 becomes user 1001). Each of the other three counts
		// as one error.
		assertEquals(1, imported.get("data").get("successCount").asInt());
		assertEquals(3, imported.get("data").get("errorCount").asInt());
		assertEquals(Collections.singletonList(1001L), recipients(id));

		MockHttpServletResponse errors = call("fdy01", MockMvcRequestBuilders.post("/notificationperson/exportError"));
		String sheet = EasyExcel.read(new ByteArrayInputStream(errors.getContentAsByteArray())).sheet(0).doReadSync().toString();
		// The error sheet holds one reason for each bad row: name mismatch, unknown number, and a
		// number already seen in the sheet.
		assertTrue(sheet.contains("[教工号][姓名]不匹配;"));
		assertTrue(sheet.contains("[教工号]校验不通过，请检查教工号是否存在"));
		assertTrue(sheet.contains("[学号/教工号]在表格中已存在;"));
	}

	@Test
	void n7RecipientReadsAndConfirms() throws Exception {
		String title = title("讲座");
		String id = create(title, "1", "personSelectType", "01");
		select(id, "1", "1", 2002L, 2003L);
		post("fdy01", "/notification/publish", "id", id);
		// Account 2023010102 is recipient 2002. It sees the published notification as unread.
		JsonNode mine = get("2023010102", "/v1/api/tutor/notification/getMyNotification", "queryKey", title).get("data").get("records");
		assertEquals(1, mine.size());
		assertEquals("0", mine.get(0).get("isRead").asText());

		String confirm = "{\"notificationId\":\"" + id + "\"}";
		// Confirming sets IS_READ to "1" on this reader's recipient row only.
		assertTrue(postJson("2023010102", "/v1/api/tutor/notification/confirmRead", confirm).get("success").asBoolean());
		assertEquals("1", jdbc.queryForObject("SELECT IS_READ FROM TUTOR_NOTIFICATION_PERSON WHERE NOTIFICATION_ID = ? AND USER_ID = 2002",
			String.class, Long.valueOf(id)));
		// A second confirmation is refused, and so is one from an account that is not on the list.
		assertEquals("该条通知已读", postJson("2023010102", "/v1/api/tutor/notification/confirmRead", confirm).get("msg").asText());
		assertEquals("该人员已从通知名单中移除", postJson("2023010101", "/v1/api/tutor/notification/confirmRead", confirm).get("msg").asText());
		assertEquals("通知ID不可为空", postJson("2023010101", "/v1/api/tutor/notification/confirmRead", "{}").get("msg").asText());

		post("fdy01", "/notification/cancelPublish", "id", id);
		// After cancelling, the notification leaves the reader's current list but stays in his
		// history. The account that never confirmed has no history entry.
		assertEquals(0, get("2023010102", "/v1/api/tutor/notification/getMyNotification", "queryKey", title).get("data").get("records").size());
		assertEquals(1, get("2023010102", "/v1/api/tutor/notification/getHistoryNotification", "queryKey", title).get("data").get("records").size());
		assertEquals(0, get("2023010103", "/v1/api/tutor/notification/getHistoryNotification", "queryKey", title).get("data").get("records").size());
	}

	@Test
	void n8ReadStatisticsAndReminders() throws Exception {
		String title = title("体检");
		String id = create(title, "1", "personSelectType", "01");
		select(id, "1", "1", 2001L, 2005L, 2007L, 2008L);
		post("fdy01", "/notification/publish", "id", id);
		// One of four recipients confirms. With 1/4 the ratio shows two decimals, 25.00%.
		postJson("2023030101", "/v1/api/tutor/notification/confirmRead", "{\"notificationId\":\"" + id + "\"}");
		JsonNode radio = get("fdy01", "/notificationperson/getReadRadio", "notificationId", id).get("data");
		assertEquals("4", radio.get("notifyCount").asText());
		assertEquals("25.00%", radio.get("notifyRadio").asText());
		// With no reader of type "2" the ratio is written as plain "0%", without decimals.
		assertEquals("0%", get("fdy01", "/notificationperson/getReadRadioByStuOrTea", "notificationId", id, "personnelType", "2").get("data").get("notifyRadio").asText());

		// Deleting the publish messages leaves only the reminders to count.
		jdbc.update("DELETE FROM THIRDPART_MESSAGE_RECORD WHERE CONTENT LIKE ?", "%[" + title + "]%");
		assertTrue(get("fdy01", "/notificationperson/sendNoReadMessage", "id", id, "rosterType", "1").get("success").asBoolean());
		// The three unread recipients are reminded and each of them gets IS_NOTIFIED = '1'.
		assertEquals(Arrays.asList("2023010101", "2023030102", "2024020102"), messaged(title));
		assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM TUTOR_NOTIFICATION_PERSON WHERE NOTIFICATION_ID = ? AND IS_NOTIFIED = '1'", Integer.class, Long.valueOf(id)));
		get("fdy01", "/notificationperson/sendNoReadMessage", "id", id, "rosterType", "1");
		// A second reminder sends nothing new, so the count stays at three.
		assertEquals(3, messaged(title).size());

		JsonNode byUser = get("fdy01", "/notificationperson/getReadRadioByUserId", "userId", "2005", "beginTime", "2000-01-01 00:00:00",
			"overTime", "2999-12-31 23:59:59").get("data");
		assertTrue(byUser.get("records").findValuesAsText("title").contains(title));
		JsonNode noRead = get("fdy01", "/notificationperson/getNoReadList", "id", id, "deptId", "102").get("data");
		// Department 102 has one reader, and its unread list holds 2023030102.
		assertEquals(1, noRead.get("readNum").asInt());
		assertEquals("2023030102", noRead.get("noReadList").get(0).get("rosterNo").asText());

		// An empty msgRemindMode overrides the "app" default, so this notification has no reminder
		// channel.
		String draft = create(title("未发布"), "1", "msgRemindMode", "");
		assertEquals("通知未发布", get("fdy01", "/notificationperson/sendNoReadMessage", "id", draft, "rosterType", "1").get("msg").asText());
		post("fdy01", "/notification/publish", "id", draft);
		// Once published, the same draft fails later, on the missing reminder strategy instead of
		// the publish state.
		assertEquals("未配置提醒策略。", get("fdy01", "/notificationperson/sendNoReadMessage", "id", draft, "rosterType", "1").get("msg").asText());
		assertEquals("通知id,通知人员类型rosterType不能为空", get("fdy01", "/notificationperson/sendNoReadMessage", "id", draft).get("msg").asText());
		assertEquals("人员Id不可为空", get("fdy01", "/notificationperson/getReadRadioByUserId").get("msg").asText());
		assertEquals("通知Id不可为空", get("fdy01", "/notificationperson/getReadRadio").get("msg").asText());
	}

}
