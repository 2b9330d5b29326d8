/*
 * Serves questions raised on a sign-in task: detail, paged lists for administrators and tutors,
 * asking, answering, listing one's own or the public questions, switching a question's public flag
 * and counting. Handlers check required inputs with hutool Assert, which throws
 * IllegalArgumentException carrying the given message before the service is reached. save, update
 * and changePublic return the service's own R unchanged, so that service decides their success or
 * failure message. getMyQuestions takes the user from the security context, not from the request.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninQuestion;
import com.drarara.tutor.service.ISigninQuestionService;
import com.drarara.tutor.vo.SigninQuestionVO;
import com.drarara.tutor.wrapper.SigninQuestionWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到问题表
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/signinquestion")
@Api(value = "签到问题表", tags = "签到问题表接口")
public class SigninQuestionController extends BladeController {

	private ISigninQuestionService signinQuestionService;

	/**
	 * 详情 签到问题表
	 */
	@ApiLog("详情 签到问题表")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入signinQuestion")
	public R<SigninQuestionVO> detail(SigninQuestion signinQuestion) {
		// Matches on whichever fields were bound from the request; MyBatis-Plus getOne fails if
		// more than one question matches.
		SigninQuestion detail = signinQuestionService.getOne(Condition.getQueryWrapper(signinQuestion));
		return R.data(SigninQuestionWrapper.build().entityVO(detail));
	}

	/**
	 * 分页 签到问题表 管理员
	 */
	@ApiLog("管理员获取签到问题列表")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "管理员获取签到问题列表", notes = "传入signinQuestion")
	public R<IPage<SigninQuestionVO>> page(SigninQuestionVO signinQuestion, Query query) {
		// Same inputs as getPageByTutor; the difference between the administrator and tutor views
		// lies only in which service method runs.
		IPage<SigninQuestionVO> pages = signinQuestionService.selectSigninQuestionPage(Condition.getPage(query), signinQuestion);
		return R.data(pages);
	}

	/**
	 * 分页 签到问题表 辅导员
	 */
	@ApiLog("辅导员获取签到问题列表")
	@GetMapping("/getPageByTutor")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "辅导员获取签到问题列表", notes = "传入signinQuestion")
	public R<IPage<SigninQuestionVO>> getPageByTutor(SigninQuestionVO signinQuestion, Query query) {
		IPage<SigninQuestionVO> pages = signinQuestionService.getPageByTutor(Condition.getPage(query), signinQuestion);
		return R.data(pages);
	}

	/**
	 * 新增 签到问题表
	 */
	@ApiLog("提问")
	@PostMapping("/save")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "提问", notes = "")
	public R save(@Valid @RequestBody SigninQuestion signinQuestion) {
		// Only taskId and questionContent reach the service, so other fields sent in the body are
		// ignored; notEmpty rejects null or "" but lets a blank string through.
		Assert.notNull(signinQuestion.getTaskId(), "任务id不能为空");
		Assert.notEmpty(signinQuestion.getQuestionContent(), "问题内容不能为空");
		return signinQuestionService.saveQuestion(signinQuestion.getTaskId(), signinQuestion.getQuestionContent());
	}

	/**
	 * 修改 签到问题表
	 */
	@ApiLog("回复")
	@PostMapping("/answer")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "回复", notes = "")
	public R update(@Valid @RequestBody SigninQuestion signinQuestion) {
		// Passes the whole body without checks of its own, so any field rules for an answer live
		// in the service.
		return signinQuestionService.answerQuestion(signinQuestion);
	}
	/**
	 * 获取我的问题列表
	 */
	@ApiLog("获取我的问题列表")
	@GetMapping("/getMyQuestions")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "获取我的问题列表", notes = "")
	public R<List<SigninQuestion>> getMyQuestions(Long taskId) {
		// The user id comes from the current login token, so a caller cannot ask for another
		// user's questions.
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败");
		Assert.notNull(taskId, "任务id不能为空");
		return R.data(signinQuestionService.getMyQuestions(taskId, userId));
	}

	/**
	 * 获取公开问题列表
	 */
	@ApiLog("获取公开问题列表")
	@GetMapping("/getPublicQuestions")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "获取公开问题列表", notes = "")
	public R<List<SigninQuestion>> getPublicQuestions(Long taskId) {
		// Needs only the task id; no user is looked up for public questions.
		Assert.notNull(taskId, "任务id不能为空");
		return R.data(signinQuestionService.getPublicQuestions(taskId));
	}

	/**
	 * 变更问题公开状态
	 */
	@ApiLog("变更问题公开状态")
	@GetMapping("/changePublic")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "变更问题公开状态", notes = "")
	public R changePublic(Long questionId, Boolean isPublic) {
		Assert.notNull(questionId, "问题id不能为空");
		// isPublic is not checked, so a null value reaches the service as is.
		return signinQuestionService.changePublic(questionId, isPublic);
	}

	/**
	 * 获取指定任务问题数量
	 */
	@ApiLog("获取指定任务问题数量")
	@GetMapping("/getQuestionCnt")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "获取指定任务问题数量", notes = "")
	public R<Map> getQuestionCnt(Long taskId, String role) {
		Assert.notNull(taskId, "任务id不能为空");
		// role is a free string handed to the service, which chooses how to count by it.
		Assert.notEmpty(role, "用户身份不能为空");
		return R.data(signinQuestionService.getQuestionCnt(taskId, role));
	}
	
}
