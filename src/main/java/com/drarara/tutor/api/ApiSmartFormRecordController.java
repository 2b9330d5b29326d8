/*
 * Exposes the mobile form-filling endpoints under one path, each guarded by the same permission
 * expression. Requests either page through the current user's tasks, read or save a fill record,
 * send reminder messages, or build the person-selection trees and lists for a task. Handlers check
 * required fields first and return a failure R without calling any service when a check fails.
 * Otherwise they delegate to one of four services, wrapping plain results with R.data, boolean
 * outcomes with R.status, or returning the service's own R unchanged.
 */
package com.drarara.tutor.api;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.dto.SmartFormOperationDTO;
import com.drarara.tutor.service.ISmartFillRecodeService;
import com.drarara.tutor.service.ISmartFormMessageService;
import com.drarara.tutor.service.ISmartFormOperationService;
import com.drarara.tutor.service.ISmartFormTaskService;
import com.drarara.tutor.vo.SmartFillRecodeVO;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;
import com.drarara.tutor.vo.SmartTaskMessageVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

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
import org.springframework.web.bind.annotation.RestController;

/**
 * 智能填表表单填写控制器
 */
@RestController
@AllArgsConstructor
@RequestMapping("/v1/api/smartFormRecord")
@PreAuth("permissionAllV2()")
@Api(value = "app 填表模块", tags = "app 我的表单接口")
public class ApiSmartFormRecordController {
    /**
     * Lombok's all-args constructor fills this and the other three service fields, so Spring
     * injects them through that constructor.
     */
    private ISmartFormTaskService taskService;

    private ISmartFillRecodeService fillRecodeService;

    private ISmartFormMessageService messageService;

    private ISmartFormOperationService operationService;

