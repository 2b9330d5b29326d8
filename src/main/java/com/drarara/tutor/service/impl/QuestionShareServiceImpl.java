/*
 * Stores questions users raise against a notification or activity task, lets another user answer
 * them, and lists them. A question is created unpublished. Answering takes the publish flag from
 * the request, while changePublic only lets a question be published once it has an answer. The
 * listing methods all call the mapper's selectQuestionSharePage with the current user's id,
 * passing a null page for the unpaged lists. notificationService and activityService are only
 * read, to check that the task exists and that its feedback deadline has not passed.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Activity;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.entity.QuestionShare;
import com.drarara.tutor.mapper.QuestionShareMapper;
import com.drarara.tutor.service.IActivityService;
import com.drarara.tutor.service.INotificationService;
import com.drarara.tutor.service.IQuestionShareService;
import com.drarara.tutor.vo.QuestionShareVO;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

/**
 * 通知、通告 问题分享 服务实现类
 *
 */
@Service
@AllArgsConstructor
public class QuestionShareServiceImpl extends BasicServiceImpl<QuestionShareMapper, QuestionShare> implements IQuestionShareService {

	private INotificationService notificationService;
	private IActivityService activityService;

	@Override
	public IPage<QuestionShareVO> selectQuestionSharePage(IPage<QuestionShareVO> page, QuestionShareVO questionShareVO) {
		// Wraps the key in % wildcards for a LIKE match; the value object is changed in place, so
		// the mapper sees the wrapped key.
		if(StrUtil.isNotBlank(questionShareVO.getQueryKey())){
			questionShareVO.setQueryKey("%"+questionShareVO.getQueryKey()+"%");
		}

		// "QUESTION" limits results to questions asked by the current user and "ANSWER" to those
		// answered by them; any other value adds no user filter.
		if(StrUtil.isNotBlank(questionShareVO.getQuesPersonType())){
			if(questionShareVO.getQuesPersonType().equals("QUESTION")){
				questionShareVO.setQuestionUserId(SecureUtil.getUserId());
			}else if(questionShareVO.getQuesPersonType().equals("ANSWER")){
				questionShareVO.setAnswerUserId(SecureUtil.getUserId());
			}
		}
		return page.setRecords(baseMapper.selectQuestionSharePage(page, questionShareVO,SecureUtil.getUserId()));
	}

	@Override
	public QuestionShareVO getDetailById(Long id) {
		return baseMapper.getDetailById(id,SecureUtil.getUserId());
	}


	@Override
	public R saveQuestion(Long taskId, String content, String taskType) {

		// Only "notification" and "activity" are checked; any other taskType is saved without
		// checking that the task exists.
		if(taskType.equals("notification")){
			Notification notification = notificationService.getById(taskId);
			if(notification==null){
				return R.fail("指定任务不存在");
			}
			Date deadline = notification.getFeedbackDeadLine();
			// A null deadline means there is no cutoff; otherwise a question is refused once the
			// current time is after the deadline.
			if(deadline!=null&&DateUtil.now().after(deadline)){
				return R.fail("问题反馈时间已截止");
			}
		}else if(taskType.equals("activity")){
			Activity activity = activityService.getById(taskId);
			if(activity==null){
				return R.fail("指定任务不存在");
			}
			Date deadline = activity.getFeedbackDeadLine();
			if(deadline!=null&&DateUtil.now().after(deadline)){
				return R.fail("问题反馈时间已截止");
			}
		}


		QuestionShare question = new QuestionShare();
		question.setTaskId(taskId);
		question.setTaskType(taskType);
		question.setQuestionContent(content);
		question.setQuestionUserId(SecureUtil.getUserId());
		question.setQuestionDate(DateUtil.now());
		// New questions always start unpublished ("0").
		question.setIsPublish("0");
		question.setCreateTime(DateUtil.now());
		question.setIsDeleted(0);
		question.setTenantId(SecureUtil.getTenantId());

		return R.status(save(question));
	}

	@Override
	public R answerQuestion(QuestionShareVO questionShareVO) {
		// Hutool's Assert throws IllegalArgumentException on null rather than returning an R.fail
		// result.
		Assert.notNull(questionShareVO.getId(),"问题id不能为空");
		Assert.notNull(questionShareVO.getAnswerContent(),"回复内容不能为空");
		QuestionShare entity = getById(questionShareVO.getId());
		if(entity==null){
			return R.fail("指定问题不存在");
		}
		entity.setAnswerUserId(SecureUtil.getUserId());
		entity.setAnswerDate(DateUtil.now());
		entity.setAnswerContent(questionShareVO.getAnswerContent());
		// The publish flag is copied straight from the request value.
		entity.setIsPublish(questionShareVO.getIsPublish());
		entity.setUpdateUser(SecureUtil.getUserId());
		entity.setUpdateTime(DateUtil.now());

		return R.status(updateById(entity));
	}

	@Override
	public List<QuestionShareVO> getMyQuestions(QuestionShareVO questionShareVO) {
		// A null page makes the same mapper query return an unpaged list; the filters are used as
		// given, without the wildcard or QUESTION/ANSWER handling of selectQuestionSharePage.
		List<QuestionShareVO> resultList = baseMapper.selectQuestionSharePage(null, questionShareVO,SecureUtil.getUserId());
		return resultList;
	}


	@Override
	public List<QuestionShareVO> getPublicQuestions(Long taskId,String taskType) {
		QuestionShareVO vo = new QuestionShareVO();
		vo.setTaskId(taskId);
		// Only published ("1") questions of the given task and task type are returned.
		vo.setIsPublish("1");
		vo.setTaskType(taskType);
		List<QuestionShareVO> resList = baseMapper.selectQuestionSharePage(null, vo,SecureUtil.getUserId());
		return resList;
	}

	@Override
	public R changePublic(Long id, String isPublish) {
		QuestionShare question = getById(id);
		if(question==null){
			return R.fail("指定问题不存在");
		}
		// A question without answer content cannot have its publish flag changed, in either
		// direction.
		if(StrUtil.isBlank(question.getAnswerContent())){
			return R.fail("指定问题未回复，不可公开");
		}
		// Only exactly "1" publishes; null, blank or any other value, such as "true", sets the
		// flag to "0".
		if(StrUtil.isNotBlank(isPublish)&&isPublish.equals("1")){
			question.setIsPublish("1");
		}else {
			question.setIsPublish("0");
		}

		return R.status(updateById(question));
	}


}
