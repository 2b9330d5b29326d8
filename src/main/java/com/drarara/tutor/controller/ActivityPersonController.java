/*
 * Serves REST endpoints under /activityperson for the people attached to an activity: paging the
 * list and candidate students, selecting or deselecting people by id or by condition, importing
 * people from Excel, exporting templates, error sheets and sign-up lists, and reporting sign-up
 * counts. Each endpoint checks its required fields and hands the work to the one injected service,
 * which is the controller's only state. The Excel export endpoints write the file straight into
 * the servlet response and return nothing.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.basedata.excel.utils.ExcelImportUtils;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.entity.ActivityPerson;
import com.drarara.tutor.excel.listener.ActivityPersonnelTemplateReadListener;
import com.drarara.tutor.excel.template.ActivityPersonExportTemplate;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.service.IActivityPersonService;
import com.drarara.tutor.vo.ActivityPersonVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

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
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 *  控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/activityperson")
@PreAuth("permissionAllV2()")
@Api(value = "辅导小筑-活动人员名单表", tags = "辅导小筑-活动人员名单表接口")
public class ActivityPersonController extends BladeController {

	/**
	 * Injected through the Lombok-generated constructor and shared by every request.
	 */
	private final IActivityPersonService activityPersonService;

	/**
	 * 自定义分页 辅导小筑-活动人员名单表
	 */
	@ApiLog("自定义分页 辅导小筑-活动人员名单表")
	@GetMapping("/page")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "分页", notes = "传入activityPerson")
	public R<IPage<ActivityPersonVO>> page(ActivityPersonVO activityPerson, Query query) {
		// Condition.getPage turns the paging parameters in query into a page object, which the
		// service fills and returns.
		IPage<ActivityPersonVO> pages = activityPersonService.selectActivityPersonPage(Condition.getPage(query), activityPerson);
		return R.data(pages);
	}

	/**
	 * 获取学生分页列表
	 *
	 * @param personnelSetVO
	 * @param query
	 * @return
	 */
	@ApiLog("获取学生分页列表")
	@GetMapping("/getStudentPage")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "获取学生分页列表", notes = "传入PersonnelSetVO,[是否已选择isSelect不能为空]")
	public R<IPage<PersonnelVO>> getStudentPage(PersonnelSetVO personnelSetVO, Query query){
		// isSelect is checked before the activity id, so a request missing both gets only the
		// isSelect message.
		if (StrUtil.isBlank(personnelSetVO.getIsSelect())) {
			return R.fail("是否已选择[isSelect]不能为空");
		}
		// Func.isEmpty rejects a null id.
		if(Func.isEmpty(personnelSetVO.getId())){
			return R.fail("活动Id不能为空");
		}
		return R.data(activityPersonService.getStudentPage(Condition.getPage(query),personnelSetVO));
	}

	/**
	 *
	 * 选择/取消选择指定人员
	 *
	 * @param personnelSet
	 * @return
	 */
	@ApiLog("选择/取消选择指定人员")
	@PostMapping("/selectByIds")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "选择/取消选择指定人员", notes = "必填[selectType、personnelIdList、id]")
	public R selectByIds(@Valid @RequestBody PersonnelSetVO personnelSet) {
		// Func.hasEmpty fails if any of the three values is empty, so an empty personnelIdList is
		// rejected too.
		if (Func.hasEmpty(personnelSet.getSelectType(), personnelSet.getPersonnelIdList(),personnelSet.getId())){
			return R.fail("是否选择, 人员集合, 活动id均不能为空");
		}
		R result = activityPersonService.selectByIds(personnelSet);
		// With service code 200 the caller gets only the activity id as a string; with any other
		// code the service's whole result becomes the data of a new R, so the caller has to read
		// the inner code.
		return result.getCode() == 200 ? R.data(personnelSet.getId().toString()) : R.data(result);
	}

	/**
	 * 获取导入指定人员至模板
	 */
	@ApiLog("获取导入指定人员至模板")
	@PostMapping("/exportTemplate")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取导入指定人员至模板", notes = "")
	public void templateStudent(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The help rows come from the service, and the empty PersonnelSetTemplate instance gives
		// the sheet layout.
		List<PersonnelSetTemplate> helpList = activityPersonService.getExcelImportHelp();
		ExcelExportUtils.exportTemplate("指定人员导入模板",new PersonnelSetTemplate(), helpList,request,response);
	}

	/**
	 * Imports people for the activity given by setId. The listener receives the service, the
	 * current user and setId and handles the rows as they are read; the import utility's result is
	 * returned unchanged.
	 */
	@ApiLog("导入指定人员")
	@PostMapping("/importExcel")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "导入指定人员", notes = "传入file")
	public R importExcel1(@RequestParam("file") MultipartFile file, @RequestParam("setId") Long setId) {

		// The user is read here on the request thread and passed to the listener.
		BladeUser user = SecureUtil.getUser();
		ActivityPersonnelTemplateReadListener listener = new ActivityPersonnelTemplateReadListener(activityPersonService,user,setId);
		return ExcelImportUtils.importExcel(file,listener,new PersonnelSetTemplate());
	}

	/**
	 * 导入指定人员错误数据导出
	 */
	@ApiLog("导入指定人员错误数据导出")
	@PostMapping("/exportError")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "导入指定人员错误数据导出", notes = "")
	public void errorStudent(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Uses the same help list as the template export, but writes it through the error export.
		List<PersonnelSetTemplate> helpList = activityPersonService.getExcelImportHelp();
		ExcelExportUtils.exportErrorNew("指定人员导入",new PersonnelSetTemplate(), helpList,request,response);
	}


	/**
	 *
	 * 全部选择或全部取消选择指定人员
	 *
	 * @param personnelSet
	 * @return
	 */
	@ApiLog("全部选择或全部取消选择指定人员")
	@PostMapping("/selectByCondition")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "选择/取消选择指定人员", notes = "必填[selectType、id]")
	public R selectByCondition(@Valid @RequestBody PersonnelSetVO personnelSet) {
		// Hutool Assert throws IllegalArgumentException instead of returning R.fail, unlike the
		// other endpoints; selectType is checked before the id.
		Assert.notEmpty(personnelSet.getSelectType(),"是否选择不能为空");
		Assert.notNull(personnelSet.getId(),"活动id不能为空");

		R result = activityPersonService.selectByCondition(personnelSet);
		// Maps the service result the same way as selectByIds.
		return result.getCode() == 200 ? R.data(personnelSet.getId().toString()) : R.data(result);
	}

	/**
	 * 获取报名和总人数
	 *
	 * @param activityPerson
	 * @return
	 */
	@ApiLog("获取报名和总人数")
	@GetMapping("/getApplyRadio")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "获取报名和总人数",notes = "传入活动ID")
	public R<ActivityPersonVO> getApplyRadio(ActivityPerson activityPerson) {
		// The entity is bound from request parameters, and the activity id is the documented
		// input.
		return R.data(activityPersonService.getApplyRadio(activityPerson));
	}

	/**
	 * Exports the sign-ups that match the filter sent in the JSON body as an Excel file.
	 */
	@ApiLog("报名人员导出")
	@PostMapping("/exportActivityPerson")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "", notes = "")
	public void exportActivityPerson(HttpServletRequest request, HttpServletResponse response,@RequestBody ActivityPersonVO activityPersonVO) throws IOException {
		List<ActivityPersonExportTemplate> list  = activityPersonService.exportActivityPerson(activityPersonVO);

		// The rows from the service are written with ActivityPersonExportTemplate as the column
		// layout.
		ExcelExportUtils.exportData("活动报名人数导出", new ActivityPersonExportTemplate(), list ,request,response);
	}

}
