/*
 * Declares access to cancelled sign-in task records: generic CRUD from BaseMapper, plus paged and
 * unpaged listings and a roster lookup.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SigninTaskCancelled;
import com.drarara.tutor.vo.SigninTaskCancelledVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 签到任务取消通知表 Mapper 接口
 *
 */
public interface SigninTaskCancelledMapper extends BaseMapper<SigninTaskCancelled> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param signinTaskCancelled
	 * @return
	 */
	List<SigninTaskCancelledVO> selectSigninTaskCancelledPage(IPage page, @Param("query") SigninTaskCancelledVO signinTaskCancelled);

	/**
	 * Unpaged counterpart of the paged select, returning entities rather than VOs.
	 */
	List<SigninTaskCancelled> getList(@Param("query") SigninTaskCancelledVO signinTaskCancelledVO);

	/**
	 * Returns plain strings for one roster set and user.
	 */
	List<String> getRosterListByCancel(@Param("rosterSetId") Long rosterSetId, @Param("userId") Long userId);

}
