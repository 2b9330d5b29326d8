package org.springblade.core.mp.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * Replacement of the closed SpringBlade BladeMapper (not served): MyBatis-Plus BaseMapper.
 */
public interface BladeMapper<T> extends BaseMapper<T> {
}
