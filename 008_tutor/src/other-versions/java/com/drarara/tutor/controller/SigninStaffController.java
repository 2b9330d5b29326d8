/*
 * Exposes HTTP endpoints under /signinstaff that read and change which staff are assigned to a
 * sign-in task. Each handler passes its parameter or request body to the injected
 * ISigninStaffService. The list read wraps its result with R.data, the delete wraps its result
 * with R.status, and the two add handlers return the service's R unchanged. The add handlers check
 * required ids before calling the service, so a missing id fails early with the message shown.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.service.ISigninStaffService;
import com.drarara.tutor.vo.SigninStaffVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到任务 负责人 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/signinstaff")
@Api(value = "签到任务负责人", tags = "签到任务负责人接口")
public class SigninStaffController extends BladeController {

	/**
	 * Injected through the Lombok-generated constructor; every handler delegates to it.
	 */
	private final ISigninStaffService signinStaffService;


	/**
	 * 获取指定签到任务的负责人列表
	 * @param taskId
	 * @return
     */
	@ApiLog("获取指定签到任务的负责人列表")
	@GetMapping("/getStaffByTaskId")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取指定签到任务的负责人列表", notes = "必须[taskId]")
	public R<List<SigninStaffVO>> getStaffByTaskId(@ApiParam(value = "主键", required = true) @RequestParam Long taskId){
		// The service builds the staff list for the given task, and R.data wraps it as the success
		// payload.
		List<SigninStaffVO> resList = signinStaffService.getStaffByTaskId(taskId);
		return R.data(resList);
	}


	/**
	 * 为指定签到任务批量添加 负责人列表
	 * @param signinStaff
	 * @return
	 */
	@ApiLog("批量新增 签到任务负责人")
	@PostMapping("/addStaffBatch")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "为指定签到任务批量添加负责人", notes = "必须[taskId,staffIds]")
	public R<Boolean> addStaffBatch(@Valid @RequestBody SigninStaffVO signinStaff) {
		// Runs after @Valid bean validation; Hutool's Assert throws IllegalArgumentException with
		// this message when the task id is null.
		Assert.notNull(signinStaff.getTaskId(), "签到任务id不能为空");
		// notEmpty rejects both a null and an empty staffIds collection, so a batch with zero
		// staff never reaches the service.
		Assert.notEmpty(signinStaff.getStaffIds(), "签到负责人不能为空");
		return signinStaffService.addStaffBatch(signinStaff);
	}

	/**
	 * 为指定签到任务 添加 负责人
	 * @param signinStaff
	 * @return
	 */
	@ApiLog("新增 签到任务负责人")
	@PostMapping("/saveStaff")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "为指定签到任务添加负责人", notes = "必须[taskId,staffId]")
	public R<Boolean> addStaff(@Valid @RequestBody SigninStaff signinStaff) {
		// Unlike the batch endpoint, this one checks a single staffId, and both ids must be
		// present.
		Assert.notNull(signinStaff.getTaskId(), "签到任务id不能为空");
		Assert.notNull(signinStaff.getStaffId(), "签到负责人id不能为空");

		return signinStaffService.saveStaff(signinStaff);
	}

	/**
	 * 删除
	 * @param id
	 * @return
	 */
	@ApiLog("删除 签到任务负责人")
	@PostMapping("/removeStaff")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "删除指定签到任务负责人", notes = "必须[id]")
	public R<Boolean> remove(@ApiParam(value = "主键集合", required = true) @RequestParam String id) {
		// R.status turns the service's boolean into a success or failure response that carries no
		// data.
		return R.status(signinStaffService.removeById(id));
	}
}
