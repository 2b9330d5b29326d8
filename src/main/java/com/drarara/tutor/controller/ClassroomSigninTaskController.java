/*
 * Serves the classroom sign-in task endpoints under /classroomSigninTask. Each endpoint checks a
 * few request fields, passes the work to the classroom task service or the timeslot service, and
 * wraps the result in R. The endpoints that remove, close early or create tasks clear named cache
 * regions before they delegate. Publishing, cancelling and sign changes clear none. The two export
 * endpoints fetch rows from the service and hand them, with a new template instance, to
 * ExcelExportUtils, which writes the file to the response.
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

import lombok.AllArgsConstructor;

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
 * 课堂签到任务
 */

@RestController
@RequestMapping("/classroomSigninTask")
@PreAuth("permissionAll()")
@Api(value = "课堂签到任务", tags = "签到任务接口")
@AllArgsConstructor
public class ClassroomSigninTaskController extends BladeController {
	/**
	 * Filled through the all-fields constructor that Lombok generates. It backs every endpoint
	 * here except the timeslot list.
	 */
	private IClassroomSigninTaskService classroomSigninTaskService;

	/**
	 * Used only by getSlotsByTaskId to list a task's timeslots.
	 */
	private ISigninTimeslotService signinTimeslotService;

	private ISigninRecordService signinRecordService;

	/**
	 * 课堂签到任务详情
	 *
     * @param task
	 * @return
	 */
	@ApiLog("详情 签到任务")
    @GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取签到任务详情", notes = "传入signinTask")
	public R<ClassroomSigninTaskVO> detail(ClassroomSigninTask task) {
		// Query parameters bind into a ClassroomSigninTask by property name. The service decides
		// which of its fields select the task, and its result is returned as the data.
		return R.data(classroomSigninTaskService.getTaskDetail(task));
	}

