package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SigninQuestion;
import com.drarara.tutor.vo.SigninQuestionVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * 考勤问题反馈 服务类
 *
 */
public interface ISigninQuestionService extends BasicService<SigninQuestion> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param signinQuestion
	 * @return
	 */
    IPage<SigninQuestionVO> selectSigninQuestionPage(IPage<SigninQuestionVO> page, SigninQuestionVO signinQuestion);

	/**
	 * 导师--查看带班问题回复
	 * @param signinQuestion
	 * @return
	 */
    IPage<SigninQuestionVO> getPageByTutor(IPage<SigninQuestionVO> page, SigninQuestionVO signinQuestion);

	/**
	 * 学徒--保存问题
	 * @param taskId
	 * @param question
	 * @return
	 */
	R saveQuestion(Long taskId, String question);

	/**
	 * 中心--回复问题
	 * @param signinQuestion
	 * @return
	 */
	R answerQuestion(SigninQuestion signinQuestion);

	/**
	 * 根据任务+提问人获取该签到任务下,该提问人录入的所有问题
	 * @param taskId
	 * @param questionerId
	 * @return
	 */
	List<SigninQuestion> getMyQuestions(Long taskId, Long questionerId);

	/**
	 * 根据任务获取所有已经公开的问题
	 * @param taskId
	 * @return
	 */
	List<SigninQuestion> getPublicQuestions(Long taskId);

	/**
	 * 切换发布状态
	 * @param questionId
	 * @param publish
	 * @return
	 */
	R changePublic(Long questionId, Boolean publish);

	/**
	 * Counts questions for a task and returns a map with TOTAL_CNT and ANSWER_CNT. With role
	 * "counsellor" only the current user's classes count, and zero counts are returned when none
	 * are found. Any other role passes an empty class list.
	 */
	Map getQuestionCnt(Long taskId, String role);
}
