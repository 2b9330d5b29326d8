/*
 * Records that a sign-in task executor has viewed a task: the single POST endpoint binds the JSON
 * body to a SigninExecutorRead and hands it to the read service. The class-level PreAuth applies
 * permissionAllV2() to the endpoint.
 */
package com.drarara.tutor.controller;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninExecutorRead;
import com.drarara.tutor.service.ISigninExecutorReadService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到执行人查看任务表 控制器
 */
@RestController
@RequestMapping("/signinexecutorread")
@PreAuth("permissionAllV2()")
@Api(value = "签到执行人查看任务", tags = "签到执行人查看任务接口")
public class SigninExecutorReadController extends BladeController {
	/**
	 * Set by the constructor.
	 */
	private ISigninExecutorReadService readService;

	@ApiLog("执行人查看任务-保存")
	@PostMapping("/save")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "执行人查看任务", notes = "传入任务ID[taskId]")
	public R save(@RequestBody SigninExecutorRead signinExecutorRead) {
		readService.saveEntity(signinExecutorRead);
		// The outcome of saveEntity is not inspected, so the response reports success whenever the
		// call returns without throwing.
		return R.status(true);
	}

	public SigninExecutorReadController(ISigninExecutorReadService readService) {
		this.readService = readService;
	}
}