	/**
	 * 签到任务分页 列表
	 *
	 * @param query
	 * @param task
	 * @return
	 */
	@ApiLog("签到任务管理分页")
	@GetMapping("/getPage")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "签到任务管理分页", notes = "必须[taskAscription]; 任务归属taskAscription [created: 我创建的; admin: 管理员; signed: 我签到的. ]")
	public R<IPage<ClassroomSigninTaskVO>> getTasksPage(ClassroomSigninTaskVO task, Query query) {
		// Only three ownership values pass: created, admin and signed. A null taskAscription also
		// fails, because each equals call is made on the literal and not on the field. The Hutool
		// assertion throws IllegalArgumentException with the message before any query runs.
		Assert.isTrue("created".equals(task.getTaskAscription()) || "admin".equals(task.getTaskAscription()) || "signed".equals(task.getTaskAscription()), "任务归属有误");
		// Condition.getPage turns Query's paging parameters into a MyBatis-Plus page object, which
		// the service fills with task rows.
		IPage<ClassroomSigninTaskVO> pages = classroomSigninTaskService.getTaskPage(Condition.getPage(query), task);
		return R.data(pages);
	}

	/**
	 * 删除 签到任务
	 *
	 * @param ids
	 * @return .
	 */
	@ApiLog("删除 签到任务")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Removing tasks clears the task caches and the slot cache, since the slots of a
		// removed task would otherwise still be served. The caches are cleared before the service
		// call, so they are emptied even when removal fails.
		CacheUtil.clear("tutor:signin:task");
		CacheUtil.clear("tutor:signin:task:slots");
		CacheUtil.clear("classroom:tutor:signin:task");
		// Func.toLongList splits the comma-separated ids, so "3,7" becomes [3, 7]. The service's R
		// is returned unchanged.
		return classroomSigninTaskService.removeTasks(Func.toLongList(ids));
	}

	/**
	 * 签到任务发布
	 *
	 * @param taskId
	 * @return .
	 */
	@ApiLog("签到任务发布")
	@PostMapping("/publish")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "签到任务发布", notes = "传入ids")
	public R publish(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		// Publishing and cancelling share one service method: true publishes here and
		// cancelPublish passes false. Neither path clears a cache.
		return classroomSigninTaskService.publish(taskId, true);
	}

    /**
     * 签到任务取消发布
     *
     * @param taskId
     * @return .
     */
	@ApiLog("签到任务取消发布")
    @PostMapping("/cancelPublish")
	@ApiOperationSupport(order = 9)
    @ApiOperation(value = "签到任务取消发布", notes = "传入ids")
    public R cancelPublish(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
		return classroomSigninTaskService.publish(taskId, false);
    }

    /**
     * 签到任务提前结束
     *
     * @param taskId
     * @return .
     */
	@ApiLog("签到任务提前结束")
    @PostMapping("/close")
	@ApiOperationSupport(order = 10)
    @ApiOperation(value = "签到任务提前结束", notes = "传入ids")
    public R closeTask(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
        // Closing a task early clears only the task caches (sign-in reads classroom tasks through the daily one too),
        // because its slots stay the same.
        CacheUtil.clear("tutor:signin:task");
        CacheUtil.clear("classroom:tutor:signin:task");
        return classroomSigninTaskService.closeTask(taskId);
    }

    /**
     * 获取指定任务时段列表
     *
     * @param task
     * @return
     */
    @ApiLog("获取指定任务时段列表")
    @GetMapping("/getSlotsByTaskId")
	@ApiOperationSupport(order = 11)
    @ApiOperation(value = "获取指定任务时段列表", notes = "")
    public R<List<SigninTimeslotVO>> getSlotsByTaskId(SigninTask task) {
        // The id comes from a query parameter named id. Without it the assertion throws before the
        // timeslot service is called.
        Assert.notNull(task.getId(), "任务id不能为空");
        return R.data(signinTimeslotService.getSlotsByTaskId(task.getId()));
    }
	/**
	 * Returns the task's reminder mode, or an empty string when the task is not found or has no
	 * mode, so the data is never null. Its documentation order value 11 is the same as
	 * getSlotsByTaskId's.
	 */
	@ApiLog("获取指定任务消息提醒方式")
	@GetMapping("/getTaskMsgMode")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取指定任务可用消息提醒方式", notes = "")
	public R<String> getTaskMsgMode(Long taskId) {
		Assert.notNull(taskId, "任务id不能为空");
		ClassroomSigninTaskVO task = classroomSigninTaskService.getOneById(taskId);
		if (task != null && task.getMsgRemindMode() != null) {
			return R.data(task.getMsgRemindMode());
		} else {
			return R.data("");
		}

	}


    /**
     * 生成 签到任务
     *
     * @param courseVO
     * @return
     */
	@ApiLog("生成 签到任务")
	@PostMapping("/createTask")
	@ApiOperationSupport(order = 12)
	@ApiOperation(value = "生成 签到任务", notes = "传入courseVO")
	public R submit(@Valid @RequestBody CourseVO courseVO) {
	    // Creation clears only the daily task region and leaves the classroom task and slot
	    // regions as they are. The region is cleared before the service call, so it is emptied
	    // even if creation fails. R.status turns the service's boolean into a success or failure
	    // response.
	    CacheUtil.clear("tutor:signin:task");
		return R.status(classroomSigninTaskService.createTask(courseVO));
	}

    /**
     * 签到统计 汇总
     *
     * @param courseVO
     * @return
     */
	@ApiLog("签到统计-汇总")
	@GetMapping("/statistics")
	@ApiOperationSupport(order = 13)
	@ApiOperation(value = "签到统计-汇总", notes = "传入courseVO")
	public R getSigninStatistics(CourseVO courseVO) {
		// The CourseVO built from query parameters is the filter, and the summary object is
		// returned as the data.
		return R.data(classroomSigninTaskService.getSigninStatistics(courseVO));
	}

    /**
     * 签到统计 分页查询签到详情
     *
     * @param courseVO
     * @return
     */
	@ApiLog("签到统计-分页查询签到详情")
	@GetMapping("/getSigninDetailPage")
	@ApiOperationSupport(order = 14)
	@ApiOperation(value = "签到统计-分页查询签到详情", notes = "传入courseVO")
	public R getSigninDetailPage(CourseVO courseVO, Query query) {
		// Same filter as the summary, with a page built from Query's paging parameters.
		return R.data(classroomSigninTaskService.getSigninDetailPage(Condition.getPage(query), courseVO));
	}

	/**
	 * 分页查询学生考勤情况
	 * @param query
	 * @return
	 */
	@ApiLog("分页查询学生考勤情况")
	@GetMapping("/getStudentSigninPage")
	@ApiOperationSupport(order = 15)
	@ApiOperation(value = "查询学生考勤情况", notes = "传入classroomSigninTaskVO")
	public R getStudentSigninPage(Query query, ClassroomSigninTaskVO classroomSigninTaskVO){
		// Two methods are named getStudentSigninPage. This one, taking Query, serves the paged
		// list at /getStudentSigninPage.
		return R.data(classroomSigninTaskService.getStudentSigninPage(Condition.getPage(query), classroomSigninTaskVO));
	}

	/**
	 * 查询学生考勤情况详情
	 * @param classroomSigninTaskVO
	 * @return
	 */
	@ApiLog("查询学生考勤情况详情")
	@GetMapping("/getStudentSigninDetail")
	@ApiOperationSupport(order = 16)
	@ApiOperation(value = "查询学生考勤情况", notes = "传入classroomSigninTaskVO")
	public R getStudentSigninPage(ClassroomSigninTaskVO classroomSigninTaskVO){
		// The overload without Query is mapped to /getStudentSigninDetail and returns the
		// service's detail object.
		return R.data(classroomSigninTaskService.getStudentSigninDetail(classroomSigninTaskVO));
	}

	/**
	 * 导出学生考勤情况
	 * @param classroomSigninTaskVO
	 */
	@ApiLog("导出学生考勤情况")
	@GetMapping("/exportStudentSigninRecord")
	@ApiOperationSupport(order = 17)
	@ApiOperation(value = "查询学生考勤情况", notes = "传入classroomSigninTaskVO")
	public void exportStudentSigninRecord(ClassroomSigninTaskVO classroomSigninTaskVO, HttpServletRequest request, HttpServletResponse response) throws IOException {
		//导出名称
		String fileName = "学生考勤情况导出";
		// The same VO filter as the paged views is used, but no page object is passed, so the
		// service gets no paging limit from this call.
		List<ClassroomStudentSigninExportTemplate> list = classroomSigninTaskService.getStudentSigninExportData(classroomSigninTaskVO);
		//Excel 导出模板
		ClassroomStudentSigninExportTemplate template = new ClassroomStudentSigninExportTemplate();
		// ExcelExportUtils writes the rows, shaped by the template, straight into the response,
		// which is why the method returns nothing.
		ExcelExportUtils.exportData(fileName, template, list, request, response);
	}

	/**
	 * 同步生成课堂签到任务
	 * @return
	 */
	@ApiLog("同步生成课堂签到任务")
	@PostMapping("/sync")
	@ApiOperationSupport(order = 18)
	@ApiOperation(value = "同步生成课堂签到任务", notes = "同步生成课堂签到任务")
	public R syncClassroomSigninTask(){
		// Takes no input. R.status reports the service's boolean as success or failure.
		return R.status(classroomSigninTaskService.syncClassroomSigninTask());
	}



	/**
	 * 获取指定任务签到进度明细
	 *
	 * @param classroomSigninRecordVO
	 * @param query
	 * @return
	 */
	@ApiLog("获取指定任务签到进度明细 - 标准任务创建者")
	@GetMapping("/getSignedPage")
	@ApiOperationSupport(order = 19)
	@ApiOperation(value = "获取指定任务签到进度明细 - 标准任务创建者", notes = "必须[taskId]")
	public R getSignedPageByTask(@Valid ClassroomSigninRecordVO classroomSigninRecordVO, Query query) {
		// @Valid runs bean validation on the query-bound VO before the service is called. The API
		// notes require taskId.
		return R.data(classroomSigninTaskService.getSignedPageByTask(Condition.getPage(query), classroomSigninRecordVO));
	}


	/**
	 * 导出签到名单
	 *
	 * @param classroomSigninRecordVO
	 * @param request
	 * @param response
	 */
	@ApiLog("导出签到名单")
	@GetMapping("/exportSignedNameList")
	@ApiOperationSupport(order = 20)
	@ApiOperation(value = "导出签到名单", notes = "必须[taskId]")
	public void exportSignedNameList(ClassroomSigninRecordVO classroomSigninRecordVO, HttpServletRequest request, HttpServletResponse response) throws IOException {
		//导出名称
		String fileName = "签到名单导出";
		// The name list is fetched with the same VO filter as the signed-progress page, but
		// without a page.
		List<ClassroomSigninNameListExportTemplate> list = classroomSigninTaskService.getSignedNameList(classroomSigninRecordVO);
		//Excel 导出模板
		ClassroomSigninNameListExportTemplate template = new ClassroomSigninNameListExportTemplate();
		ExcelExportUtils.exportData(fileName, template, list, request, response);
	}

	/**
	 * 代签
	 *
	 * @param signinRecord
	 * @return
	 */
	@ApiLog("代签")
	@PostMapping("/changeSign")
	@ApiOperationSupport(order = 21)
	@ApiOperation(value = "代签", notes = "必须[taskId,date,slotId,rosterId,changeReason]")
	public R changeSign(@RequestBody SigninRecordVO signinRecord) {

		// Only taskId, rosterId and changeReason are asserted here. A null or empty reason fails
		// Assert.notEmpty, and each failure throws IllegalArgumentException before anything is
		// written.
		Assert.notNull(signinRecord.getTaskId(), "任务id不能为空");
		Assert.notNull(signinRecord.getRosterId(), "签到人id不能为空");
		Assert.notEmpty(signinRecord.getChangeReason(), "原因不能为空");

		// The service is reached only after all three checks pass, and its boolean becomes the
		// response status.
		return R.status(classroomSigninTaskService.changeSign(signinRecord));
	}




}
