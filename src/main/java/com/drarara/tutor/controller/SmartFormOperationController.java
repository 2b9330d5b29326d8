/*
 * Exposes the REST endpoints for operation records on smart form tasks: assigning users to a task,
 * moving personnel into or out of a set, importing and exporting that set through Excel, sharing a
 * task with groups, and reporting execution and fill progress. Nearly every handler checks or
 * reshapes its request and then hands off to ISmartFormOperationService. ISmartFormTaskService is
 * used only to find a task's closest date and time window when the request carries none. Three
 * execution-progress endpoints first work out a closing moment and pass it to the service as
 * endTimeSlot. Records of type "01" are saved unread, and readTaskByExec later marks them read for
 * the current user.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.basedata.excel.utils.ExcelImportUtils;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.excel.listener.PersonnelSetTemplateReadListener;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.excel.template.SmartExceRecordTemplate;
import com.drarara.tutor.excel.template.SmartExecEasyTemplate;
import com.drarara.tutor.service.ISmartFormOperationService;
import com.drarara.tutor.service.ISmartFormTaskService;
import com.drarara.tutor.vo.SmartFormOperationVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 智能表单操作记录表 控制器
 */
@RestController
@RequestMapping("/smartformoperation")
@AllArgsConstructor
@PreAuth("permissionAllV2()")
@Api(value = "智能表单操作记录表", tags = "智能表单操作记录表接口")
public class SmartFormOperationController extends BladeController {

	private final ISmartFormOperationService smartFormOperationService;
	/**
	 * Used only for getRangeDateList, the fallback source of the closing date and time slot.
	 */
	private final ISmartFormTaskService taskService;