    /**
     * 当前登录用户的表单任务列表
     */
    @ApiLog("获取我的表单任务列表")
    @GetMapping("/getMyTaskByUserId")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "获取我的表单任务列表", notes = "传入smartFormTaskVO")
    public R<IPage<SmartFormTaskVO>> getMyTaskByUserId(SmartFormTaskVO smartFormTaskVO, Query query) {
        // Condition.getPage turns the request's paging parameters into the page object the service
        // fills, and the resulting page is returned as is.
        return R.data(taskService.getMyTaskByUserId(Condition.getPage(query), smartFormTaskVO));
    }

    /**
     * 获取表单内容
     */
    @ApiLog("获取我的表单内容By TaskId")
    @GetMapping("/getMyFormByTaskId")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "获取表单内容", notes = "传入smartFillRecodeVO")
    public R<SmartFillRecodeVO> getMyFormByTaskId(SmartFillRecodeVO smartFillRecodeVO) {
        return R.data(fillRecodeService.getOneDetail(smartFillRecodeVO));
    }

    /**
     * 保存表单内容
     */
    @ApiLog("提交表单")
    @PostMapping("/save")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "保存表单内容", notes = "传入smartFillRecodeVO")
    public R save(@RequestBody SmartFillRecodeVO smartFillRecodeVO) {

        // Only null or an exact empty string is rejected, so whitespace-only content still reaches
        // the service; both the content and the version id must be present.
        if (smartFillRecodeVO.getFormContent() == null || smartFillRecodeVO.getFormContent().equals("")
            || smartFillRecodeVO.getFormVersionId() == null || smartFillRecodeVO.getFormVersionId().equals("")) {
            return R.fail("表单内容和表单版本不能为空");
        }
        // The service builds its own R, so its success or failure result passes straight back to
        // the caller.
        return fillRecodeService.saveOrUpdateRecode(smartFillRecodeVO);
    }

    /**
     * 向指定任务未执行教工发送提醒消息
     */
    @ApiLog("向指定任务未执行教工发送提醒消息")
    @GetMapping("/sendMsgByTask")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "向指定任务未执行教工发送提醒消息", notes = "必须[content,types,taskId]")
    public R sendMsgByTask(@Valid SmartTaskMessageVO messageVO) {
        // @Valid applies whatever bean-validation constraints the VO declares before this runs,
        // and R.status turns the service's boolean into a success or failure response.
        return R.status(messageService.sendMsgByTask(messageVO));
    }

    /**
     * 向指定任务未填写的人员发送提醒消息
     */
    @ApiLog("向指定任务未填写的人员发送提醒消息")
    @GetMapping("/sendMsgByCurrent")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "向指定任务未填写的人员发送提醒消息", notes = "必须[content,taskId,date]")
    public R sendMsgByCurrent(@Valid SmartTaskMessageVO messageVO) {
        // StrUtil.isBlank treats null, empty and whitespace-only text as blank, so content of "  "
        // fails here; the task id is checked through its string form.
        if (StrUtil.isBlank(messageVO.getContent()) || StrUtil.isBlank(messageVO.getTaskId().toString())) {
            return R.fail("消息内容,任务id不能为空");
        }

        return R.status(messageService.sendMsgByCurrent(messageVO));
    }

    /**
     * 周期填表-获取我的历史填表记录
     */
    @ApiLog("周期填表-获取我的历史填表记录")
    @GetMapping("/getRecodeList")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "周期填表-获取我的历史填表记录", notes = "必填[任务ID-taskId,表单版本ID-formVersionId,日期-date]")
    public R<List<SmartFillRecodeVO>> getRecodeList(SmartFillRecodeVO smartFillRecodeVO) {
        // Returns the service's list of records for the task, form version and date given in the
        // query parameters.
        return R.data(fillRecodeService.getRecodeList(smartFillRecodeVO));
    }

    /**
     * 判断周期内填表任务的完成度
     */
    @ApiLog("周期填表-当前是否完成全部填表任务")
    @GetMapping("/getDateRangeFilled")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "判断周期内填表任务的完成度", notes = "必填任务ID-taskId")
    public R<List<Map<String, Object>>> getDateRangeFilled(SmartFillRecodeVO smartFillRecodeVO) {
        // Each map in the returned list is passed through untouched, so its keys are whatever the
        // service puts in.
        return R.data(fillRecodeService.getDateRangeFilled(smartFillRecodeVO));
    }

    /**
     * 获取组织机构数-移动端
     */
    @ApiLog("选择学生查询机构树-移动端")
    @GetMapping("/getStudentTree")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "选择人员查询树", notes = "传入operationDTO:taskId,operationType必传")
    public R<List<SmartOperationTreeVO>> getStudentTree(SmartFormOperationDTO operationDTO) {
        // Func.hasEmpty is true when any argument is empty, so a missing task id or a missing
        // operation type alone is enough to fail.
        if (Func.hasEmpty(operationDTO.getTaskId(), operationDTO.getOperationType())) {
            return R.fail("任务ID, 操作类型不可为空");
        }
        return R.data(operationService.getStudentTree(operationDTO));

    }

    /**
     * 获取组织机构数-移动端
     */
    @ApiLog("选择教职工查询机构树-移动端")
    @GetMapping("/getTeacherTree")
    @ApiOperationSupport(order = 9)
    @ApiOperation(value = "选择教职工查询机构树", notes = "传入operationDTO:taskId,operationType必传")
    public R<List<SmartOperationTreeVO>> getTeacherTree(SmartFormOperationDTO operationDTO) {
        if (Func.hasEmpty(operationDTO.getTaskId(), operationDTO.getOperationType())) {
            return R.fail("任务ID, 操作类型不可为空");
        }
        // Same checks as the student tree, but the teacher tree is built by a separate service
        // method.
        return R.data(operationService.getTeacherTree(operationDTO));
    }

    /**
     * 移动端-获取班级学生及是否选择
     */
    @ApiLog("移动端-获取班级学生及是否选择")
    @GetMapping("/getStudentByClassId")
    @ApiOperationSupport(order = 10)
    @ApiOperation(value = "移动端-填表学生及是否被选", notes = "传入operationDTO, taskId必传")
    public R<List<Map<String, Object>>> getStudentByClassId(SmartFormOperationDTO operationDTO) {
        // Unlike the other selection endpoints, only the task id is required here; the operation
        // type may be absent.
        if (Func.hasEmpty(operationDTO.getTaskId())) {
            return R.fail("任务ID不可为空");
        }
        return R.data(operationService.getStudentByClassId(operationDTO));
    }

    /**
     * 移动端-获取教师及是否被选
     */
    @ApiLog("移动端-获取教师及是否被选")
    @GetMapping("/getTeacherByDeptId")
    @ApiOperationSupport(order = 11)
    @ApiOperation(value = "移动端-获取教师及是否被选", notes = "传入传入operationDTO, taskId和操作类型operationType必传")
    public R<List<Map<String, Object>>> getTeacherByDeptId(SmartFormOperationDTO operationDTO) {
        if (Func.hasEmpty(operationDTO.getTaskId(), operationDTO.getOperationType())) {
            return R.fail("任务ID和操作类型operationType不可为空");
        }
        // Each returned map describes one teacher together with whether they are selected, as
        // built by the service.
        return R.data(operationService.getTeacherByDeptId(operationDTO));
    }

    /**
     * 移动端-选择操作人员
     */
    @ApiLog("移动端-选择操作人员")
    @PostMapping("/selectOperation")
    @ApiOperationSupport(order = 12)
    @ApiOperation(value = "移动端-选择操作人员", notes = "taskId,operationType,personType,selectType,selectedLevel不可为空")
    public R selectOperation(@RequestBody SmartFormOperationDTO operationDTO) {
        // All five fields must be non-empty before the level is checked, so a request lacking any
        // of them fails with the combined message.
        if (Func.hasEmpty(operationDTO.getTaskId(),
            operationDTO.getOperationType(),
            operationDTO.getPersonType(),
            operationDTO.getSelectedLevel(),
            operationDTO.getSelectType())) {
            return R.fail("任务Id[taskId],操作类型[operationType],人员类型[personType],选择层级[selectedLevel],选择类型[selectType]不可为空");
        }

        // Whitelist of accepted selection levels; List.contains uses equals, so matching is exact
        // and case-sensitive, e.g. "LEVEL_CLASS" passes while "level_class" or "LEVEL_SCHOOL"
        // fails below.
        String[] levelArr = {"LEVEL_DEPT", "LEVEL_MAJOR", "LEVEL_GRADE", "LEVEL_CLASS", "LEVEL_PERSON",};
        boolean contains = Arrays.asList(levelArr).contains(operationDTO.getSelectedLevel());

        if (!contains) {
            return R.fail("选择层级[selectedLevel]类型错误");
        }

        // The service's R is returned directly, carrying its own success or failure.
        return operationService.selectOperation(operationDTO);
    }

}
