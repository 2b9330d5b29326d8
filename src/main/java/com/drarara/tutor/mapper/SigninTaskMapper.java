/*
 * Declares sign-in task queries: generic CRUD from BaseMapper, plus a sorted paged listing, a
 * contact lookup and a detail fetch.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.vo.SigninTaskVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 签到任务表 Mapper 接口
 *
 */
public interface SigninTaskMapper extends BaseMapper<SigninTask> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param signinTaskVO
	 * @return
	 */
	List<SigninTaskVO> selectSigninTaskPage(IPage page, @Param("query") SigninTaskVO signinTaskVO, @Param("sortType") String sortType);

	/**
	 * Raw Map result: each column becomes a key, and the result is null when no row matches.
	 */
	Map getContact(@Param("userId") Long userId);

    SigninTaskVO getDetailById(@Param("taskId") Long taskId);

}
