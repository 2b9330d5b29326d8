/*
 * Declares question data access: generic CRUD on SmartQuestion, a paged listing filtered per user,
 * and a per-user detail.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartQuestion;
import com.drarara.tutor.vo.SmartQuestionVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 问题表 Mapper 接口
 *
 */
public interface SmartQuestionMapper extends BaseMapper<SmartQuestion> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param smartQuestion
	 * @return
	 */
	List<SmartQuestionVO> selectSmartQuestionPage(IPage page, @Param("query") SmartQuestionVO smartQuestion, Long userId);

	/**
	 * Single-row detail scoped by user; the result is null when nothing matches.
	 */
	SmartQuestionVO getDetailById(Long id, Long userId);

}
