/*
 * Serves the REST endpoints for smart form tasks: paging by task ascription, create or update,
 * delete, terminate, extend the end date, and identity and time-window checks. It also creates a
 * task from a template. That path saves the task, then finds the form configuration row linked to
 * the new task id, then stores version 1 with the template's config. This order relies on the save
 * writing the generated id back onto the request object. Terminate and extend both clear the Redis
 * entry "tutor:formTasktaskDetail:<id>" before they update the task row directly with a lambda
 * update wrapper.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Assert;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.RedisCacheUtils;
import com.drarara.tutor.entity.SmartFormCustom;
import com.drarara.tutor.entity.SmartFormTask;
import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.entity.SmartTemplate;
import com.drarara.tutor.service.ISmartFormCustomService;
import com.drarara.tutor.service.ISmartFormTaskService;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.service.ISmartTemplateService;
import com.drarara.tutor.vo.SmartFormTaskVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.basic.BasicEntity;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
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

/**
 * 智能表单任务表 控制器
 */
@RestController
@RequestMapping("/smartformtask")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "智能表单任务表", tags = "智能表单任务表接口")
public class SmartFormTaskController extends BladeController {

    /**
     * Handles task persistence, paging, identity checks and the time-window check.
     */
    private final ISmartFormTaskService smartFormTaskService;
    /**
     * Supplies the template whose config seeds the first form version in saveTaskByTemplate.
     */
    private final ISmartTemplateService templateService;
    /**
     * Supplies close-date data and stores the initial form version.
     */
    private final ISmartFormVersionService versionService;
    /**
     * Used to find the form configuration row that belongs to a newly saved task.
     */
    private final ISmartFormCustomService customService;

    /**
     * 智能表单任务表 详情
     */
    @GetMapping("/detail")
    @ApiLog("详情 智能表单任务表")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入smartFormTask")
    public R<SmartFormTaskVO> detail(SmartFormTask smartFormTask) {
        // Only the id of the bound entity is used; every other request parameter is ignored.
        SmartFormTaskVO smartFormTaskVO = smartFormTaskService.getOneDetail(smartFormTask.getId());
        return R.data(smartFormTaskVO);
    }

