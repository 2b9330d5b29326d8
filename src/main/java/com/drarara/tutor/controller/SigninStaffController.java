/*
 * Exposes two endpoints for the people responsible for a sign-in task: one lists them by task id,
 * the other sets them in a batch. Both delegate directly to ISigninStaffService.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.service.ISigninStaffService;
import com.drarara.tutor.vo.SigninStaffVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到任务负责人 控制器
 */
@RestController
@RequestMapping("/signinstaff")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "签到任务负责人", tags = "签到任务负责人接口")
public class SigninStaffController extends BladeController {

    /**
     * Final and injected through the Lombok-generated constructor.
     */
    private final ISigninStaffService signinStaffService;

    @ApiLog("获取指定签到任务的负责人列表")
    @GetMapping("/getStaffByTaskId")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "获取指定签到任务的负责人列表", notes = "必须[taskId]")
    public R<List<SigninStaffVO>> getStaffByTaskId(@ApiParam(value = "主键", required = true) @RequestParam Long taskId) {
        List<SigninStaffVO> resList = signinStaffService.getStaffByTaskId(taskId);
        return R.data(resList);
    }

    @ApiLog("批量设置 签到任务负责人")
    @PostMapping("/setStaffBatch")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "为指定签到任务批量设置负责人", notes = "必须[taskId,staffIds]")
    public R<Boolean> setStaffBatch(@Valid @RequestBody SigninStaffVO signinStaff) {
        // Checked explicitly because a null taskId would leave the batch with no task to attach
        // the staff to; the service's own R result is returned unchanged.
        Assert.notNull(signinStaff.getTaskId(), "签到任务id不能为空");
        return signinStaffService.setStaffBatch(signinStaff);
    }


}
