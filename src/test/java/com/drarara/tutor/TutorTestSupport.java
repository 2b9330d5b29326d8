package com.drarara.tutor;

import com.fasterxml.jackson.databind.JsonNode;
import org.springblade.core.tool.jackson.JsonUtil;
import org.springblade.core.tool.utils.AesUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import java.nio.charset.StandardCharsets;


/**
 * Jobs run on the started application (its own port, as the work platform calls the sign-in stand-in over HTTP),
 * against the MariaDB and Redis that scripts/services.sh starts, with tokens of the replacement data's users.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"blade.env=dev", "blade.name=blade-tutor",
	"blade.dev-mode=true", "spring.main.allow-bean-definition-overriding=true"})
@AutoConfigureMockMvc
public abstract class TutorTestSupport {

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected JdbcTemplate jdbc;

	@Value("${aes.encode.key}")
	private String aesKey;

	@Value("${request.token.config.authorization}")
	private String client;

	/** A fresh access token of the account, from the sign-in stand-in. */
	protected String token(String account) throws Exception {
		String body = mvc.perform(MockMvcRequestBuilders.post("/api/blade-auth/oauth/token").header("Authorization", "Basic " + client)
			.param("account", AesUtil.encryptToBase64(account, aesKey)).param("grant_type", "password").param("scope", "all"))
			.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		return JsonUtil.readTree(body).get("access_token").asText();
	}

	/** The raw response of a request made as the account (null: no token). */
	protected MockHttpServletResponse call(String account, MockHttpServletRequestBuilder request) throws Exception {
		if (account != null) {
			request.header("Blade-Auth", "bearer " + token(account));
		}
		return mvc.perform(request).andReturn().getResponse();
	}

	/** GET with query parameters given as name, value pairs; answers the R body. */
	protected JsonNode get(String account, String url, String... params) throws Exception {
		return body(call(account, withParams(MockMvcRequestBuilders.get(url), params)));
	}

	/** POST with form parameters given as name, value pairs; answers the R body. */
	protected JsonNode post(String account, String url, String... params) throws Exception {
		return body(call(account, withParams(MockMvcRequestBuilders.post(url), params)));
	}

	/** POST with a JSON body; answers the R body. */
	protected JsonNode postJson(String account, String url, Object json) throws Exception {
		return body(call(account, MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON)
			.content(json instanceof String ? (String) json : JsonUtil.toJson(json))));
	}

	protected static JsonNode body(MockHttpServletResponse response) throws Exception {
		return JsonUtil.readTree(response.getContentAsString(StandardCharsets.UTF_8));
	}

	private static MockHttpServletRequestBuilder withParams(MockHttpServletRequestBuilder request, String... params) {
		for (int i = 0; i + 1 < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

}
