/*
 * Serves the question-and-answer endpoints for notification and activity tasks under
 * /questionshare: asking, answering, listing the caller's own questions or the public ones,
 * changing whether a question is public, and a detail and admin page view. Each handler checks its
 * inputs with hutool Assert, where a failed check throws, and then delegates to
 * IQuestionShareService. Read results are wrapped with R.data, while write handlers return the
 * service's R unchanged, so the service decides success or failure. The class-level PreAuth
 * applies the permissionAllV2() check to every endpoint.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.service.IQuestionShareService;
import com.drarara.tutor.vo.QuestionShareVO;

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
 * 活动和通知问题反馈表 控制器
 */
@RestController
@RequestMapping("/questionshare")
@PreAuth("permissionAllV2()")
@Api(value = "问题反馈表", tags = "问题反馈表接口")
public class QuestionShareController extends BladeController {
	/**
	 * Service that every handler delegates to; it is set once by the constructor and shared across
	 * requests.
	 */
	private final IQuestionShareService questionShareService;

	@ApiLog("详情 活动和通知问题反馈表")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入questionShareVO")
	public R<QuestionShareVO> detail(QuestionShareVO questionShareVO) {
		// Only the id from the bound query parameters is used, so any other fields sent with it
		// are ignored.
		return R.data(questionShareService.getDetailById(questionShareVO.getId()));
	}


	/**
	 * 分页
	 */
	@Deprecated
	@ApiLog("管理员获取活动和通知问题反馈列表")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "管理员获取活动和通知问题反馈列表", notes = "传入questionShareVO")
	public R<IPage<QuestionShareVO>> page(QuestionShareVO questionShareVO, Query query) {
		// Condition.getPage turns the paging parameters in query into a MyBatis-Plus page, and the
		// VO carries the filter criteria to the service.
		IPage<QuestionShareVO> pages = questionShareService.selectQuestionSharePage(Condition.getPage(query), questionShareVO);
		return R.data(pages);
	}

	@ApiLog("提问")
	@PostMapping("/save")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "提问", notes = "传入questionShareVO")
	public R save(@Valid @RequestBody QuestionShareVO questionShareVO) {
		Assert.notNull(questionShareVO.getTaskId(), "任务id不能为空");
		Assert.notEmpty(questionShareVO.getQuestionContent(), "问题内容不能为空");
		// The checks run in order and the first failure throws, so taskType is known to be
		// non-empty before equals is called on it below.
		Assert.notEmpty(questionShareVO.getTaskType(), "任务类型不能为空");
		// Only these two exact, case-sensitive strings pass; for example "Activity" returns R.fail
		// and the service is never called.
		if (!(questionShareVO.getTaskType().equals("notification") || questionShareVO.getTaskType().equals("activity"))) {
			return R.fail("任务类型不正确");
		}
		// The asking user is not passed from here; only task id, content and type reach the
		// service.
		return questionShareService.saveQuestion(questionShareVO.getTaskId(), questionShareVO.getQuestionContent(), questionShareVO.getTaskType());
	}


	@ApiLog("回复")
	@PostMapping("/answer")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "回复", notes = "传入questionShareVO")
	public R update(@Valid @RequestBody QuestionShareVO questionShareVO) {

		// The whole VO is forwarded; @Valid enforces only the constraint annotations the VO itself
		// declares.
		return questionShareService.answerQuestion(questionShareVO);
	}


	@ApiLog("获取我的问题列表")
	@GetMapping("/getMyQuestions")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取我的问题列表", notes = "")
	public R<List<QuestionShareVO>> getMyQuestions(Long taskId, String taskType) {
		// The user id comes from the authenticated token rather than the request, so the list is
		// limited to the caller's own questions.
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败");
		Assert.notNull(taskId, "任务id不能为空");
		QuestionShareVO vo = new QuestionShareVO();
		vo.setTaskId(taskId);
		vo.setQuestionUserId(userId);
		vo.setTaskType(taskType);
		return R.data(questionShareService.getMyQuestions(vo));
	}

	@ApiLog("获取公开问题列表")
	@GetMapping("/getPublicQuestions")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "获取公开问题列表", notes = "")
	public R<List<QuestionShareVO>> getPublicQuestions(Long taskId, String taskType) {
		// Both task id and type are required here, whereas getMyQuestions accepts a missing
		// taskType.
		Assert.notNull(taskId, "任务id不能为空");
		Assert.notNull(taskType, "任务类型不能为空");
		return R.data(questionShareService.getPublicQuestions(taskId, taskType));
	}

	@ApiLog("变更问题公开状态")
	@PostMapping("/changePublic")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "变更问题公开状态", notes = "")
	public R changePublic(@RequestParam("id") Long id, @RequestParam("isPublish") String isPublish) {
		// @RequestParam makes both parameters required, so a request missing either fails binding
		// before this line; the isPublish string is passed to the service for interpretation.
		Assert.notNull(id, "问题id不能为空");
		return questionShareService.changePublic(id, isPublish);
	}


	/**
	 * Constructor injection supplies the service.
	 */
	public QuestionShareController(IQuestionShareService questionShareService) {
		this.questionShareService = questionShareService;
	}
}
