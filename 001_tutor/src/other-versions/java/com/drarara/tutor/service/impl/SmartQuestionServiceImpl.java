/*
 * Handles questions that users ask on form tasks and the answers to them. Every query passes the
 * current user id from SecureUtil to the mapper. saveQuestion checks the task, using a cached task
 * detail, and refuses questions after the feedback deadline. A question starts unpublished, and
 * the publish flag is set later through answerQuestion or changePublic. Only a question that has
 * an answer can have its flag changed through changePublic.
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
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

/**
 *  服务实现类
 *
 */
@Service
@AllArgsConstructor
public class SmartQuestionServiceImpl extends BasicServiceImpl<SmartQuestionMapper, SmartQuestion> implements ISmartQuestionService {

    /**
     * Used only by saveQuestion, to load the task detail when the cache has no entry for it.
     */
    private final SmartFormTaskMapper taskMapper;

	@Override
	public IPage<SmartQuestionVO> selectSmartQuestionPage(IPage<SmartQuestionVO> page, SmartQuestionVO smartQuestionVO) {
        // Wraps the key in % wildcards for a LIKE match. The caller's VO is changed in place, so
        // passing the same VO in again would wrap the key a second time.
        if (StrUtil.isNotBlank(smartQuestionVO.getQueryKey())) {
            smartQuestionVO.setQueryKey("%" + smartQuestionVO.getQueryKey() + "%");
        }

        // QUESTION limits the results to questions asked by the current user, and ANSWER to
        // questions answered by them. Any other value adds no person filter.
        if(StrUtil.isNotBlank(smartQuestionVO.getQuesPersonType()) ){
            if(smartQuestionVO.getQuesPersonType().equals("QUESTION")){
                smartQuestionVO.setQuestionUserId(SecureUtil.getUserId());
            }
            else if(smartQuestionVO.getQuesPersonType().equals("ANSWER")){
                smartQuestionVO.setAnswerUserId(SecureUtil.getUserId());
            }
        }
        return page.setRecords(baseMapper.selectSmartQuestionPage(page, smartQuestionVO, SecureUtil.getUserId()));
	}

    @Override
    public SmartQuestionVO getDetailById(Long id) {
        return baseMapper.getDetailById(id,SecureUtil.getUserId());
    }

    @Override
    public R saveQuestion(Long taskId, String content) {
        // Reads the task detail from the tutor:formTask cache under taskDetail: plus the task id,
        // and runs the mapper query only on a miss.
        SmartFormTaskVO task = CacheUtil.get("tutor:formTask", "taskDetail:", taskId, () -> {
            SmartFormTaskVO  taskVO = taskMapper.getOneDetail(taskId);
            return taskVO;
        });
        if(task ==null){
            return R.fail("指定任务不存在");
        }
        Date deadline = task.getFeedbackDeadLine();
        // A null deadline means questions are accepted at any time. Otherwise a call made after
        // the deadline is refused before anything is written.
        if(deadline !=null && DateUtil.now().after(deadline)){
            return R.fail("问题反馈时间已截止");
        }
        SmartQuestion question = new SmartQuestion();
        question.setTaskId(taskId);
        question.setQuestionContent(content);
        question.setQuestionUserId(SecureUtil.getUserId());
        question.setQuestionDate(DateUtil.now());
        question.setIsPublish("0");

        question.setCreateTime(DateUtil.now());
        question.setIsDeleted(0);
        question.setTenantId(SecureUtil.getTenantId());
        return R.status(save(question));
    }

    @Override
    public R answerQuestion(SmartQuestionVO questionVO) {
        // Hutool's Assert throws IllegalArgumentException with these messages, so no failed R is
        // returned for these cases.
        Assert.notNull(questionVO.getId(),"问题id不能为空");
        Assert.notNull(questionVO.getAnswerContent(),"回复内容不能为空");
        SmartQuestion entity = getById(questionVO.getId());
        if(entity ==null){
            return R.fail("指定问题不存在");
        }
        entity.setAnswerUserId(SecureUtil.getUserId());
        entity.setAnswerDate(DateUtil.now());
        entity.setAnswerContent(questionVO.getAnswerContent());
        // The publish flag is copied from the request as given and replaces the stored flag.
        entity.setIsPublish(questionVO.getIsPublish());
        entity.setUpdateUser(SecureUtil.getUserId());
        entity.setUpdateTime(DateUtil.now());
        return R.status(updateById(entity));
    }

    @Override
    public List<SmartQuestionVO> getMyQuestions(SmartQuestionVO smartQuestionVO) {
        // A null page makes the mapper return every match as a plain list. This method adds no
        // user filter, so any such filter comes only from the VO fields.
        List<SmartQuestionVO> resultList = baseMapper.selectSmartQuestionPage(null, smartQuestionVO,SecureUtil.getUserId());
        return resultList;
    }

    @Override
    public List<SmartQuestionVO> getPublicQuestions(Long taskId) {
        SmartQuestionVO vo = new SmartQuestionVO();
        vo.setTaskId(taskId);
        vo.setIsPublish("1");
        List<SmartQuestionVO> resList = baseMapper.selectSmartQuestionPage(null, vo, SecureUtil.getUserId());
        return resList;
    }

    @Override
    public R changePublic(Long id, String isPublish) {
        SmartQuestion question = getById(id);
        if(question ==null){
            return R.fail("指定问题不存在");
        }
        // A question needs a non-blank answer before its flag can change at all, even to unpublish
        // it.
        if(StrUtil.isBlank(question.getAnswerContent())){
            return R.fail("指定问题未回复，不可公开");
        }
        // Only "1" publishes the question. Null, blank or any other value stores "0".
        if(StrUtil.isNotBlank(isPublish) && isPublish.equals("1")){
            question.setIsPublish("1");
        }else{
            question.setIsPublish("0");
        }
        return R.status(updateById(question));
    }


}
