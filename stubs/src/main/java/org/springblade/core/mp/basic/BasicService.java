package org.springblade.core.mp.basic;

import org.springblade.core.mp.base.BaseService;

/**
 * Replacement of the closed SpringBlade BasicService (not served): the served BaseService (IService plus
 * deleteLogic).
 */
public interface BasicService<T> extends BaseService<T> {
}
