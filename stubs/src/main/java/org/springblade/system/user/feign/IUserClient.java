// Replaces the system service's user Feign client interface; UserClient implements it locally.
package org.springblade.system.user.feign;

import org.springblade.core.tool.api.R;
import org.springblade.system.user.entity.User;

/**
 * 用户 客户端
 */
public interface IUserClient {

	/**
	 * 获取用户信息
	 *
	 * @param userId 用户id
	 */
	R<User> userInfoById(Long userId);

}
