/*
 * Adds a void saveEntity method to the BasicService operations for SigninExecutorRead records.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.entity.SigninExecutorRead;

import org.springblade.core.mp.basic.BasicService;

public interface ISigninExecutorReadService extends BasicService<SigninExecutorRead> {

    /**
     * 新增执行者已阅读
     * @param entity
     */
    void saveEntity(SigninExecutorRead entity);
}
