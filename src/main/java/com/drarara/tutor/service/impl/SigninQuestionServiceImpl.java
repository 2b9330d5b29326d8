/*
 * Handles feedback questions on sign-in tasks. Askers save questions against a task before its
 * feedback deadline. Answerers reply and set visibility. Lists are read per asker, as a task's
 * public set, or scoped to a tutor's classes. Visibility is the string flag isPublic: "1" means
 * public and "0" private. changePublic refuses questions that have no answer, while answerQuestion
 * stores whatever flag comes with the reply. Class scoping for the tutor page and the counsellor
 * counts both come from the class-teacher client, queried with the logged-in user's id as a
 * string.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.entity.Class;
import com.drarara.basedata.feign.IClassTeacherClient;
import com.drarara.tutor.entity.SigninQuestion;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.mapper.SigninQuestionMapper;
import com.drarara.tutor.service.ISigninQuestionService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.vo.SigninQuestionVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

/**
 * 考勤问题反馈 服务实现类
 *
 */
@Service
@AllArgsConstructor
public class SigninQuestionServiceImpl extends BasicServiceImpl<SigninQuestionMapper, SigninQuestion> implements ISigninQuestionService {

	/**
	 * Both fields are injected through Lombok's all-args constructor.
	 */
	private ISigninTaskService signinTaskService;
	private IClassTeacherClient classTeacherClient;

	@Override
	public IPage<SigninQuestionVO> selectSigninQuestionPage(IPage<SigninQuestionVO> page, SigninQuestionVO signinQuestion) {
		// For example, a key of "late" becomes "%late%". Blank keys are passed unchanged, and the
		// VO is modified in place.
		if (StrUtil.isNotBlank(signinQuestion.getQueryKey())) {
			signinQuestion.setQueryKey("%" + signinQuestion.getQueryKey() + "%");
		}
		return page.setRecords(baseMapper.selectSigninQuestionPage(page, signinQuestion));
	}

	@Override
	public IPage<SigninQuestionVO> getPageByTutor(IPage<SigninQuestionVO> page, SigninQuestionVO signinQuestion){
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败");
		// A failed remote call or an empty class list gives a page with null records, instead of
		// running the query without class ids.
		R<List<Class>> resClass = classTeacherClient.selectClassListByTeacherId(userId.toString());
		if (!resClass.isSuccess() || CollUtil.isEmpty(resClass.getData())) {
			return page.setRecords(null);
		} else{
			// Only the class ids are kept and set on the VO, which the mapper then receives with
			// the page.
			List<Long> classIds = resClass.getData().stream().map(item -> item.getId()).collect(Collectors.toList());
			signinQuestion.setClassIds(classIds);
			return page.setRecords(baseMapper.selectSigninQuestionPage(page, signinQuestion));
		}
	}

	@Override
	public R saveQuestion(Long taskId, String content){
		SigninTask task = signinTaskService.getById(taskId);
		if (task == null) {
			return R.fail("指定任务不存在");
		}

		// A null deadline means there is no cutoff. Because after() is strict, with a deadline of
		// 18:00, saving at exactly 18:00 succeeds and at 18:01 fails.
		Date deadline = task.getFeedbackDeadline();
		if (deadline != null && new Date().after(deadline)) {
			return R.fail("问题反馈时间已截止");
		}

		SigninQuestion question = new SigninQuestion();
		question.setTaskId(taskId);
		question.setQuestionContent(content);
		// The asker is the logged-in user, not a parameter, and every new question starts private
		// with "0".
		question.setQuestionerId(SecureUtil.getUserId());
		question.setQuestTime(DateUtil.now());
		question.setIsPublic("0");
		return R.status(save(question));
	}

	@Override
	public R answerQuestion(SigninQuestion question){
		// Hutool's Assert throws IllegalArgumentException when the id or the answer is null,
		// before the database is read.
		Assert.notNull(question.getId(), "问题id不能为空");
		Assert.notNull(question.getAnswerContent(), "回复内容不能为空");
		SigninQuestion que = getById(question.getId());
		if (que == null) {
			return R.fail("指定问题不存在");
		}
		// Only the answer, the visibility flag, the answerer and the time are copied onto the
		// stored row. Other fields on the incoming object are ignored.
		que.setAnswerContent(question.getAnswerContent());
		que.setIsPublic(question.getIsPublic());
		que.setAnswerId(SecureUtil.getUserId());
		que.setAnswerTime(DateUtil.now());
		return R.status(updateById(que));
	}

	@Override
	public List<SigninQuestion> getMyQuestions(Long taskId, Long questionerId){
		// This returns one asker's questions for a task, newest question time first.
		List<SigninQuestion> resList = list(Wrappers.<SigninQuestion>lambdaQuery()
				.eq(SigninQuestion::getTaskId, taskId)
				.eq(SigninQuestion::getQuestionerId, questionerId)
				.orderByDesc(SigninQuestion::getQuestTime));
		return resList;
	}

	@Override
	public List<SigninQuestion> getPublicQuestions(Long taskId){
		// Only rows flagged "1" are returned, ordered by answer time, newest first.
		List<SigninQuestion> resList = list(Wrappers.<SigninQuestion>lambdaQuery()
				.eq(SigninQuestion::getTaskId, taskId)
				.eq(SigninQuestion::getIsPublic, "1")
				.orderByDesc(SigninQuestion::getAnswerTime));
		return resList;
	}

	@Override
	public R changePublic(Long questionId, Boolean isPublic){
		SigninQuestion question = getById(questionId);
		if (question == null) {
			return R.fail("指定问题不存在");
		}
		// An unanswered question is rejected before its flag is touched, so it stays unchanged.
		if (StrUtil.isBlank(question.getAnswerContent())) {
			return R.fail("指定问题未回复，不可公开");
		}
		// A null or false value gives "0", and true gives "1".
		if (isPublic == null || !isPublic) {
			question.setIsPublic("0");
		} else{
			question.setIsPublic("1");
		}
		return R.status(updateById(question));
	}

	@Override
	public Map getQuestionCnt(Long taskId, String role){
		List<Long> classIds = new ArrayList<>();
		// Only the role "counsellor" limits counts to the user's classes. Any other role sends an
		// empty id list to the mapper.
		if ("counsellor".equals(role)) {
			Long userId = SecureUtil.getUserId();
			Assert.notNull(userId, "用户身份获取失败");
			R<List<Class>> resClass = classTeacherClient.selectClassListByTeacherId(userId.toString());
			if (!resClass.isSuccess() || CollUtil.isEmpty(resClass.getData())) {
				// When there are no classes, both counts come back as 0 without querying the
				// mapper.
				Map resMap = new HashMap();
				resMap.put("TOTAL_CNT", 0);
				resMap.put("ANSWER_CNT", 0);
				return resMap;
			} else{
				classIds = resClass.getData().stream().map(item -> item.getId()).collect(Collectors.toList());
			}
		}

		return baseMapper.getQuestionCnt(taskId, classIds);
	}

}
