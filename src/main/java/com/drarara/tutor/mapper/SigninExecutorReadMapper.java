/*
 * Adds explicit save and update statements for SigninExecutorRead beside BaseMapper's generic
 * CRUD.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.SigninExecutorRead;

import org.apache.ibatis.annotations.Param;

/**
 * 签到任务执行者读取情况表Mapper接口
 */
public interface SigninExecutorReadMapper extends BaseMapper<SigninExecutorRead> {

	/**
	 * Unannotated arguments are reached positionally as param1 and param2.
	 */
	SigninExecutorRead getOneDetail(Long taskId,Long createUser);

	void saveEntity(@Param("query") SigninExecutorRead signinExecutorRead);

	void updateEntity(@Param("query") SigninExecutorRead signinExecutorRead);
}
