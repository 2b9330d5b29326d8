package com.drarara.tutor;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
	}

	@Test
	void pendingApprovalsAreEmptyWithoutWorkflowTasks() throws Exception {
		JsonNode data = get("fdy01", "/workplatform/getMessageByWork").get("data");
		assertEquals(0, data.get("count").asInt());
		assertEquals("", data.get("newTask").asText());
	}

	@Test
	void personSearchMatchesNameOrNumber() throws Exception {
		JsonNode byName = get("fdy01", "/base/person/searchPersonInfo", "queryKey", "王辅导").get("data");
		assertEquals(1, byName.size());
		assertEquals("T1001", byName.get(0).get("personNo").asText());
		JsonNode byNumber = get("fdy01", "/base/person/searchPersonInfo", "queryKey", "20230101").get("data");
		assertEquals(3, byNumber.size());
	}

	@Test
	void aHandlerRefusesARequestWithoutToken() throws Exception {
		assertEquals(401, call(null, MockMvcRequestBuilders.get("/workplatform/getUserRole1")).getStatus());
		assertTrue(get("js01", "/workplatform/getUserRole1").get("success").asBoolean());
	}

}
