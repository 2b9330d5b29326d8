/*
 * Exposes three endpoints over cancellations of a sign-in task for one date and time slot:
 * recording a cancellation, paging a task's cancellation history, and listing the cancellations
 * that match one task, date and slot. Each endpoint first checks its required fields with hutool
 * Assert, which throws IllegalArgumentException carrying the given message, and then hands the
 * whole request object to the injected service. submit passes the service's result through
 * unchanged, while the two reads wrap theirs in R.data.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninTaskCancelled;
import com.drarara.tutor.service.ISigninTaskCancelledService;
import com.drarara.tutor.vo.SigninTaskCancelledVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 取消签到任务 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/signintaskcancelled")
@PreAuth("permissionAllV2()")
@Api(value = "取消签到任务", tags = "取消签到任务接口")
public class SigninTaskCancelledController extends BladeController {

	/**
	 * Final field set through the Lombok all-args constructor, so Spring injects the service by
	 * constructor.
	 */
	private final ISigninTaskCancelledService signinTaskCancelledService;

	/**
	 * 取消指定签到任务日期时段
	 */
	@ApiLog("取消指定签到任务")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "取消指定签到任务", notes = "必须[taskId,cancelDate,slotId]")
	public R submit(@Valid @RequestBody SigninTaskCancelled signinTaskCancelled) {
		// The three checks run in order, so a request missing several fields reports only the
		// first one missing: taskId, then cancelDate, then slotId.
		Assert.notNull(signinTaskCancelled.getTaskId(),"签到任务id不能为空");
		Assert.notNull(signinTaskCancelled.getCancelDate(),"签到日期不能为空");
		Assert.notNull(signinTaskCancelled.getSlotId(),"签到时段id不能为空");
		// The R from cancelTask is returned as is, so success or failure codes and messages come
		// from the service.
		return signinTaskCancelledService.cancelTask(signinTaskCancelled);
	}
	
	/**
	 * 签到任务取消历史
	 */
    @ApiLog("签到任务取消历史")
	@GetMapping("/page")
    @ApiOperationSupport(order = 2)
	@ApiOperation(value = "签到任务取消历史", notes = "必须[taskId]")
	public R<IPage<SigninTaskCancelledVO>> page(SigninTaskCancelledVO signinTaskCancelled, Query query) {
		Assert.notNull(signinTaskCancelled.getTaskId(),"签到任务id不能为空");
		// Condition.getPage turns the paging parameters of query into a MyBatis-Plus page, and the
		// whole VO goes to the service alongside it.
		IPage<SigninTaskCancelledVO> pages = signinTaskCancelledService.selectSigninTaskCancelledPage(Condition.getPage(query), signinTaskCancelled);
		return R.data(pages);
	}

	/**
	 * 获取指定任务指定日期时段取消记录
	 */
	@ApiLog("获取指定任务指定日期时段取消记录")
	@GetMapping("/getList")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "获取指定任务指定日期时段取消记录", notes = "必须[taskId,cancelDate,slotId]")
	public R<List<SigninTaskCancelled>> getList(SigninTaskCancelledVO signinTaskCancelled) {
		Assert.notNull(signinTaskCancelled.getTaskId(),"签到任务id不能为空");
		// The date is read from getDate on the VO, not getCancelDate as in submit, so callers of
		// getList send the date under that field name.
		Assert.notNull(signinTaskCancelled.getDate(),"签到日期不能为空");
		Assert.notNull(signinTaskCancelled.getSlotId(),"签到时段id不能为空");
		List<SigninTaskCancelled> list = signinTaskCancelledService.getList(signinTaskCancelled);
		return R.data(list);
	}

	
}
