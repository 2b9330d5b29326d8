// Replaces the system service's ParamCache: parameters read from blade_param.
package org.springblade.system.cache;

import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

/**
 * 参数缓存
 */
public class ParamCache {

	/**
	 * 参数值, null when the key is not in blade_param
	 */
	public static String getValue(String paramKey) {
		List<String> list = SpringUtil.getBean(JdbcTemplate.class).queryForList(
			"select param_value from blade_param where param_key = ? and is_deleted = 0", String.class, paramKey);
		return list.isEmpty() ? null : list.get(0);
	}

}
