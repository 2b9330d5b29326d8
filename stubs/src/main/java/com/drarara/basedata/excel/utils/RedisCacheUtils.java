// Replaces the basedata service's cache helper that deletes one cached entry.
package com.drarara.basedata.excel.utils;

import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 缓存工具
 */
public class RedisCacheUtils {

	/**
	 * 删除一个缓存键，如 "tutor:formTask" + "taskDetail:" + id（CacheUtil 以缓存名、前缀、键相连存于同一 Redis）
	 */
	public static void clearOne(String key) {
		SpringUtil.getBean("redisTemplate", RedisTemplate.class).delete(key);
	}
}
