package org.springblade.core.mp.service;

import com.baomidou.mybatisplus.extension.service.IService;

/**
 * Replacement of the closed SpringBlade BladeService (not served): MyBatis-Plus IService.
 */
public interface BladeService<T> extends IService<T> {
}
