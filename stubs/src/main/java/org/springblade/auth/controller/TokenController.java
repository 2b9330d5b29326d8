// Plain stand-in for the sign-in service's token endpoint: issues SpringBlade JWTs for the users in blade_user.
package org.springblade.auth.controller;

import org.springblade.core.secure.TokenInfo;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.support.Kv;
import org.springblade.core.tool.utils.AesUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.cache.SysCache;
import org.springblade.system.entity.Role;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 令牌 控制器. The account comes AES-encrypted (Base64) with aes.encode.key; the client is checked
 * by SecureUtil from the Basic Authorization header against blade_client.
 */
@RestController
public class TokenController {

	private final JdbcTemplate jdbcTemplate;

	@Value("${aes.encode.key}")
	private String aesKey;

	public TokenController(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@PostMapping("/api/blade-auth/oauth/token")
	public ResponseEntity<Kv> token(String account) {
		List<Map<String, Object>> users = jdbcTemplate.queryForList(
			"select id, tenant_id, account, name, role_id, dept_id from blade_user where account = ? and is_deleted = 0",
			AesUtil.decryptFormBase64ToString(account, aesKey));
		if (users.isEmpty()) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(Kv.create().set("error_code", 400).set("error_description", "用户不存在"));
		}
		Map<String, Object> user = users.get(0);
		List<String> aliases = new ArrayList<>();
		for (Long roleId : Func.toLongList(Func.toStr(user.get("role_id")))) {
			Role role = SysCache.getRole(roleId);
			if (role != null) {
				aliases.add(role.getRoleAlias());
			}
		}
		Map<String, String> claims = new HashMap<>();
		claims.put("tenant_id", Func.toStr(user.get("tenant_id")));
		claims.put("user_id", Func.toStr(user.get("id")));
		claims.put("account", Func.toStr(user.get("account")));
		claims.put("user_name", Func.toStr(user.get("name")));
		claims.put("nick_name", Func.toStr(user.get("name")));
		claims.put("role_id", Func.toStr(user.get("role_id")));
		claims.put("role_name", Func.join(aliases));
		claims.put("dept_id", Func.toStr(user.get("dept_id")));
		TokenInfo accessToken = SecureUtil.createJWT(claims, "audience", "issuer", "access_token");
		TokenInfo refreshToken = SecureUtil.createJWT(claims, "audience", "issuer", "refresh_token");
		return ResponseEntity.ok(Kv.create().set("access_token", accessToken.getToken()).set("token_type", "bearer")
			.set("refresh_token", refreshToken.getToken()).set("expires_in", accessToken.getExpire()));
	}

}
