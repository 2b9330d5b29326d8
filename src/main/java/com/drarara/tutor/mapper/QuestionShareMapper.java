/*
 * Declares question-share data access: BaseMapper gives generic CRUD on QuestionShare, and two
 * methods add a paged listing and a per-user detail lookup.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.QuestionShare;
import com.drarara.tutor.vo.QuestionShareVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 问题分享-通知表 Mapper 接口
 *
 */
public interface QuestionShareMapper extends BaseMapper<QuestionShare> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param questionShare
	 * @return
	 */
	List<QuestionShareVO> selectQuestionSharePage(IPage page, @Param("query") QuestionShareVO questionShare, Long createUser);

	/**
	 * Returns null when no row matches, and MyBatis throws if several rows match.
	 */
	QuestionShareVO getDetailById(Long id, Long userId);


}