	/**
	 * Builds one SmartFormOperation per id in userIds, all sharing the request's taskId and
	 * operationType. Each row is stamped with the current user as creator, the current tenant and
	 * time, and isDeleted 0. All rows are saved together in one batch.
	 */
	@ApiLog("新增或修改 智能表单操作记录表")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "新增或修改", notes = "传入smartFormOperationVO")
	public R submit(@Valid @RequestBody SmartFormOperationVO smartFormOperationVO) {
		List<SmartFormOperation> list = new ArrayList<>();
		// Rows are built only when at least one user id is given; otherwise an empty list reaches
		// saveBatch.
		if(smartFormOperationVO.getUserIds().size()>0){
			for(Long userId : smartFormOperationVO.getUserIds()){
				SmartFormOperation smartFormOperation = new SmartFormOperation();
				smartFormOperation.setTaskId(smartFormOperationVO.getTaskId());
				smartFormOperation.setOperationUserId(userId);
				smartFormOperation.setOperationType(smartFormOperationVO.getOperationType());
				smartFormOperation.setCreateUser(SecureUtil.getUserId());
				smartFormOperation.setCreateTime(DateUtil.now());
				smartFormOperation.setTenantId(SecureUtil.getTenantId());
				smartFormOperation.setIsDeleted(0);
				// Type "01" rows start unread ("0") so that readTaskByExec can later flip them to
				// "1". Every other type is stored as already read.
				if(smartFormOperationVO.getOperationType().equals("01")){
					smartFormOperation.setIsRead("0");
				}else{
					smartFormOperation.setIsRead("1");
				}
				list.add(smartFormOperation);
			}
		}
		// The response status mirrors the boolean returned by the batch save.
		return R.status(smartFormOperationService.saveBatch(list));
	}

	/**
	 * 获取所有教工数据
	 */
	@ApiLog("获取教工分页列表")
	@GetMapping("/getTeacherPage")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "获取教工分页列表", notes = "传入personnelSetVO")
	public R<IPage<Map<String,Object>>> getTeacherPage(PersonnelSetVO personnelSetVO, Query query) {
		// Condition.getPage turns the request's paging parameters into an IPage. Rows come back as
		// column-to-value maps, not typed objects.
		IPage<Map<String,Object>> pages = smartFormOperationService.getTeacherPage(Condition.getPage(query),personnelSetVO);
		return R.data(pages);
	}

	/**
	 * 获取所有学生数据
	 */
	@ApiLog("获取学生分页列表")
	@GetMapping("/getStudentPage")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取学生分页列表", notes = "")
	public R<IPage<Map<String,Object>>> getStudentPage(PersonnelSetVO personnelSet, Query query) {
		// Same paging pattern as the teacher list, but for students.
		IPage<Map<String,Object>> pages = smartFormOperationService.getStudentPage(Condition.getPage(query),personnelSet);
		return R.data(pages);
	}

	/**
	 * 获取全部教职工+学生数据
	 */
	@ApiLog("获取教职工学生分页列表")
	@GetMapping("/getTeacherStudentPage")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取教职工学生分页列表", notes = "")
	public R<IPage<Map<String,Object>>> getTeacherStudentPage(PersonnelSetVO personnelSet, Query query) {
		// Same paging pattern, with teachers and students combined in one page.
		IPage<Map<String,Object>> pages = smartFormOperationService.getTeacherStudentPage(Condition.getPage(query),personnelSet);
		return R.data(pages);
	}
	/**
	 * 获取全部教职工+学生数据
	 */
	@ApiLog("获取教职工学生列表")
	@GetMapping("/getTeacherStudentList")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取教职工学生分页列表", notes = "")
	public R<List<Map<String,Object>>> getTeacherStudentList(PersonnelSetVO personnelSet) {
		// Unpaged form of the combined teacher and student query; every matching row is returned
		// in one list.
		List<Map<String,Object>> pages = smartFormOperationService.getTeacherStudentList(personnelSet);
		return R.data(pages);
	}

	/**
	 * 同步人员（指定至/退回集合）
	 */
	@ApiLog("选择/取消选择指定人员至集合")
	@PostMapping("/selectByIds")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "选择/取消选择指定人员至集合", notes = "必填[setType、selectType、personnelIdList、id]")
	public R selectByIds(@Valid @RequestBody PersonnelSetVO personnelSet) {
		// Each hutool Assert throws IllegalArgumentException with the given message, so the
		// service never runs without selectType, personnelIdList, id and setCategory.
		Assert.notEmpty(personnelSet.getSelectType(),"是否选择不能为空");
		Assert.notEmpty(personnelSet.getPersonnelIdList(),"人员集合不能为空");
		Assert.notNull(personnelSet.getId(),"任务id不能为空");
		Assert.notEmpty(personnelSet.getSetCategory(),"操作类型不能为空");

		R result = smartFormOperationService.selectByIds(personnelSet);
		// On code 200 the caller receives only the set id as a string. On any other code, the
		// service's whole result is wrapped as the data of a new response rather than returned
		// directly, so callers must look at the nested code.
		if(result.getCode()==200){
			// 成功
			return R.data(personnelSet.getId().toString());
		}else {
			// 失败
			return R.data(result);
		}
	}

	/**
	 * The template carries help rows from getExcelImportHelp alongside the PersonnelSetTemplate
	 * header layout.
	 */
	@ApiLog("获取导入指定人员至集合模板")
	@PostMapping("/exportTemplate")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "获取导入指定人员至集合模板", notes = "")
	public void templateStudent(HttpServletRequest request, HttpServletResponse response) throws IOException {
		List<PersonnelSetTemplate> helpList = smartFormOperationService.getExcelImportHelp();
		ExcelExportUtils.exportTemplate("指定人员导入模板", new PersonnelSetTemplate(), helpList, request, response);
	}

	@ApiLog("导入指定人员至集合")
	@PostMapping("/importExcel")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "导入指定人员至集合", notes = "传入file")
	public R importExcel1(@RequestParam("file") MultipartFile file
		,@RequestParam("setId")Long setId
		,@RequestParam("operationType") String operationType
		,@RequestParam("rosterType") String rosterType
	) {
		BladeUser user = SecureUtil.getUser();
		// The current user is read once here and handed to the listener together with the service
		// and the target set and type parameters. ExcelImportUtils then feeds the uploaded rows to
		// that listener.
		PersonnelSetTemplateReadListener personnelSetTemplateReadListener = new PersonnelSetTemplateReadListener(user,smartFormOperationService,setId,operationType,rosterType);

		return ExcelImportUtils.importExcel(file,personnelSetTemplateReadListener,new PersonnelSetTemplate());
	}

	@ApiLog("导入指定人员至集合错误数据导出")
	@PostMapping("/exportError")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "导入指定人员至集合错误数据导出", notes = "")
	public void errorStudent(HttpServletRequest request, HttpServletResponse response) throws IOException {
		List<PersonnelSetTemplate> helpList = smartFormOperationService.getExcelImportHelp();
		// Uses the same help rows and template class as the blank template, through the
		// error-export path of ExcelExportUtils.
		ExcelExportUtils.exportErrorNew("指定人员导入", new PersonnelSetTemplate(), helpList, request, response);
	}


	/**
	 * 同步人员（指定至/退回集合）
	 */
	@ApiLog("全部选择或全部取消选择指定人员至集合")
	@PostMapping("/selectByCondition")
	@ApiOperationSupport(order = 10)
	@ApiOperation(value = "选择/取消选择指定人员至集合", notes = "必填[setType、selectType、personnelIdList、id]")
	public R selectByCondition(@Valid @RequestBody PersonnelSetVO personnelSet) {
		// Same checks as selectByIds except that personnelIdList is not required, because the
		// service selects personnel by the request's conditions instead of by explicit ids.
		Assert.notEmpty(personnelSet.getSelectType(),"是否选择不能为空");
		Assert.notNull(personnelSet.getId(),"任务id不能为空");
		Assert.notEmpty(personnelSet.getSetCategory(),"操作类型不能为空");

		R result = smartFormOperationService.selectByCondition(personnelSet);
		if(result.getCode()==200){
			// 成功
			return R.data(personnelSet.getId().toString());
		}else {
			// 失败
			return R.data(result);
		}

	}

	/**
	 * 指定任务分享群组
	 */
	@ApiLog("指定任务分享群组")
	@PostMapping("/setShareGroup")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "指定任务分享群组", notes = "smartFormOperationVO,任务ID[taskId]/指定群组ID[userIds]不能为空")
	public R setShareGroup(@Valid @RequestBody SmartFormOperationVO smartFormOperationVO) {
		// Func.hasEmpty treats a null taskId as empty and rejects the request before the service
		// is called.
		if(Func.hasEmpty(smartFormOperationVO.getTaskId())){
			return R.fail("任务ID;");
		}else {
			return R.status(smartFormOperationService.setShareGroup(smartFormOperationVO));
		}
	}

	/**
	 * 查看获取当前任务执行比例
	 */
	@ApiLog("执行进度-下派任务获取当前任务执行比例")
	@GetMapping("/getExecRadioByTaskId")
	@ApiOperationSupport(order = 12)
	@ApiOperation(value = "获取当前任务执行比例", notes = "传入smartFormOperationVO,[taskId不可空]")
	public R<SmartFormOperationVO> getExecRadioByTaskId(SmartFormOperationVO smartFormOperationVO) {
		// The closing moment is the end of a time slot on a date. For example, date D with
		// timeSlot "08:00~09:30" gives "D 09:30".
		String closeDate;
		if(StrUtil.isNotBlank(smartFormOperationVO.getDate())&&StrUtil.isNotBlank(smartFormOperationVO.getTimeSlot())){
			// Takes the part after "~". The slot must therefore contain "~", or indexing [1]
			// throws.
			closeDate = smartFormOperationVO.getDate()+" "+smartFormOperationVO.getTimeSlot().split("~")[1];
		}else {
			// With no date or slot in the request, the task's closest date and time window is
			// used. That result's data must contain closestDate and closestTime, and closestTime
			// must also contain "~".
			R<Map<String,Object>> r = taskService.getRangeDateList(smartFormOperationVO.getTaskId());
			if(r.isSuccess()){
				Map<String,Object> rData = r.getData();
				closeDate = rData.get("closestDate").toString()+" "+rData.get("closestTime").toString().split("~")[1];
			}else {
				// When the range lookup fails, the current time in yyyy-MM-dd HH:mm:ss is used as
				// the closing moment.
				closeDate = DateUtil.format(DateUtil.now(),"yyyy-MM-dd HH:mm:ss");
			}
		}
		// The derived closing moment reaches the service through the VO's endTimeSlot field,
		// overwriting any value the request sent.
		smartFormOperationVO.setEndTimeSlot(closeDate);
		return R.data(smartFormOperationService.getExecRadioByTaskId(smartFormOperationVO));
	}

	/**
	 * 查看获取当前任务执行记录
	 */
	@ApiLog("执行进度-下派任务获取当前任务执行记录(简化版)")
	@GetMapping("/getExecRecordInExec")
	@ApiOperationSupport(order = 13)
	@ApiOperation(value = "获取当前任务执行记录", notes = "传入operationVO对象,taskId不可为空")
	public R<IPage<SmartFormOperationVO>> getExecRecordInExec(SmartFormOperationVO smartFormOperationVO,Query query) {
		// Derives the closing moment the same way as getExecRadioByTaskId, so all three
		// execution-progress endpoints measure against the same cut-off.
		String closeDate;
		if(StrUtil.isNotBlank(smartFormOperationVO.getDate())&&StrUtil.isNotBlank(smartFormOperationVO.getTimeSlot())){
			closeDate = smartFormOperationVO.getDate()+" "+smartFormOperationVO.getTimeSlot().split("~")[1];
		}else {
			R<Map<String,Object>> r = taskService.getRangeDateList(smartFormOperationVO.getTaskId());
			if(r.isSuccess()){
				Map<String,Object> rData = r.getData();
				closeDate = rData.get("closestDate").toString()+" "+rData.get("closestTime").toString().split("~")[1];
			}else {
				closeDate = DateUtil.format(DateUtil.now(),"yyyy-MM-dd HH:mm:ss");
			}
		}
		smartFormOperationVO.setEndTimeSlot(closeDate);
		// The paged records are wrapped in a new success response carrying the service's page.
		return R.data(smartFormOperationService.getExecRecodeInExec(Condition.getPage(query),smartFormOperationVO));
	}

	/**
	 * 导出当前任务执行记录（简化版）
	 */
	@ApiLog("执行进度导出-简化版")
	@GetMapping("/exportExec")
	@ApiOperationSupport(order = 14)
	@ApiOperation(value = "", notes = "")
	public void exportExec(HttpServletRequest request, HttpServletResponse response,SmartFormOperationVO smartFormOperationVO) throws IOException {
		// Same closing-moment derivation as the other execution-progress endpoints, so the export
		// matches what getExecRecordInExec shows.
		String closeDate;
		if(StrUtil.isNotBlank(smartFormOperationVO.getDate())&&StrUtil.isNotBlank(smartFormOperationVO.getTimeSlot())){
			closeDate = smartFormOperationVO.getDate()+" "+smartFormOperationVO.getTimeSlot().split("~")[1];
		}else {
			R<Map<String,Object>> r = taskService.getRangeDateList(smartFormOperationVO.getTaskId());
			if(r.isSuccess()){
				Map<String,Object> rData = r.getData();
				closeDate = rData.get("closestDate").toString()+" "+rData.get("closestTime").toString().split("~")[1];
			}else {
				closeDate = DateUtil.format(DateUtil.now(),"yyyy-MM-dd HH:mm:ss");
			}
		}
		smartFormOperationVO.setEndTimeSlot(closeDate);
		List<SmartExecEasyTemplate> templateList = smartFormOperationService.exportExec(smartFormOperationVO);
		// Rows are written to the response as an Excel file using the SmartExecEasyTemplate
		// layout.
		ExcelExportUtils.exportData("执行记录导出", new SmartExecEasyTemplate(), templateList, request, response);
	}


	/**
	 * 查看填写进度
	 */
	@ApiLog("填写进度-所有任务发起人获取当前任务填写比例")
	@GetMapping("/getFillRadioByCreate")
	@ApiOperationSupport(order = 14)
	@ApiOperation(value = "获取当前任务填写比例", notes = "传入smartFormOperationVO")
	public R<SmartFormOperationVO> getFillRadioByCreate(SmartFormOperationVO smartFormOperationVO) {
		// The service builds the full response itself, so its own failure codes and messages pass
		// through unchanged.
		return smartFormOperationService.getFillRadioByCreate(smartFormOperationVO);
	}

	/**
	 * 查看填写进度
	 */
	@ApiLog("填写进度-下派任务执行人获取当前任务填写比例")
	@GetMapping("/getFillRadioByExec")
	@ApiOperationSupport(order = 15)
	@ApiOperation(value = "获取当前任务填写比例", notes = "传入smartFormOperationVO")
	public R<SmartFormOperationVO> getFillRadioByExec(SmartFormOperationVO smartFormOperationVO) {
		// Like getFillRadioByCreate, the service's response is returned as is.
		return smartFormOperationService.getFillRadioByExec(smartFormOperationVO);
	}

	/**
	 * 获取当前下派任务执行记录
	 */
	@ApiLog("填写进度-获取当前任务执行记录")
	@GetMapping("/getExecRecord")
	@ApiOperationSupport(order = 16)
	@ApiOperation(value = "填写进度-获取当前下派任务执行记录", notes = "传入smartOperationVo,[taskId]不能为空,任务归属taskAscription不能为空]")
	public R<IPage<SmartFormOperationVO>> getExecRecord(SmartFormOperationVO smartFormOperationVO,Query query) {
		// The service gets the page built from the query and returns its own response, without the
		// closing-moment derivation used by the execution-progress endpoints.
		return smartFormOperationService.getExecRecord(Condition.getPage(query),smartFormOperationVO);
	}

	/**
	 * 导出执行记录
	 */
	@ApiLog("导出执行记录")
	@PostMapping("/export")
	@ApiOperationSupport(order = 17)
	@ApiOperation(value = "导出执行记录", notes = "传入smartOperationVo,[taskId]不能为空,任务归属taskAscription不能为空]")
	public void exportFillRecord(HttpServletRequest request, HttpServletResponse response,SmartFormOperationVO smartFormOperationVO) throws IOException {
		// Rows use the SmartExceRecordTemplate layout, which differs from the simplified execution
		// export.
		List<SmartExceRecordTemplate> templateList = smartFormOperationService.exportExecRecord(smartFormOperationVO);
		ExcelExportUtils.exportData("执行记录导出", new SmartExceRecordTemplate(), templateList, request, response);
	}

	/**
	 * 获取是否可查看任务全部数据
	 */
	@ApiLog("查看分享人是否可查看该任务所有数据")
	@GetMapping("/isAllDataScope")
	@ApiOperationSupport(order = 18)
	@ApiOperation(value = "查看是否可查看所有数据", notes = "传入任务ID[taskId]")
	public R<Map<String,Object>> isAllDataScope(@RequestParam("taskId") Long taskId) {
		// Wraps the service's map in a data response; the map's keys are set by the service.
		return R.data(smartFormOperationService.isAllDataScope(taskId));
	}

	/**
	 * 执行人查看任务，标记为已读
	 */
	@ApiLog("执行人查看任务")
	@PostMapping("/readTaskByExec")
	@ApiOperationSupport(order = 19)
	@ApiOperation(value = "执行人查看任务状态修改", notes = "传入任务id[id]")
	public R readTaskByExec(@RequestParam("id") String id) {
		// A blank id is rejected; a non-blank id that is not numeric makes Long.valueOf throw
		// NumberFormatException.
		if(StrUtil.isBlank(id)){
			return R.fail("任务Id不可为空");
		}else {
			Long userId = SecureUtil.getUserId();
			// Marks read only the current user's type "01" records for this task, and records that
			// user and time as the update audit fields. Every matching row is updated.
			// MyBatis-Plus reports success only when at least one row changed, so a call that
			// matches nothing returns a failure status.
			return R.status(smartFormOperationService.update(Wrappers.<SmartFormOperation>lambdaUpdate()
				.eq(SmartFormOperation::getTaskId,Long.valueOf(id))
				.eq(SmartFormOperation::getOperationUserId,userId)
				.eq(SmartFormOperation::getOperationType,"01")
				.set(SmartFormOperation::getIsRead,"1")
				.set(SmartFormOperation::getUpdateUser,userId)
				.set(SmartFormOperation::getUpdateTime, DateUtil.now())
			));
		}
	}


	/**
	 * Returns the tree of people allowed to fill the task. Per the notes, taskId, taskAscription
	 * and personType are required, but the controller passes the VO on without checking them.
	 */
	@ApiLog("可填写人员范围树")
	@GetMapping("/getFilledTree")
	@ApiOperationSupport(order = 20)
	@ApiOperation(value = "可填写人员范围树", notes = "必填:任务ID[taskId],任务归属[taskAscription],填表人员类型[personType]")
	public R<List<SmartOperationTreeVO>> getFilledTree(SmartFormOperationVO operationVO) {
		return R.data(smartFormOperationService.getFilledTree(operationVO));
	}


}
