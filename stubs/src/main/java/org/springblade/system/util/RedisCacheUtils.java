// Replaces the system service's RedisCacheUtils: hands out the BladeRedis bean.
package org.springblade.system.util;

import org.springblade.core.redis.cache.BladeRedis;
import org.springblade.core.tool.utils.SpringUtil;

/**
 * Redis 工具
 */
public class RedisCacheUtils {

	public static BladeRedis getBladeRedis() {
		return SpringUtil.getBean(BladeRedis.class);
	}

}
