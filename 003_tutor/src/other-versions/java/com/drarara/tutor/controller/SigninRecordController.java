/*
 * Serves sign-in statistics by college and by class, one class's records for a day, the dates of a
 * task and signing on a student's behalf. The three statistics handlers follow one order: load the
 * task by taskId, parse the requested date, ask the task service whether that date lies in the
 * task's sign-in range, then copy the task's roster set id into the query before calling the
 * record service. Because setId is always overwritten from the task, a setId sent by the caller
 * has no effect. A date outside the range ends the request with R.fail instead of an exception.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.StatisticsVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到详情表
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/signinrecord")
@Api(value = "签到详情表", tags = "签到详情表接口")
public class SigninRecordController extends BladeController {

	/**
	 * Record queries and writes go through this service, while the task service supplies the task
	 * and its date check.
	 */
	private ISigninRecordService signinRecordService;
	private ISigninTaskService signinTaskService;

	/**
	 * 签到统计 - 学院
	 */
	@ApiLog("签到统计 - 学院")
	@GetMapping("/getStatisticsDept")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "签到统计 - 学院", notes = "")
	public R<List<StatisticsVO>> getStatisticsDept(@Valid StatisticsVO query) {
		// Loaded first because both the date check and the roster set id depend on the task.
		SigninTask task = signinTaskService.getById(query.getTaskId());
		// Hutool parseDate reads a yyyy-MM-dd style string into a Date.
		Date checkDate = DateUtil.parseDate(query.getDate());
		boolean resDate = signinTaskService.checkDate(task, checkDate);
		if (!resDate) {
			return R.fail("指定日期不在任务可签到范围内");
		}
		// The record service sees the task's roster set, so statistics are computed against that
		// roster.
		query.setSetId(task.getRosterSetId());
		List<StatisticsVO> result = signinRecordService.getStatisticsDept(query);
		return R.data(result);
	}

	/**
	 * 签到统计 - 班级
	 */
	@ApiLog("签到统计 - 班级")
	@GetMapping("/getStatisticsClass")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "签到统计 - 班级", notes = "")
	public R<List<StatisticsVO>> getStatisticsClass(@Valid StatisticsVO query) {
		// Only the class statistics need a role; otherwise it repeats the college flow.
		Assert.notEmpty(query.getRole(), "角色区分不能为空");
		SigninTask task = signinTaskService.getById(query.getTaskId());
		Date checkDate = DateUtil.parseDate(query.getDate());
		boolean resDate = signinTaskService.checkDate(task, checkDate);
		if (!resDate) {
			return R.fail("指定日期不在任务可签到范围内");
		}
		query.setSetId(task.getRosterSetId());
		List<StatisticsVO> result = signinRecordService.getStatisticsClass(query);
		return R.data(result);
	}

	/**
	 * 获取指定班级签到情况
	 */
	@ApiLog("获取指定班级签到情况")
	@GetMapping("/getRecordByClass")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取指定班级签到情况", notes = "")
	public R<Map> getRecordByClass(@Valid StatisticsVO query) {
		// classId is checked before any lookup, so a missing class fails without loading the task.
		Assert.notNull(query.getClassId(), "班级id不能为空");
		SigninTask task = signinTaskService.getById(query.getTaskId());
		Date checkDate = DateUtil.parseDate(query.getDate());
		boolean resDate = signinTaskService.checkDate(task, checkDate);
		if (!resDate) {
			return R.fail("指定日期不在任务可签到范围内");
		}
		query.setSetId(task.getRosterSetId());
		Map result = signinRecordService.getRecordByClass(query);
		return R.data(result);
	}

	/**
	 * 获取指定任务签到日期列表
	 */
	@ApiLog("获取指定任务签到日期列表")
	@GetMapping("/getDateListByTask")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取指定任务签到日期列表", notes = "")
	public R<List<String>> getDateListByTask(Long taskId) {
		// Unlike the statistics endpoints, no task is loaded and no date check runs here.
		Assert.notNull(taskId, "任务id不能为空");
		List<String> list = signinRecordService.getDateListByTask(taskId);
		return R.data(list);
	}

	/**
	 * 代签
	 */
	@ApiLog("代签")
	@PostMapping("/changeSign")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "代签", notes = "传入signinRecord")
	public R changeSign(@Valid @RequestBody SigninRecordVO signinRecord) {
		// All five fields must be present and the reason must be non-empty before the service is
		// called; R.status maps its boolean to success or failure.
		Assert.notNull(signinRecord.getTaskId(), "任务id不能为空");
		Assert.notNull(signinRecord.getDate(), "日期不能为空");
		Assert.notNull(signinRecord.getSlotId(), "时段id不能为空");
		Assert.notNull(signinRecord.getStudentId(), "学生id不能为空");
		Assert.notEmpty(signinRecord.getChangeReason(), "原因不能为空");
		return R.status(signinRecordService.changeSign(signinRecord));
	}

}
