// Local bean in place of the system service's user Feign client, over blade_user.
package org.springblade.system.user.feign;

import org.springblade.core.tool.api.R;
import org.springblade.system.user.cache.UserCache;
import org.springblade.system.user.entity.User;
import org.springframework.stereotype.Service;

/**
 * 用户 客户端实现
 */
@Service
public class UserClient implements IUserClient {

	@Override
	public R<User> userInfoById(Long userId) {
		User user = UserCache.getUser(userId);
		return user == null ? R.fail("未获得用户信息") : R.data(user);
	}

}
