/*
 * Handles questions users raise on form tasks and the answers to them. Listing queries pass the
 * current user id from SecureUtil to the mapper. saveQuestion checks the task and its feedback
 * deadline before storing, and answerQuestion records who answered and when. A question may only
 * be made public by changePublic once it has an answer, where the flag is "1" for public and "0"
 * for not public.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartQuestion;
import com.drarara.tutor.mapper.SmartFormTaskMapper;
import com.drarara.tutor.mapper.SmartQuestionMapper;
import com.drarara.tutor.service.ISmartQuestionService;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.SmartQuestionVO;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

/**
 * 问题 服务实现类
 */
@Service
@AllArgsConstructor
public class SmartQuestionServiceImpl extends BasicServiceImpl<SmartQuestionMapper, SmartQuestion> implements ISmartQuestionService {

    private final SmartFormTaskMapper taskMapper;

	@Override
	public IPage<SmartQuestionVO> selectSmartQuestionPage(IPage<SmartQuestionVO> page, SmartQuestionVO smartQuestionVO) {
        // Wraps the keyword in % for a LIKE match, changing the caller's VO in place.
        if (StrUtil.isNotBlank(smartQuestionVO.getQueryKey())) {
            smartQuestionVO.setQueryKey("%" + smartQuestionVO.getQueryKey() + "%");
        }
        // QUESTION limits results to questions the current user asked and ANSWER to ones they
        // answered; any other value adds no user filter.
        if (StrUtil.isNotBlank(smartQuestionVO.getQuesPersonType())){
            if (smartQuestionVO.getQuesPersonType().equals("QUESTION")){
                //查询用户提问的问题
                smartQuestionVO.setQuestionUserId(SecureUtil.getUserId());
            }else if (smartQuestionVO.getQuesPersonType().equals("ANSWER")){
                //查询当前用户回复的问题
                smartQuestionVO.setAnswerUserId(SecureUtil.getUserId());
            }
        }
		// The current user id is also passed as a separate argument, apart from any filter set
		// above.
		return page.setRecords(baseMapper.selectSmartQuestionPage(page, smartQuestionVO,SecureUtil.getUserId()));
	}

    /**
     * 根据id获取问题详情和答案
     */
    @Override
    public SmartQuestionVO getDetailById(Long id){
	    return baseMapper.getDetailById(id,SecureUtil.getUserId());
    }

    @Override
    public R saveQuestion(Long taskId, String content) {
        //判断任务存不存在
        SmartFormTaskVO task = taskMapper.getOneDetail(taskId);
        if (task == null) {
            return R.fail("指定任务不存在");
        }
        //判断是否还可以填写问题
        Date deadline = task.getFeedbackDeadLine();
        // Without a deadline, questions can always be added. Because the check is strictly after,
        // a question sent exactly at the deadline is still accepted.
        if (deadline != null) {
            if (DateUtil.now().after(deadline)) {
                return R.fail("问题反馈时间已截止");
            }
        }

        //保存问题
        SmartQuestion question = new SmartQuestion();
        question.setTaskId(taskId);
        question.setQuestionContent(content);
        question.setQuestionUserId(SecureUtil.getUserId());
        question.setQuestionDate(DateUtil.now());
        // New questions start unpublished and undeleted, and they take their tenant from the
        // current user.
        question.setIsPublish("0");
        question.setCreateTime(DateUtil.now());
        question.setIsDeleted(0);
        question.setTenantId(SecureUtil.getTenantId());

            return R.status(save(question));
    }

    @Override
    public R answerQuestion(SmartQuestionVO questionVO) {
        //参数非空校验
        Assert.notNull(questionVO.getId(), "问题id不能为空");
        // Hutool's Assert throws IllegalArgumentException here instead of returning an R.fail
        // result.
        Assert.notNull(questionVO.getAnswerContent(), "回复内容不能为空");
        //根据问题id获取问题实体
        SmartQuestion entity = getById(questionVO.getId());
        if (entity==null){
            return R.fail("指定问题不存在");
        }
        //修改回复内容
        entity.setAnswerUserId(SecureUtil.getUserId());
        entity.setAnswerDate(DateUtil.now());
        entity.setAnswerContent(questionVO.getAnswerContent());
        // The publication flag is copied straight from the request. Unlike changePublic, this
        // method does not check that an answer exists first, since an answer is being written.
        entity.setIsPublish(questionVO.getIsPublish());
        entity.setUpdateUser(SecureUtil.getUserId());
        entity.setUpdateTime(DateUtil.now());
        return R.status(updateById(entity));
    }

    @Override
    public List<SmartQuestionVO> getMyQuestions(SmartQuestionVO smartQuestionVO) {
        //查询对应用户提交的问题
        List<SmartQuestionVO> resultList = baseMapper.selectSmartQuestionPage(null,smartQuestionVO,SecureUtil.getUserId());
        return resultList;
    }

    @Override
    public List<SmartQuestionVO> getPublicQuestions(Long taskId) {
        //查询已经公开的问题
        SmartQuestionVO vo = new SmartQuestionVO();
        vo.setTaskId(taskId);
        vo.setIsPublish("1");
        // Only questions flagged "1" for this task are listed.
        List<SmartQuestionVO> resList = baseMapper.selectSmartQuestionPage(null,vo,SecureUtil.getUserId());
        return resList;
    }

    @Override
    public R changePublic(Long id,String isPublish) {
        /**
         * 1、没有回复的不能公开
         * 2、是否公开由传递的参数决定,传1为公开,其余为不公开
         */
        SmartQuestion question = getById(id);
        if (question==null){
            return R.fail("指定问题不存在");
        }
        String answer = question.getAnswerContent();
        if (StrUtil.isBlank(answer)){
            return R.fail("指定问题未回复，不可公开");
        }
        // Any value other than "1", including null or blank, unpublishes the question.
        if (StrUtil.isNotBlank(isPublish)&&isPublish.equals("1")){
            question.setIsPublish("1");
        }else {
            question.setIsPublish("0");
        }
        return R.status(updateById(question));
    }
}
