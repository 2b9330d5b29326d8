/*
 * Exposes HTTP endpoints for classroom sign-in tasks and hands each request to a service, mostly
 * IClassroomSigninTaskService; the time-slot list comes from ISigninTimeslotService. Every
 * endpoint carries the same @PreAuth check. Input checks use Hutool's Assert, so a missing or
 * wrong value surfaces as an IllegalArgumentException rather than an R.fail result. Endpoints that
 * change tasks (remove, close, create) clear the "tutor:signin:task" cache first, and remove also
 * clears "tutor:signin:task:slots", so later reads do not see old task data. The two export
 * endpoints write an Excel file straight to the response instead of returning R.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.tutor.entity.ClassroomSigninTask;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.excel.template.ClassroomSigninNameListExportTemplate;
import com.drarara.tutor.excel.template.ClassroomStudentSigninExportTemplate;
import com.drarara.tutor.service.IClassroomSigninTaskService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.ClassroomSigninRecordVO;
import com.drarara.tutor.vo.ClassroomSigninTaskVO;
import com.drarara.tutor.vo.CourseVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SigninTimeslotVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 控制器
 */
@RestController
@RequestMapping("/classroomSigninTask")
@Api(value = "课堂签到任务", tags = "签到任务接口")
public class ClassroomSigninTaskController extends BladeController {

	/**
	 * Set once by the constructor at the end of the class; the fields are not final, and that
	 * constructor is the only place in this class that assigns them.
	 */
	private IClassroomSigninTaskService classroomSigninTaskService;
	private ISigninTimeslotService signinTimeslotService;
	private ISigninRecordService signinRecordService;

