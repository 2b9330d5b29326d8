/*
 * Exposes REST endpoints under /signintask for managing sign-in tasks and their time slots, each
 * one delegating to ISigninTaskService or ISigninTimeslotService and returning the outcome wrapped
 * in R. The two paging endpoints share one service query and differ only in the boolean flag they
 * pass to it. Publishing and cancelling also share one service method, chosen by a boolean. The
 * controller keeps no state of its own beyond the two injected services.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.SigninTaskVO;
import com.drarara.tutor.vo.SigninTimeslotVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到任务表 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/signintask")
@Api(value = "签到任务表", tags = "签到任务表接口")
public class SigninTaskController extends BladeController {

	private ISigninTaskService signinTaskService;

	private ISigninTimeslotService signinTimeslotService;



	/**
	 * 签到任务表 详情
	 */
	@ApiLog("详情 签到任务表")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取签到任务详情", notes = "传入signinTask")
	public R<SigninTaskVO> detail(SigninTask task) {
		// Condition.getQueryWrapper turns the request-bound task fields into a query wrapper, so
		// the lookup matches on whatever fields the client supplied.
		return R.data(signinTaskService.getTaskDetail(Condition.getQueryWrapper(task)));
	}

	/**
	 * 签到任务表 分页
	 */
	@ApiLog("签到任务分页 - 管理员")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "签到任务分页 - 管理员", notes = "传入signinTask")
	public R<IPage<SigninTaskVO>> page(SigninTaskVO task, Query query) {
		// Any studentId sent in the request is discarded, so this listing can never be narrowed to
		// one student.
		task.setStudentId(null);
		// Passes false here, while pageByTutor passes true; the flag's meaning lives in the
		// service's selectSigninTaskPage.
		IPage<SigninTaskVO> pages = signinTaskService.selectSigninTaskPage(Condition.getPage(query), task, false);
		return R.data(pages);
	}

	/**
	 * 签到任务表 分页
	 */
	@ApiLog("签到任务分页 - 辅导员")
	@GetMapping("/pageByTutor")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "签到任务分页 - 辅导员", notes = "传入signinTask")
	public R<IPage<SigninTaskVO>> pageByTutor(SigninTaskVO task, Query query) {
		// As in page, a studentId from the request is always dropped before querying.
		task.setStudentId(null);
		// The true flag is the only difference from the administrator listing above.
		IPage<SigninTaskVO> pages = signinTaskService.selectSigninTaskPage(Condition.getPage(query), task, true);
		return R.data(pages);
	}

	/**
	 * 签到任务表 新增或修改
	 */
	@ApiLog("新增或修改 签到任务表")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入signinTask")
	public R submit(@Valid @RequestBody SigninTaskVO task) {
		// The service already builds the R, so its status and message reach the client unchanged.
		return signinTaskService.saveOrUpdateTask(task);
	}

	/**
	 * 删除 签到任务表
	 */
	@ApiLog("删除 签到任务表")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Func.toLongList splits the comma-separated ids, so "3,7" becomes [3, 7] before removal.
		return signinTaskService.removeTasks(Func.toLongList(ids));
	}

	/**
	 * 签到任务发布
	 */
	@ApiLog("签到任务发布")
	@PostMapping("/publish")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "签到任务发布", notes = "传入ids")
	public R publish(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		// Publishing and cancelPublish share one service method; true here selects publishing.
		return signinTaskService.publish(taskId, true);
	}

	/**
	 * 签到任务取消发布
	 */
	@ApiLog("签到任务取消发布")
	@PostMapping("/cancelPublish")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "签到任务取消发布", notes = "传入ids")
	public R cancelPublish(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		// false selects cancelling the publication of the same task.
		return signinTaskService.publish(taskId, false);
	}

	/**
	 * 签到任务提前结束
	 */
	@ApiLog("签到任务提前结束")
	@PostMapping("/close")
	@ApiOperationSupport(order = 10)
	@ApiOperation(value = "签到任务提前结束", notes = "传入ids")
	public R closeTask(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		return signinTaskService.closeTask(taskId);
	}

	/**
	 * 获取指定任务签到时段列表
	 */
	@ApiLog("获取指定任务时段列表")
	@GetMapping("/getSlotsByTaskId")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取指定任务时段列表", notes = "")
	public R<List<SigninTimeslotVO>> getSlotsByTaskId(SigninTask task) {
		// Hutool's Assert throws IllegalArgumentException with this message when the id is null,
		// so the slot lookup never runs without a task id.
		Assert.notNull(task.getId(), "任务id不能为空");
		return R.data(signinTimeslotService.getSlotsByTaskId(task.getId()));
	}

	/**
	 * 获取指定任务消息提醒方式
	 */
	@ApiLog("获取指定任务消息提醒方式")
	@GetMapping("/getTaskMsgMode")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取指定任务可用消息提醒方式", notes = "")
	public R<String> getTaskMsgMode(Long taskId) {
		Assert.notNull(taskId, "任务id不能为空");
		SigninTask task = signinTaskService.getById(taskId);
		// A missing task and a task with no reminder mode both fall through to the empty-string
		// response.
		if(task != null && task.getMsgRemindMode() != null){
			return R.data(task.getMsgRemindMode());
		}
		// Returns "" instead of null, so the client always receives a string.
		return R.data("");
	}

	/**
	 * 删除指定签到时段
	 */
	@ApiLog("删除指定签到时段")
	@PostMapping("/removeSlot")
	@ApiOperationSupport(order = 12)
	@ApiOperation(value = "删除指定签到时段", notes = "传入id")
	public R removeSlot(@ApiParam(value = "主键", required = true) @RequestParam Long slotId) {
		// R.status maps the boolean result of removeById to a success or failure response.
		return R.status(signinTimeslotService.removeById(slotId));
	}
}
