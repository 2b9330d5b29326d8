/*
 * Exposes HTTP endpoints for question-and-answer feedback on a task: a user submits a question, a
 * reply is posted, and lists are read either as the caller's own questions or as a task's public
 * ones, with a toggle for whether a question is public. Every handler delegates to
 * ISmartQuestionService and wraps or passes on its R result. Input checks use Hutool Assert, which
 * throws IllegalArgumentException carrying the given message, so a failed check ends the request
 * before the service is called.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.service.ISmartQuestionService;
import com.drarara.tutor.vo.SmartQuestionVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 问题反馈表 控制器
 */
@RestController
@RequestMapping("/smartquestion")
@PreAuth("permissionAllV2()")
@Api(value = "问题反馈表", tags = "问题反馈表接口")
public class SmartQuestionController extends BladeController {

    /**
     * Set only by the constructor and final, so every handler uses the same instance.
     */
    private final ISmartQuestionService questionService;

    /**
     * 详情
     */
    @ApiLog("详情 智能表单问题反馈表")
    @GetMapping("/detail")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入smartQuestionVO")
    public R<SmartQuestionVO> detail(SmartQuestionVO smartQuestionVO) {
		// The VO is bound from query parameters and only its id is used, so a request without id
		// passes null to getDetailById.
		return R.data(questionService.getDetailById(smartQuestionVO.getId()));
    }

    /**
     * 分页 问题反馈表
     */
	@ApiLog("管理员获取智能表单问题反馈列表")
    @GetMapping("/page")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "管理员获取智能表单问题反馈列表", notes = "传入signinQuestion")
	@Deprecated
    public R<IPage<SmartQuestionVO>> page(SmartQuestionVO smartQuestionVO, Query query) {
    	// Condition.getPage turns the paging fields of Query into a MyBatis-Plus page, and the
    	// bound VO is passed along with it; the endpoint stays mapped despite @Deprecated.
    	IPage<SmartQuestionVO> pages = questionService.selectSmartQuestionPage(Condition.getPage(query), smartQuestionVO);
        return R.data(pages);
    }

    /**
     * 新增 问题反馈表
     */
	@ApiLog("提问")
    @PostMapping("/save")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "提问", notes = "传入smartQuestionVO")
	public R save(@Valid @RequestBody SmartQuestionVO smartQuestionVO) {
		// Both checks run before the service call, so a null task id or null or empty content
		// throws and nothing is saved; only these two fields of the body reach saveQuestion.
		Assert.notNull(smartQuestionVO.getTaskId(),"任务id不能为空");
		Assert.notEmpty(smartQuestionVO.getQuestionContent(),"问题内容不能为空");
        return this.questionService.saveQuestion(smartQuestionVO.getTaskId(),smartQuestionVO.getQuestionContent());
    }

    /**
     * 修改 问题反馈表
     */
	@ApiLog("回复")
    @PostMapping("/answer")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "回复", notes = "")
    public R update(@Valid @RequestBody SmartQuestionVO smartQuestionVO) {
        // Apart from @Valid, the body gets no checks here and goes whole to answerQuestion.
        return this.questionService.answerQuestion(smartQuestionVO);
    }

    /**
     * 获取我的问题列表
     */
    @ApiLog("获取我的问题列表")
    @GetMapping("/getMyQuestions")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "获取我的问题列表", notes = "")
    public R<List<SmartQuestionVO>> getMyQuestions(Long taskId) {
        // The asker comes from the login context rather than from the request, so the list is
        // filtered by the logged-in user and not by any id the client sends; no login fails the
        // assert below.
        Long userId = SecureUtil.getUserId();
        Assert.notNull(userId,"用户身份获取失败");
        Assert.notNull(taskId,"任务id不能为空");
        // A fresh VO carries just these two filters, so no other field reaches getMyQuestions.
        SmartQuestionVO vo = new SmartQuestionVO();
        vo.setTaskId(taskId);
        vo.setQuestionUserId(userId);
        return R.data(questionService.getMyQuestions(vo));
    }

    /**
     * 获取公开问题列表
     */
    @ApiLog("获取公开问题列表")
    @GetMapping("/getPublicQuestions")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "获取公开问题列表", notes = "")
    public R<List<SmartQuestionVO>> getPublicQuestions(Long taskId) {
        Assert.notNull(taskId,"任务id不能为空");
        return R.data(questionService.getPublicQuestions(taskId));
    }
    /**
     * 我的问题修改公开状态
     */
    @ApiLog("变更问题公开状态")
    @PostMapping("/changePublic")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "变更问题公开状态", notes = "")
    public R changePublic(@RequestParam("id") Long id,@RequestParam("isPublish") String isPublish) {
        Assert.notNull(id,"问题id不能为空");
        // isPublish must be present for binding, but its value is not checked here and goes to the
        // service as sent.
        return questionService.changePublic(id,isPublish);
    }

    /**
     * Spring supplies the service bean through this single constructor.
     */
    public SmartQuestionController(final ISmartQuestionService questionService) {
        this.questionService = questionService;
    }
}
