// Replaces the system service's DictCache: dictionaries read from blade_dict.
package org.springblade.system.cache;

import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 系统字典缓存
 */
public class DictCache {

	/**
	 * 字典键值对 dict_key -> dict_value, in sort order
	 */
	public static Map<String, String> getKeyValueMap(String code) {
		Map<String, String> map = new LinkedHashMap<>();
		SpringUtil.getBean(JdbcTemplate.class).query("select dict_key, dict_value from blade_dict where code = ? and is_deleted = 0 order by sort",
			rs -> {
				map.put(rs.getString(1), rs.getString(2));
			}, code);
		return map;
	}

	/**
	 * 字典值, null when the key is not in the dictionary
	 */
	public static String getValue(String code, String dictKey) {
		return getKeyValueMap(code).get(dictKey);
	}

}