    /**
     * 智能表单任务表 自定义分页
     */
    @GetMapping("/page")
    @ApiLog("自定义分页 智能表单任务表")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "分页",
        notes = "必填[taskAscription,taskStatus,operatorType];任务归属taskAscription [created: 我创建的; assigned: 指派我的; shared:分享给我的]")
    public R<IPage<SmartFormTaskVO>> page(SmartFormTaskVO smartFormTask, Query query) {
        // StrUtil.isBlank treats null, empty and whitespace-only values alike. operatorType is
        // listed as required in the API notes but is not checked here.
        if ((StrUtil.isBlank(smartFormTask.getTaskStatus()) || StrUtil.isBlank(smartFormTask.getTaskAscription()))) {
            return R.fail("任务状态/任务归属不能为空");
        }
        // MyBatis-Plus Assert.isTrue throws instead of returning R.fail. An unknown ascription
        // such as "mine" therefore ends the request with an exception rather than a failure body.
        Assert.isTrue(("created".equals(smartFormTask.getTaskAscription()) || "assigned".equals(smartFormTask.getTaskAscription())
            || "shared".equals(smartFormTask.getTaskAscription())), "任务归属有误");
        IPage<SmartFormTaskVO> pages = smartFormTaskService.getPage(Condition.getPage(query), smartFormTask);
        return R.data(pages);
    }

    /**
     * 智能表单任务表 新增或修改
     */
    @PostMapping("/submit")
    @ApiLog("新增或修改 智能表单任务表")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "新增或修改", notes = "传入smartFormTaskVO")
    public R submit(@Valid @RequestBody SmartFormTaskVO smartFormTask, @RequestParam("isCopy") String isCopy) {
        // A null id sends the request to creation. isCopy still has to be present, because
        // @RequestParam is required by default, but only the update path uses it.
        if (smartFormTask.getId() == null || smartFormTask.getId().equals("")) {
            //新增
            return smartFormTaskService.saveBySelf(smartFormTask);
        } else {
            //修改
            return smartFormTaskService.updateBySelf(smartFormTask, isCopy);
        }
    }

    /**
     * 智能表单任务表 删除
     */
    @PostMapping("/remove")
    @ApiLog("删除 智能表单任务表")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "删除", notes = "传入ids")
    public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        // Comma-separated ids are turned into a Long list; the service builds the response.
        return smartFormTaskService.deleteByIds(Func.toLongList(ids));
    }

    /**
     * 智能表单任务表 终止任务
     */
    @PostMapping("/breakTask")
    @ApiLog("终止 智能表单任务表")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "终止任务", notes = "传入smartFormTask")
    public R breakTask(@RequestBody SmartFormTask smartFormTask) {
        // The key joins the prefixes with no separator, so id 42 gives
        // "tutor:formTasktaskDetail:42", and a null id gives a key ending in "null".
        String redisKey = "tutor:formTask".concat("taskDetail:").concat(smartFormTask.getId() + "");
        RedisCacheUtils.clearOne(redisKey);
        // Termination only stamps finishDate and the audit fields with the current time and user.
        // update returns false when no row has the id, which gives a failure response.
        return R.status(smartFormTaskService.update(Wrappers.<SmartFormTask>lambdaUpdate()
            .eq(SmartFormTask::getId, smartFormTask.getId())
            .set(SmartFormTask::getFinishDate, DateUtil.now())
            .set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
            .set(BasicEntity::getUpdateTime, DateUtil.now())
        ));
    }

    /**
     * 智能表单任务表 获取任务日期和时段
     */
    @GetMapping("/getRangeDateList")
    @ApiLog("获取任务日期和时段")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "获取任务的日期和时段分布", notes = "传入任务ID")
    public R<Map<String, Object>> getRangeDateList(@RequestParam("taskId") Long taskId) {
        // Passes the service's map of dates and time slots for the task straight into the
        // response.
        return R.data(versionService.getCloseDate(taskId));
    }

    /**
     * 校验指定任务当前人员身份
     */
    @GetMapping("/checkIdentity")
    @ApiLog("校验指定任务当前人员身份")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "校验指定任务当前人员身份", notes = "传[taskId]; 返回：[isCreator: 是否下派任务创建者; isShared: 是否分享者; isFilled: 是否填写人; isExec: 是否执行人]")
    public R<Map> checkIdentity(Long taskId) {
        // The service decides the creator, shared, filled and executor flags and builds the
        // response.
        return smartFormTaskService.checkIdentity(taskId);
    }

    /**
     * 校验是否在当前周期内
     */
    @GetMapping("/checkTime")
    @ApiLog("校验是否在当前周期内")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "校验是否在当前周期内", notes = "传[taskId]")
    public R checkTime(Long taskId) {
        // Both outcomes are success responses, so callers must read the message "YES" or "NO" to
        // know whether the task is inside its current period.
        boolean isFillIn = smartFormTaskService.checkTime(taskId);
        if (isFillIn) {
            return R.success("YES");
        } else {
            return R.success("NO");
        }
    }

    /**
     * 延长填表任务
     */
    @PostMapping("/extendFillTask")
    @ApiLog("延长填表任务")
    @ApiOperationSupport(order = 9)
    @ApiOperation(value = "延长任务结束日期", notes = "传入任务id[id],结束日期[endDate]")
    public R extendFillTask(@RequestBody Map<String, Object> map) {
        // Func.hasEmpty is true if either value is missing or empty, so an absent key is caught
        // before the toString calls below.
        if (Func.hasEmpty(map.get("id"), map.get("endDate"))) {
            return R.fail("任务id, 延期日期endDate不可为空");
        }
        // Same key format as breakTask. The entry is cleared before the date check, so it is
        // dropped even when the request is then rejected.
        String redisKey = "tutor:formTask".concat("taskDetail:").concat(map.get("id").toString() + "");
        RedisCacheUtils.clearOne(redisKey);
        // Compares the strings lexicographically against today's "yyyy-MM-dd". This orders
        // correctly only for zero-padded values in that pattern. An endDate equal to today
        // compares as 0 and is accepted.
        if (DateUtil.format(DateUtil.now(), "yyyy-MM-dd").compareTo(map.get("endDate").toString()) > 0) {
            return R.fail("延期日期不可小于当天日期");
        }
        // Long.valueOf and the pattern parse throw if id is not numeric or endDate does not follow
        // "yyyy-MM-dd".
        return R.status(smartFormTaskService.update(Wrappers.<SmartFormTask>lambdaUpdate()
            .eq(SmartFormTask::getId, Long.valueOf(map.get("id").toString()))
            .set(SmartFormTask::getEndDate, DateUtil.parse(map.get("endDate").toString(), "yyyy-MM-dd"))
            .set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
            .set(BasicEntity::getUpdateTime, DateUtil.now())
        ));
    }

    /**
     * Creates a task from a stored template and seeds its form with version 1 of that template's
     * config; each early return happens before anything is written.
     */
    @ApiLog("选择模板创建任务")
    @PostMapping("/saveTaskByTemplate")
    @ApiOperationSupport(order = 11)
    @ApiOperation(value = "选择模板创建任务", notes = "传入smartFormTaskVO")
    public R saveTaskByTemplate(@Valid @RequestBody SmartFormTaskVO smartFormTaskVO) {
        // Checked before any lookup, so a missing templateId never reaches the database.
        if (Func.isEmpty(smartFormTaskVO.getTemplateId()))
            return R.fail("模板ID[templateId]不可为空");
        // A deleted or unknown template yields null here, which the next check rejects.
        SmartTemplate template = templateService.getById(smartFormTaskVO.getTemplateId());
        if (Func.isEmpty(template))
            return R.fail("选择的表单模板不存在或已被删除");
        //保存任务
        R r = smartFormTaskService.saveBySelf(smartFormTaskVO);
        // The id read next is only set if saveBySelf wrote the generated key back onto this same
        // object.
        if (r.isSuccess()) {
            //获取保存后的任务ID
            Long taskId = smartFormTaskVO.getId();
            //通过任务ID获取任务对应的表单
            SmartFormCustom custom = customService.getOne(Wrappers.<SmartFormCustom>lambdaQuery().eq(SmartFormCustom::getTaskId, taskId));
            // The form row is expected to be created by saveBySelf. If more than one row carries
            // the task id, getOne throws.
            if (Func.isEmpty(custom))
                return R.fail("任务表单创建失败");
            //获取表单ID
            Long formId = custom.getId();
            //给formId添加一个版本1
            SmartFormVersion version = new SmartFormVersion();
            version.setFormId(formId);
            // The new version starts with the template's stored config as its form layout.
            version.setFormConfig(template.getTemplateConfig());
            // The first version number is 1, valid from now on.
            version.setFormVersion(1);
            version.setValidStartDate(DateUtil.now());
            version.setIsDeleted(0);
            // The audit and tenant fields are filled in by hand from the current security context.
            version.setCreateUser(SecureUtil.getUserId());
            version.setCreateTime(DateUtil.now());
            version.setTenantId(SecureUtil.getTenantId());
            // The response reflects only this version insert; the task and form rows saved above
            // stay in place whatever it returns.
            return R.status(versionService.save(version));
        }
        // Reached when saveBySelf reports failure; the service's own message is replaced by this
        // generic one.
        return R.fail("创建任务失败");
    }

}
