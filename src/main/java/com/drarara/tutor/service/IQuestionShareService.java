/*
 * Declares the shared-question service: paged listing, detail, saving and answering questions, a
 * user's own and public questions, and changing the public state, which changePublic receives as a
 * String.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.QuestionShare;
import com.drarara.tutor.vo.QuestionShareVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface IQuestionShareService extends BasicService<QuestionShare> {
	/**
	 * Paged listing filtered by a QuestionShareVO, whereas getPublicQuestions filters by an id and
	 * a keyword and returns an unpaged List.
	 */
	IPage<QuestionShareVO> selectQuestionSharePage(IPage<QuestionShareVO> page, QuestionShareVO questionShare);
	/**根据主键查看
	 * */
	QuestionShareVO getDetailById(Long id);
	/**
	 * 保存问题
	 * */
	R saveQuestion(Long id, String title, String content);
	/**
	 * 回复问题
	 * */
	R answerQuestion(QuestionShareVO questionShare);
	/**
	 * 查询我的问题
	 * */
	List<QuestionShareVO> getMyQuestions(QuestionShareVO questionShare);
	/**
	 * 查询公开问题
	 * */
	List<QuestionShareVO> getPublicQuestions(Long id, String keyword);
	/**
	 * 更改公开状态
	 * */
	R changePublic(Long id, String isPublic);
}
