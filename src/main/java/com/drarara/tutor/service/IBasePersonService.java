/*
 * Declares a single lookup that returns BasePerson rows for a query key string, with no inherited
 * persistence operations.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.entity.BasePerson;

import java.util.List;

public interface IBasePersonService{
    /**
     * 获取同部门所有学生
     * @param queryKey
     * @return
     */
    List<BasePerson> selectPersonByQueryKey(String queryKey);
}
