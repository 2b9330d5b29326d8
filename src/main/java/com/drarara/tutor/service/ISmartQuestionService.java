/*
 * Service contract for tutor questions: paged and single-detail lookup, asking, answering, listing
 * one's own questions and a group's public ones, and toggling whether a question is public.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartQuestion;
import com.drarara.tutor.vo.SmartQuestionVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * 智能导师提问 服务类
 *
 */

public interface ISmartQuestionService extends BasicService<SmartQuestion> {

    IPage<SmartQuestionVO> selectSmartQuestionPage(IPage<SmartQuestionVO> page, SmartQuestionVO smartQuestionVO);

    SmartQuestionVO getDetailById(Long id);

    R saveQuestion(Long id, String content);

    R answerQuestion(SmartQuestionVO smartQuestionVO);

    List<SmartQuestionVO> getMyQuestions(SmartQuestionVO smartQuestionVO);

    /**
     * Public questions are looked up by smart group id alone, with no paging.
     */
    List<SmartQuestionVO> getPublicQuestions(Long smartGroupId);

    R changePublic(Long id, String yes);
}
