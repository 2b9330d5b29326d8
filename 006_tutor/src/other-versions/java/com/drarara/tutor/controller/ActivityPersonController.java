/*
 * Exposes REST endpoints under /activityperson for managing which people are on an activity's
 * list. It covers paging list entries, paging candidate students, selecting or deselecting people
 * by id or by condition, downloading an Excel template, importing from it, exporting import
 * errors, and reporting sign-up counts. Every endpoint hands the work to IActivityPersonService;
 * the controller only checks required fields and shapes the response. The activity id travels in
 * PersonnelSetVO.id, and both selection endpoints return that id as a string when the service
 * reports code 200. The import and both exports share PersonnelSetTemplate as the row model.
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
 * 辅导小筑-活动人员名单表 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/activityperson")
@PreAuth("permissionAllV2()")
@Api(value = "辅导小筑-活动人员名单表", tags = "辅导小筑-活动人员名单表接口")
public class ActivityPersonController extends BladeController {

    /**
     * The only collaborator; Lombok's all-args constructor takes it, so Spring injects it through
     * the constructor.
     */
    private final IActivityPersonService activityPersonService;

	/**
	 * 辅导小筑-活动人员名单表 分页
	 */
	@ApiLog(value = "自定义分页 辅导小筑-活动人员名单表")
    @GetMapping("/page")
	@ApiOperationSupport(order = 1)
    @ApiOperation(value = "分页", notes = "传入activityPerson")
	public R<IPage<ActivityPersonVO>> page(ActivityPersonVO activityPerson, Query query) {
        // Condition.getPage turns the request's paging parameters into a MyBatis-Plus page, and
        // the VO's fields act as filters for the service query.
        IPage<ActivityPersonVO> pages = activityPersonService.selectActivityPersonPage(Condition.getPage(query), activityPerson);
        return R.data(pages);
    }

    /**
     * 辅导小筑-活动人员名单表 获取学生分页列表
     */
    @ApiLog(value = "获取学生分页列表")
    @GetMapping("/getStudentPage")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "获取学生分页列表", notes = "传入PersonnelSetVO,[是否已选择isSelect不能为空]")
    public R<IPage<PersonnelVO>> getStudentPage(PersonnelSetVO personnelSetVO, Query query) {
        // isSelect is checked first, so a request missing both isSelect and id is reported as
        // missing isSelect only.
        if (StrUtil.isBlank(personnelSetVO.getIsSelect())) {
            return R.fail("是否已选择[isSelect]不能为空");
        }
        // The activity id is needed because candidate students are paged relative to one
        // activity's list.
        if (Func.isEmpty(personnelSetVO.getId())) {
            return R.fail("活动Id不能为空");
        }
        return R.data(activityPersonService.getStudentPage(Condition.getPage(query), personnelSetVO));
    }

    /**
     * 辅导小筑-活动人员名单表 学生选择操作
     */
    @ApiLog(value = "选择/取消选择指定人员")
    @PostMapping("/selectByIds")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "选择/取消选择指定人员", notes = "必填[selectType、personnelIdList、id]")
    public R selectByIds(@Valid @RequestBody PersonnelSetVO personnelSet) {
        // Func.hasEmpty fails if any of the three values is empty, so an empty personnelIdList is
        // rejected just like a null one.
        if (Func.hasEmpty(personnelSet.getSelectType(), personnelSet.getPersonnelIdList(), personnelSet.getId())) {
            return R.fail("是否选择, 人员集合, 活动id均不能为空");
        }
        R selectResult = activityPersonService.selectByIds(personnelSet);
        // Only an exact code of 200 counts as success; on success the client gets the activity id
        // back as a string.
        if (selectResult.getCode() == 200) {
            return R.data(personnelSet.getId().toString());
        }
        return R.data(selectResult);
    }

    /**
     * 辅导小筑-活动人员名单表 导出指定人员导入模板
     */
    @ApiLog(value = "获取导入指定人员至模板")
    @PostMapping("/exportTemplate")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "获取导入指定人员至模板", notes = "")
    public void templateStudent(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The service supplies helper rows, which the export writes out with the blank
        // PersonnelSetTemplate as the column layout.
        List<PersonnelSetTemplate> helpList = activityPersonService.getExcelImportHelp();
        ExcelExportUtils.exportTemplate("指定人员导入模板", new PersonnelSetTemplate(), helpList, request, response);
    }

    /**
     * 辅导小筑-活动人员名单表 导入指定人员
     */
    @ApiLog(value = "导入指定人员")
    @PostMapping("/importExcel")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "导入指定人员", notes = "传入file")
    public R importExcel1(@RequestParam("file") MultipartFile file, @RequestParam("setId") Long setId) {
        // The current user is read from the security context here, while still inside the request,
        // and is handed to the listener together with the target setId.
        BladeUser user = SecureUtil.getUser();
        ActivityPersonnelTemplateReadListener listener = new ActivityPersonnelTemplateReadListener(activityPersonService, user, setId);
        // ExcelImportUtils parses the uploaded file row by row into PersonnelSetTemplate objects,
        // and the listener turns those rows into service calls.
        return ExcelImportUtils.importExcel(file, listener, new PersonnelSetTemplate());
    }

    /**
     * 辅导小筑-活动人员名单表 导入指定人员错误数据
     */
    @ApiLog(value = "导入指定人员错误数据导出")
    @PostMapping("/exportError")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "导入指定人员错误数据导出", notes = "")
    public void errorStudent(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Uses the same helper rows and template as the template download, but goes through
        // exportErrorNew so the rejected rows from an import can be returned.
        List<PersonnelSetTemplate> helpList = activityPersonService.getExcelImportHelp();
        ExcelExportUtils.exportErrorNew("指定人员导入", new PersonnelSetTemplate(), helpList, request, response);
    }

    /**
     * 辅导小筑-活动人员名单表 选择操作
     */
    @ApiLog(value = "全部选择或全部取消选择指定人员")
    @PostMapping("/selectByCondition")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "选择/取消选择指定人员", notes = "必填[selectType、id]")
    public R selectByCondition(@Valid @RequestBody PersonnelSetVO personnelSet) {
        // Unlike selectByIds, a missing value here makes hutool's Assert throw
        // IllegalArgumentException instead of returning R.fail; personnelIdList is not required
        // because the selection is driven by conditions.
        Assert.notEmpty(personnelSet.getSelectType(), "是否选择不能为空");
        Assert.notNull(personnelSet.getId(), "活动id不能为空");
        R selectResult = activityPersonService.selectByCondition(personnelSet);
        if (selectResult.getCode() == 200) {
            return R.data(personnelSet.getId().toString());
        }
        return R.data(selectResult);
    }

    /**
     * 辅导小筑-活动人员名单表 获取报名和总人数
     */
    @ApiLog(value = "获取报名和总人数")
    @GetMapping("/getApplyRadio")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "获取报名和总人数", notes = "传入活动ID")
    public R<ActivityPersonVO> getApplyRadio(ActivityPerson activityPerson) {
        // The entity is passed as is, with no check that its activity id is present.
        return R.data(activityPersonService.getApplyRadio(activityPerson));
    }

}
