package org.springblade.core.cache.utils;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Replacement of the closed SpringBlade cache CacheUtil (not served): caches in Redis through the served
 * "redisTemplate" bean under the key cacheName + keyPrefix + key (the key RedisCacheUtils.clearOne deletes),
 * for one hour, as the served tool CacheUtil does.
 */
public class CacheUtil {

	private static final Duration TTL = Duration.ofHours(1);

	@SuppressWarnings("unchecked")
	private static RedisTemplate<String, Object> redis() {
		return SpringUtil.getBean("redisTemplate", RedisTemplate.class);
	}

	/**
	 * Returns the cached value, or loads it and caches it when it is not empty.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String cacheName, String keyPrefix, Object key, Callable<T> valueLoader) {
		String cacheKey = cacheName + keyPrefix + key;
		try {
			Object value = redis().opsForValue().get(cacheKey);
			if (value == null) {
				value = valueLoader.call();
				if (Func.isNotEmpty(value)) {
					redis().opsForValue().set(cacheKey, value, TTL);
				}
			}
			return (T) value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Empties the named cache.
	 */
	public static void clear(String cacheName) {
		Set<String> keys = redis().keys(cacheName + "*");
		if (keys != null && !keys.isEmpty()) {
			redis().delete(keys);
		}
	}
}
