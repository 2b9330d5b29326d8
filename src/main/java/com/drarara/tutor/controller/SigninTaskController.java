/*
 * Exposes endpoints for managing sign-in tasks: detail, paged lists of tasks the caller created or
 * was assigned, create or update, logical removal, publishing and unpublishing, early closing,
 * listing a task's time slots, reading its reminder mode and extending its end date. Every
 * endpoint except slot listing delegates to the sign-in task service, and slot listing uses the
 * time slot service. submit, remove and extendSignedDate clear the named cache tutor:signin:task
 * before writing, and remove also clears tutor:signin:task:slots. publish, cancelPublish and close
 * clear no cache here.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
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
import java.util.Map;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到任务 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/signintask")
@PreAuth("permissionAllV2()")
@Api(value = "签到任务", tags = "签到任务接口")
public class SigninTaskController extends BladeController {

	/**
	 * Not final, yet still injected through the Lombok constructor, which takes every non-static
	 * field of the class.
	 */
	private ISigninTaskService signinTaskService;

	private ISigninTimeslotService signinTimeslotService;

	/**
	 * 获取签到任务详情
	 */
	@ApiLog("详情 签到任务")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取签到任务详情", notes = "传入signinTask")
	public R<SigninTaskVO> detail(SigninTask task) {
		// Condition.getQueryWrapper builds the query from the bound task object, so task
		// properties given as request parameters become the lookup conditions.
		return R.data(signinTaskService.getTaskDetail(Condition.getQueryWrapper(task)));
	}

	/**
	 * 签到任务管理分页
	 */
    @ApiLog("签到任务管理分页")
	@GetMapping("/getPage")
    @ApiOperationSupport(order = 2)
	@ApiOperation(value = "签到任务管理分页", notes = "必须[taskAscription,taskStatus]; 任务归属taskAscription [created: 我创建的; assigned: 指派我的]")
	public R<IPage<SigninTaskVO>> getTasksPage(SigninTaskVO task, Query query) {
		// Only the two literal values pass. Any other value, including null, fails with 任务归属有误
		// before the service is called.
		Assert.isTrue("created".equals(task.getTaskAscription()) || "assigned".equals(task.getTaskAscription()),"任务归属有误");
		IPage<SigninTaskVO> pages = signinTaskService.getTaskPage(Condition.getPage(query), task);
		return R.data(pages);
	}

	/**
	 * 新增或修改 签到任务
	 */
    @ApiLog("新增或修改 签到任务")
	@PostMapping("/submit")
    @ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入signinTask")
	public R submit(@Valid @RequestBody SigninTaskVO task) {
		// The cache is cleared before the save, whether or not the save then succeeds.
		CacheUtil.clear("tutor:signin:task");
		return signinTaskService.saveOrUpdateTask(task);
	}

	/**
	 * 删除 签到任务
	 */
    @ApiLog("删除 签到任务")
	@PostMapping("/remove")
    @ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Removal clears the slot cache as well as the task cache, while submit and
		// extendSignedDate clear only the task cache.
		CacheUtil.clear("tutor:signin:task");
		CacheUtil.clear("tutor:signin:task:slots");
		// Func.toLongList splits the comma-separated ids, so "3,7" becomes [3, 7].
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
		// publish and cancelPublish share one service method, and the boolean picks the direction:
		// true here requests publishing.
		return signinTaskService.publish(taskId,true);
	}

	/**
	 * 签到任务取消发布
	 */
	@ApiLog("签到任务取消发布")
	@PostMapping("/cancelPublish")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "签到任务取消发布", notes = "传入ids")
	public R cancelPublish(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		// false asks the same service method to unpublish the task.
		return signinTaskService.publish(taskId,false);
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
	 * 获取指定任务时段列表
	 */
	@ApiLog("获取指定任务时段列表")
	@GetMapping("/getSlotsByTaskId")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取指定任务时段列表", notes = "")
	public R<List<SigninTimeslotVO>> getSlotsByTaskId(SigninTask task) {
		// A missing id fails fast here, so the service is never asked for slots of a null id.
		Assert.notNull(task.getId(),"任务id不能为空");
		return R.data(signinTimeslotService.getSlotsByTaskId(task.getId()));
	}

	/**
	 * 获取指定任务消息提醒方式
	 */
	@ApiLog("获取指定任务消息提醒方式")
	@GetMapping("/getTaskMsgMode")
	@ApiOperationSupport(order = 12)
	@ApiOperation(value = "获取指定任务可用消息提醒方式", notes = "")
	public R<String> getTaskMsgMode(Long taskId) {
		Assert.notNull(taskId,"任务id不能为空");
		SigninTask task = signinTaskService.getOneById(taskId);
		// A missing task and a task with no reminder mode both yield an empty string, so this
		// response alone cannot tell them apart.
		return (task == null || task.getMsgRemindMode() == null) ? R.data("") : R.data(task.getMsgRemindMode());
	}

	/**
	 * 延期签到任务
	 */
	@ApiLog("延期签到任务")
	@PostMapping("/extendSignedDate")
	@ApiOperationSupport(order = 13)
	@ApiOperation(value = "延期签到任务", notes = "传入参数: 签到任务ID[id], 延期日期: [endDate]")
	public R extendSignedDate(@RequestBody Map<String, String> map) {
		// The id is read under the key taskId. If that key is absent, Long.valueOf receives null
		// and throws NumberFormatException.
		SigninTask task = signinTaskService.getOneById(Long.valueOf(map.get("taskId")));
		if (task == null) {
			return R.fail("指定签到任务不存在，请确认！");
		}
		// The cache is cleared only after the task is found to exist, so a failed lookup leaves it
		// intact.
		CacheUtil.clear("tutor:signin:task");
		// Only endDate is set, on the row with that id. endDate must match yyyy-MM-dd HH:mm:ss,
		// and R.status turns the update's boolean into a success or failure response.
		return R.status(signinTaskService.update(Wrappers.<SigninTask>lambdaUpdate()
				.eq(SigninTask::getId, Long.valueOf(map.get("taskId")))
				.set(SigninTask::getEndDate, DateUtil.parse(map.get("endDate"), "yyyy-MM-dd HH:mm:ss"))));
	}
}
