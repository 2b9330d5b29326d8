/*
 * Obtains OAuth access and refresh tokens for an account from the auth service behind a configured
 * gateway address, and caches them in memory per account. Spring injects the AES key, the Basic
 * authorization value, the grant type and the scope through instance setters into static fields,
 * so the static methods work only after the bean is created. getAccessToken serves a cached pair
 * younger than 3000 seconds; otherwise it encrypts the account and calls post, which sends the
 * form request and parses the reply as JSON. The synchronized requestTokenMap is the state shared
 * between calls.
 */
package com.drarara.tutor.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.jwt.AesUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.cache.ParamCache;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * 请求token的工具类
 */
@Component
@RefreshScope
public class TutorTokenUtil {
	private final static Logger log = LoggerFactory.getLogger(TutorTokenUtil.class);


	private static String aesKey;
	@Value("${aes.encode.key}")
	public void setAesKey(String aesKey){
		TutorTokenUtil.aesKey=aesKey;
	}
	private static String authorization;
	@Value("${request.token.config.authorization}")
	public void setAuthorization(String authorization){
		TutorTokenUtil.authorization=authorization;
	}
	private static String grantType;
	@Value("${request.token.config.grantType}")
	public void setGrantType(String grantType){
		TutorTokenUtil.grantType=grantType;
	}
	private static String scope;
	@Value("${request.token.config.scope}")
	public void setScope(String scope){
		TutorTokenUtil.scope=scope;
	}

	/**
	 * Each value is the token, then "::", then the epoch second it was stored, keyed by prefix
	 * plus account. Entries are only replaced, never removed.
	 */
	private static Map<String, String> requestTokenMap = new HashMap<>();

	public static JSONObject getAccessToken(String account) {
		if (StrUtil.isBlank(account)) {
			return null;
		}
		String ACCESS_TOKEN_KEY = "gate_way_accessToken_key:";
		String REFRESH_TOKEN_KEY = "gate_way_refreshToken_key:";
		String accessToken;
		String refreshToken;
		// The lock covers only map access, so two threads that miss at the same time may each
		// request a token, and the later put wins.
		synchronized (requestTokenMap) {
			accessToken = requestTokenMap.get(ACCESS_TOKEN_KEY.concat(account));
			refreshToken = requestTokenMap.get(REFRESH_TOKEN_KEY.concat(account));
		}
		if (StrUtil.isNotEmpty(accessToken)) {
			String[] accessSplit = accessToken.split("::");
			// Both keys are always written together, so a cached access token means a refresh
			// token is cached too.
			String[] refreshSplit = refreshToken.split("::");
			long time = Long.parseLong(accessSplit[1]);
			long nowTime = DateUtil.currentSeconds();
			long date = nowTime - time;
			// Example: a pair stored at second 1000 and checked at 3999 is 2999 seconds old and is
			// reused; at 4000 a new pair is fetched. The returned object holds only the two
			// tokens.
			if (date < 3000) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("access_token", accessSplit[0]);
				jsonObject.put("refresh_token", refreshSplit[0]);
				return jsonObject;
			}
		}
		String encryptAccount = AesUtil.aesEncrypt(account, aesKey);
		JSONObject tokenJson = post(encryptAccount, grantType, scope);
		// A reply missing either token returns null and leaves any older cache entry in place.
		if (Func.isNotEmpty(tokenJson) && StrUtil.isNotEmpty(tokenJson.getStr("access_token"))
			&& StrUtil.isNotEmpty(tokenJson.getStr("refresh_token"))) {
			long time = DateUtil.currentSeconds();
			accessToken = tokenJson.getStr("access_token");
			refreshToken = tokenJson.getStr("refresh_token");
			synchronized (requestTokenMap) {
				requestTokenMap.put(ACCESS_TOKEN_KEY.concat(account),accessToken.concat("::")+time);
				requestTokenMap.put(REFRESH_TOKEN_KEY.concat(account),refreshToken.concat("::")+time);
			}
			return tokenJson;
		} else {
			return null;
		}
	}

	/**
	 * getAccessToken passes the account here already AES-encrypted.
	 */
	public static JSONObject post(String account, String grantType, String scope) {

		Map<String, Object> map = new HashMap<>();
		map.put("account", account);
		map.put("grant_type", grantType);
		map.put("scope", scope);
		FormBody formBody = new FormBody.Builder()
			.add("account", account)
			.add("grant_type", grantType)
			.add("scope", scope)//注意这里是 POST请求
			.build();
		// The URL is built by plain concatenation, so NGINX_ADDR must end with a slash.
		String nginxPath = ParamCache.getValue("NGINX_ADDR");
		Request request = new Request.Builder()
			.url(nginxPath.concat("api/blade-auth/").concat("oauth/token"))
			.addHeader("Authorization", "Basic ".concat(authorization))
			.addHeader("Tenant-Id", "000000")
			.post(formBody)//这里也是 POST请求
			.build();
		OkHttpClient client = new OkHttpClient();
		Call call = client.newCall(request);
		try {
			// Runs synchronously. The body is parsed whatever the HTTP status, and only an
			// IOException turns into null.
			Response response = call.execute();
			String result = response.body().string();
			JSONObject jsonObject = JSONUtil.parseObj(result);
			return jsonObject;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
