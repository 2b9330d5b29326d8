package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.BasePerson;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 基础人员信息 Mapper 接口
 * </p>
 *
 */
public interface BasePersonMapper extends BaseMapper<BasePerson> {

    /**
     * 根据查询条件查询基础人员表
     *
     * @param queryKey
     * @return
     */
    List<BasePerson> selectPersonByQueryKey(@Param("queryKey") String queryKey);

}
