package org.springblade.core.secure.auth;

import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.AuthUtil;

/**
 * Replacement of the school system's @PreAuth functions permissionAll()/permissionAllV2() (not served;
 * they asked the system service about the role's API rights): plain stand-in that passes a signed-in
 * user. The served AuthFun functions (permitAll, denyAll, hasRole, ...) are inherited.
 */
public class PermissionAuthFun extends AuthFun {

	public boolean permissionAll() {
		BladeUser user = AuthUtil.getUser();
		return user != null && user.getUserId() != null;
	}

	public boolean permissionAllV2() {
		return permissionAll();
	}
}
