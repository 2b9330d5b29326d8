// Replaces the system service's UserCache: users read from blade_user.
package org.springblade.system.user.cache;

import org.springblade.core.tool.utils.SpringUtil;
import org.springblade.system.user.entity.User;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

/**
 * 用户缓存
 */
public class UserCache {

	/**
	 * 用户, null when the id is unknown
	 */
	public static User getUser(Long userId) {
		List<User> list = SpringUtil.getBean(JdbcTemplate.class).query("select id, account, name from blade_user where id = ? and is_deleted = 0",
			new BeanPropertyRowMapper<>(User.class), userId);
		return list.isEmpty() ? null : list.get(0);
	}

}