	/**
	 * Returns the task view that getTaskDetail builds from the bound ClassroomSigninTask; the
	 * service decides which fields identify the task.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "详情 签到任务")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取签到任务详情", notes = "传入signinTask")
	public R<ClassroomSigninTaskVO> detail(ClassroomSigninTask task) {

		return R.data(classroomSigninTaskService.getTaskDetail(task));
	}

	/**
	 * Pages tasks filtered by taskAscription. The check admits exactly "created", "admin" or
	 * "signed", and any other value, null included, fails the Assert before the service is
	 * queried.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "签到任务管理分页")
	@GetMapping("/getPage")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "签到任务管理分页", notes = "必须[taskAscription]; 任务归属taskAscription" +
			" [created: 我创建的; admin: 管理员; signed: 我签到的. ]")
	public R<IPage<ClassroomSigninTaskVO>> getTasksPage(ClassroomSigninTaskVO task, Query query) {
		Assert.isTrue("created".equals(task.getTaskAscription())||"admin".equals(task.getTaskAscription())||"signed".equals(task.getTaskAscription()),"" +
				"任务归属有误");

		IPage<ClassroomSigninTaskVO> pages = classroomSigninTaskService.getTaskPage(Condition.getPage(query),task);
		return R.data(pages);
	}

	/**
	 * ids is a comma-separated list turned into Longs by Func.toLongList, so "3,7" becomes [3, 7].
	 * Both caches are cleared before the service runs, so they are emptied even if the removal
	 * then fails. The service's R is returned unchanged.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "删除 签到任务")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		CacheUtil.clear("tutor:signin:task");
		CacheUtil.clear("tutor:signin:task:slots");
		return classroomSigninTaskService.removeTasks(Func.toLongList(ids));
	}

	/**
	 * Publish and cancel-publish share the service method publish and differ only in the boolean:
	 * true here, false in cancelPublish.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "签到任务发布")
	@PostMapping("/publish")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "签到任务发布", notes = "传入ids")
	public R publish(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		return classroomSigninTaskService.publish(taskId,true);
	}

	@PreAuth("permissionAllV2()")
	@ApiLog(value = "签到任务取消发布")
	@PostMapping("/cancelPublish")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "签到任务取消发布", notes = "传入ids")
	public R cancelPublish(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		return classroomSigninTaskService.publish(taskId,false);
	}

	/**
	 * Ends a task early. Only the task cache is cleared here, not the slot cache that remove also
	 * clears.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "签到任务提前结束")
	@PostMapping("/close")
	@ApiOperationSupport(order = 10)
	@ApiOperation(value = "签到任务提前结束", notes = "传入ids")
	public R closeTask(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		CacheUtil.clear("tutor:signin:task");
		return classroomSigninTaskService.closeTask(taskId);
	}

	/**
	 * The task id is required, and the slots are read through the time-slot service rather than
	 * the task service.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "获取指定任务时段列表")
	@GetMapping("/getSlotsByTaskId")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取指定任务时段列表", notes = "")
	public R<List<SigninTimeslotVO>> getSlotsByTaskId(SigninTask task) {
		Assert.notNull(task.getId(),"任务id不能为空");
		return R.data(signinTimeslotService.getSlotsByTaskId(task.getId()));
	}

	/**
	 * Yields the task's message reminder mode, or an empty string when the task is not found or
	 * has no mode, so the caller gets a successful R with a string in both cases.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "获取指定任务消息提醒方式")
	@GetMapping("/getTaskMsgMode")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取指定任务可用消息提醒方式", notes = "")
	public R<String> getTaskMsgMode(Long taskId) {
		Assert.notNull(taskId,"任务id不能为空");
		ClassroomSigninTaskVO task = classroomSigninTaskService.getOneById(taskId);

		if(task!=null&&task.getMsgRemindMode()!=null){
			return R.data(task.getMsgRemindMode());
		}
		return R.data("");
	}

	/**
	 * Creates sign-in tasks from the posted course data, clearing the task cache first. R.status
	 * turns the service's boolean into a success or failure response.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "生成 签到任务")
	@PostMapping("/createTask")
	@ApiOperationSupport(order = 12)
	@ApiOperation(value = "生成 签到任务", notes = "传入courseVO")
	public R submit(@Valid @RequestBody CourseVO courseVO) {
		CacheUtil.clear("tutor:signin:task");
		return R.status(classroomSigninTaskService.createTask(courseVO));
	}

	/**
	 * The summary and the paged detail below take the same CourseVO filters; the detail also
	 * applies Query paging through Condition.getPage.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "签到统计-汇总")
	@GetMapping("/statistics")
	@ApiOperationSupport(order = 13)
	@ApiOperation(value = "签到统计-汇总", notes = "传入courseVO")
	public R getSigninStatistics(CourseVO courseVO){
		return R.data(classroomSigninTaskService.getSigninStatistics(courseVO));
	}

	@PreAuth("permissionAllV2()")
	@ApiLog(value = "签到统计-分页查询签到详情")
	@GetMapping("/getSigninDetailPage")
	@ApiOperationSupport(order = 14)
	@ApiOperation(value = "签到统计-分页查询签到详情", notes = "传入courseVO")
	public R getSigninDetailPage(CourseVO courseVO, Query query){

		return R.data(classroomSigninTaskService.getSigninDetailPage(Condition.getPage(query),courseVO));
	}

	/**
	 * Pages attendance per student. The next method shares this Java name but takes no Query and
	 * serves /getStudentSigninDetail, and Spring routes the two by path.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "分页查询学生考勤情况")
	@GetMapping("/getStudentSigninPage")
	@ApiOperationSupport(order = 15)
	@ApiOperation(value = "查询学生考勤情况", notes = "传入classroomSigninTaskVO")
	public R getStudentSigninPage(Query query, ClassroomSigninTaskVO classroomSigninTaskVO){

		return R.data(classroomSigninTaskService.getStudentSigninPage(Condition.getPage(query),classroomSigninTaskVO));
	}

	@PreAuth("permissionAllV2()")
	@ApiLog(value = "查询学生考勤情况详情")
	@GetMapping("/getStudentSigninDetail")
	@ApiOperationSupport(order = 16)
	@ApiOperation(value = "查询学生考勤情况", notes = "传入classroomSigninTaskVO")
	public R getStudentSigninPage(ClassroomSigninTaskVO classroomSigninTaskVO){

		return R.data(classroomSigninTaskService.getStudentSigninDetail(classroomSigninTaskVO));
	}

	/**
	 * Fetches the export rows from the service and writes them as an Excel file through
	 * ExcelExportUtils. The empty template instance supplies the column layout.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "导出学生考勤情况")
	@GetMapping("/exportStudentSigninRecord")
	@ApiOperationSupport(order = 17)
	@ApiOperation(value = "查询学生考勤情况", notes = "传入classroomSigninTaskVO")
	public void exportStudentSigninRecord(ClassroomSigninTaskVO classroomSigninTaskVO,
                              HttpServletRequest request, HttpServletResponse response) throws IOException {
		String fileName = "学生考勤情况导出";

		List<ClassroomStudentSigninExportTemplate> list = classroomSigninTaskService.getStudentSigninExportData(classroomSigninTaskVO);

		ClassroomStudentSigninExportTemplate template = new ClassroomStudentSigninExportTemplate();
		ExcelExportUtils.exportData(fileName, template, list, request, response);
	}

	/**
	 * Starts the service's bulk generation of classroom sign-in tasks; it takes no input and
	 * reports only success or failure.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "同步生成课堂签到任务")
	@PostMapping("/sync")
	@ApiOperationSupport(order = 18)
	@ApiOperation(value = "同步生成课堂签到任务", notes = "同步生成课堂签到任务")
	public R syncClassroomSigninTask() {
		return R.status(classroomSigninTaskService.syncClassroomSigninTask());
	}

	@PreAuth("permissionAllV2()")
	@ApiLog(value = "获取指定任务签到进度明细 - 标准任务创建者")
	@GetMapping("/getSignedPage")
	@ApiOperationSupport(order = 19)
	@ApiOperation(value = "获取指定任务签到进度明细 - 标准任务创建者", notes = "必须[taskId]")
	public R getSignedPageByTask(@Valid ClassroomSigninRecordVO classroomSigninRecordVO, Query query) {

		return R.data(classroomSigninTaskService.getSignedPageByTask(Condition.getPage(query),classroomSigninRecordVO));
	}

	/**
	 * Follows the same export pattern as the attendance export, using the sign-in name list
	 * template.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "导出签到名单")
	@GetMapping("/exportSignedNameList")
	@ApiOperationSupport(order = 20)
	@ApiOperation(value = "导出签到名单", notes = "必须[taskId]")
	public void exportSignedNameList(ClassroomSigninRecordVO classroomSigninRecordVO,HttpServletRequest request, HttpServletResponse response) throws IOException {
		String fileName = "签到名单导出";
		List<ClassroomSigninNameListExportTemplate> list = classroomSigninTaskService.getSignedNameList(classroomSigninRecordVO);

		ClassroomSigninNameListExportTemplate template = new ClassroomSigninNameListExportTemplate();
		ExcelExportUtils.exportData(fileName, template, list, request, response);
	}

	/**
	 * For a proxy sign-in, the task id, the signer's roster id and a non-empty change reason are
	 * checked here. The date and slot id named in the API notes are not checked here and are left
	 * to the service.
	 */
	@PreAuth("permissionAllV2()")
	@ApiLog(value = "代签")
	@PostMapping("/changeSign")
	@ApiOperationSupport(order = 21)
	@ApiOperation(value = "代签", notes = "必须[taskId,date,slotId,rosterId,changeReason]")
	public R changeSign(@RequestBody SigninRecordVO signinRecord){
		Assert.notNull(signinRecord.getTaskId(),"任务id不能为空");
		Assert.notNull(signinRecord.getRosterId(),"签到人id不能为空");
		Assert.notEmpty(signinRecord.getChangeReason(),"原因不能为空");
		return R.status(classroomSigninTaskService.changeSign(signinRecord));
	}

	/**
	 * Spring injects the three services through this constructor.
	 */
	public ClassroomSigninTaskController(final IClassroomSigninTaskService classroomSigninTaskService, final ISigninTimeslotService signinTimeslotService, final ISigninRecordService signinRecordService) {
		this.classroomSigninTaskService = classroomSigninTaskService;
		this.signinTimeslotService = signinTimeslotService;
		this.signinRecordService = signinRecordService;
	}
}
