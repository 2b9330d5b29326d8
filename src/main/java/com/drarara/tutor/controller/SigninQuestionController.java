/*
 * Serves sign-in task questions under /signinquestion: asking, answering, admin and tutor page
 * views, the caller's own and the public questions, toggling publication, a detail lookup and
 * per-role question counts. Handlers check inputs with hutool Assert, where a failed check throws,
 * and delegate to ISigninQuestionService. Reads are wrapped with R.data, while write handlers
 * return the service's R directly. Unlike the activity and notification variant, questions here
 * carry no task type, only a task id. The class-level PreAuth applies permissionAllV2() to every
 * endpoint.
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
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到问题表 控制器
 */
@RestController
@RequestMapping("/signinquestion")
@PreAuth("permissionAllV2()")
@Api(value = "签到问题表", tags = "签到问题表接口")
public class SigninQuestionController extends BladeController {
	/**
	 * Service that every handler delegates to, set once by the constructor.
	 */
	private ISigninQuestionService signinQuestionService;

	@ApiLog("详情 签到问题表")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入signinQuestion")
	public R<SigninQuestionVO> detail(SigninQuestion signinQuestion) {
		// Condition.getQueryWrapper builds an equality query from the bound entity's fields, so
		// every field sent in the query string becomes a filter, and getOne expects at most one
		// matching row.
		SigninQuestion detail = signinQuestionService.getOne(Condition.getQueryWrapper(signinQuestion));
		// SigninQuestionWrapper converts the entity into the VO returned to the client.
		return R.data(SigninQuestionWrapper.build().entityVO(detail));
	}


	/**
	 * 分页
	 */
	@Deprecated
	@ApiLog("管理员获取签到问题列表")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "管理员获取签到问题列表", notes = "传入signinQuestion")
	public R<IPage<SigninQuestionVO>> page(SigninQuestionVO signinQuestion, Query query) {
		// Condition.getPage builds the MyBatis-Plus page from the paging parameters, and the VO
		// supplies the filters.
		IPage<SigninQuestionVO> pages = signinQuestionService.selectSigninQuestionPage(Condition.getPage(query), signinQuestion);
		return R.data(pages);
	}

	@ApiLog("辅导员获取签到问题列表")
	@GetMapping("/getPageByTutor")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "辅导员获取签到问题列表", notes = "传入signinQuestion")
	public R<IPage<SigninQuestionVO>> getPageByTutor(SigninQuestionVO signinQuestion, Query query) {
		// Takes the same inputs as page; which rows a tutor sees is decided inside the service.
		IPage<SigninQuestionVO> pages = signinQuestionService.getPageByTutor(Condition.getPage(query), signinQuestion);
		return R.data(pages);
	}

	@ApiLog("提问")
	@PostMapping("/save")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "提问", notes = "")
	public R save(@Valid @RequestBody SigninQuestion signinQuestion) {
		// Only task id and content are checked and forwarded; other fields in the body do not
		// reach the service.
		Assert.notNull(signinQuestion.getTaskId(), "任务id不能为空");
		Assert.notEmpty(signinQuestion.getQuestionContent(), "问题内容不能为空");
		return signinQuestionService.saveQuestion(signinQuestion.getTaskId(), signinQuestion.getQuestionContent());
	}

	@ApiLog("回复")
	@PostMapping("/answer")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "回复", notes = "")
	public R update(@Valid @RequestBody SigninQuestion signinQuestion) {

		// The entity is forwarded whole, with @Valid enforcing only the entity's own constraint
		// annotations.
		return signinQuestionService.answerQuestion(signinQuestion);
	}


	@ApiLog("获取我的问题列表")
	@GetMapping("/getMyQuestions")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "获取我的问题列表", notes = "")
	public R<List<SigninQuestion>> getMyQuestions(Long taskId) {
		// The user id is taken from the authenticated token, so the caller cannot list another
		// user's questions.
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败");
		Assert.notNull(taskId, "任务id不能为空");
		return R.data(signinQuestionService.getMyQuestions(taskId, userId));
	}

	@ApiLog("获取公开问题列表")
	@GetMapping("/getPublicQuestions")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "获取公开问题列表", notes = "")
	public R<List<SigninQuestion>> getPublicQuestions(Long taskId) {
		// Only the task id is required; the service selects which questions count as public.
		Assert.notNull(taskId, "任务id不能为空");
		return R.data(signinQuestionService.getPublicQuestions(taskId));
	}

	@ApiLog("变更问题公开状态")
	@GetMapping("/changePublic")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "变更问题公开状态", notes = "")
	public R changePublic(Long questionId, Boolean isPublic) {
		// Plain parameters on a GET are optional, so a missing isPublic binds as null and is
		// passed to the service as null; only questionId is checked.
		Assert.notNull(questionId, "问题id不能为空");
		return signinQuestionService.changePublic(questionId, isPublic);
	}

	@ApiLog("获取指定任务问题数量")
	@GetMapping("/getQuestionCnt")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "获取指定任务问题数量", notes = "")
	public R<Map> getQuestionCnt(Long taskId, String role) {
		Assert.notNull(taskId, "任务id不能为空");
		// The role is required and forwarded as given; the service builds the counts map for that
		// role.
		Assert.notEmpty(role, "用户身份不能为空");
		return R.data(signinQuestionService.getQuestionCnt(taskId, role));
	}

	/**
	 * Constructor injection supplies the service.
	 */
	public SigninQuestionController(ISigninQuestionService signinQuestionService) {
		this.signinQuestionService = signinQuestionService;
	}
}
