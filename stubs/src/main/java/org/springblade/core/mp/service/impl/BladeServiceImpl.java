package org.springblade.core.mp.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springblade.core.mp.mapper.BladeMapper;
import org.springblade.core.mp.service.BladeService;

/**
 * Replacement of the closed SpringBlade BladeServiceImpl (not served): MyBatis-Plus ServiceImpl.
 */
public class BladeServiceImpl<M extends BladeMapper<T>, T> extends ServiceImpl<M, T> implements BladeService<T> {
}
