/*
 * Exercises the work platform's home endpoints and the person search end to end through the
 * TutorTestSupport helpers. Each test signs in as a seeded account, calls an endpoint and checks
 * the data field of the R body, either against fixed values or against rows read directly with
 * JdbcTemplate. The expected counts, aliases and task texts depend on the seeded rows, so they
 * change whenever that data changes. Two tests write to the database: one renames a user and
 * restores it, the other leaves a published notice behind.
 */
package com.drarara.tutor;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * P1-P3: the work platform home and the person search.
 */
class WorkPlatformJobsTest extends TutorTestSupport {

	@Test
	void userRoleComesWithAFreshGatewayToken() throws Exception {
		JsonNode data = get("fdy01", "/workplatform/getUserRole").get("data");
		assertEquals("tutor", data.get("roleList").get(0).get("ROLE_ALIAS").asText());
		assertFalse(data.get("accessToken").asText().isEmpty());
		assertEquals(2, get("zr01", "/workplatform/getUserRole1").get("data").size());

		// an account that the sign-in service no longer knows gets its roles with empty gateway tokens
		String token = token("js01");
		// The token is taken before the rename, so the request below carries a token issued to
		// js01 while blade_user no longer has that account.
		jdbc.update("UPDATE blade_user SET account = 'js01-gone' WHERE account = 'js01'");
		try {
			// This calls mvc directly instead of get(), because get() would sign in again and take
			// a fresh token for the account.
			JsonNode unknown = body(mvc.perform(MockMvcRequestBuilders.get("/workplatform/getUserRole").header("Blade-Auth", "bearer " + token))
				.andReturn().getResponse()).get("data");
			// Joining the alias and the token with "|" checks both in one assertion: "teacher|"
			// means the role is still returned while the gateway token is empty.
			assertEquals("teacher|", unknown.get("roleList").get(0).get("ROLE_ALIAS").asText() + "|" + unknown.get("accessToken").asText());
		} finally {
			// The rename is undone in finally, so a failed assertion does not leave js01 missing
			// for the other tests that sign in as it.
			jdbc.update("UPDATE blade_user SET account = 'js01' WHERE account = 'js01-gone'");
		}
	}

	@Test
	void noticesSentToTheUserAppearOncePublished() throws Exception {
		// The nanoTime suffix keeps the title unique, so notices left by earlier runs against the
		// same database cannot satisfy the contains checks.
		String title = "工作台通知" + System.nanoTime();
		String id = postJson("fdy01", "/notification/submit", "{\"title\":\"" + title + "\",\"content\":\"c\",\"personnelType\":\"1\","
			+ "\"priority\":\"1\",\"personSelectType\":\"01\"}").get("data").get("id").asText();
		postJson("fdy01", "/notificationperson/selectByIds", "{\"id\":\"" + id + "\",\"selectType\":\"1\",\"setType\":\"1\",\"personnelIdList\":[2008]}");
		// Before publishing, the draft must be absent even from a 100-record page of the
		// recipient's list.
		assertFalse(get("2023030102", "/workplatform/page", "size", "100").get("data").get("records").toString().contains(title));
		post("fdy01", "/notification/publish", "id", id);
		JsonNode first = get("2023030102", "/workplatform/page").get("data").get("records").get(0);
		assertEquals(title, first.get("title").asText());
		assertEquals("0", first.get("isRead").asText());
	}

	@Test
	void currentTeachingWeekComesFromTheTermsWeeks() throws Exception {
		// The course weeks are built first so that TUTOR_COURSE_WEEK has rows for the current
		// term.
		post("admin", "/course/createCourseWeek");
		JsonNode data = get("js01", "/workplatform/getNowWeek").get("data");
		// The expected week comes from the row whose date range holds today, for the year and term
		// the endpoint reports; queryForObject throws if no row matches.
		Integer week = jdbc.queryForObject("SELECT WEEK FROM TUTOR_COURSE_WEEK WHERE SCHOOL_YEAR = ? AND SCHOOL_TERM = ? AND is_deleted = 0"
			+ " AND CURDATE() BETWEEN DATE(START_DATE) AND DATE(END_DATE) LIMIT 1", Integer.class, data.get("schoolYear").asText(),
			data.get("schoolTerm").asText());
		assertEquals(week.intValue(), data.get("weekNum").asInt());
	}

	@Test
	void pendingApprovalsAreCountedAndTheLatestOfTheBatchAppNamed() throws Exception {
		JsonNode data = get("fdy01", "/workplatform/getMessageByWork").get("data");
		assertEquals("3|2026-12-10|奖励申请:辅导员审核(流水号: JL202612100002)", data.get("count").asInt() + "|" + data.get("time").asText() + "|"
			+ data.get("newTask").asText());
		JsonNode discipline = get("zr01", "/workplatform/getMessageByWork").get("data");
		assertEquals("1|2026-12-06|违纪申报:院系审核(流水号: WJ202612060004)", discipline.get("count").asInt() + "|"
			+ discipline.get("time").asText() + "|" + discipline.get("newTask").asText());
		JsonNode none = get("js01", "/workplatform/getMessageByWork").get("data");
		// js01 has no pending approvals, so the count is 0 and newTask is empty; time is not
		// checked in this case.
		assertEquals("0|", none.get("count").asInt() + "|" + none.get("newTask").asText());
	}

	@Test
	void personSearchMatchesNameOrNumber() throws Exception {
		JsonNode byName = get("fdy01", "/base/person/searchPersonInfo", "queryKey", "王辅导").get("data");
		assertEquals(1, byName.size());
		assertEquals("T1001", byName.get(0).get("personNo").asText());
		JsonNode byNumber = get("fdy01", "/base/person/searchPersonInfo", "queryKey", "20230101").get("data");
		assertEquals(3, byNumber.size());
	}

}
