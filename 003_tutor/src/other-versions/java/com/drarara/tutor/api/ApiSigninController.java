/*
 * App-facing sign-in endpoints under /v1/api/signintask, each delegating to one of three services
 * that @AllArgsConstructor injects through the constructor. The endpoints that act for the caller
 * (signIn, getMonthList, getMyRecordList) read the student id from the current login via
 * SecureUtil and stop with a hutool Assert when it is missing. The three reminder endpoints are
 * GET requests that bind a MessageVO from query parameters, validate it with @Valid, and wrap the
 * service's boolean outcome with R.status. The controller keeps no state beyond those service
 * references.
 */
package com.drarara.tutor.api;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.service.ISigninMessageService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.vo.MessageVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SigninTaskVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description app签到模块 控制器
 */
@RestController
@RequestMapping("/v1/api/signintask")
@AllArgsConstructor
@Api(value = "app 签到模块", tags = "app 签到接口")
public class ApiSigninController extends BladeController {

    /**
     * 签到任务
     */
    private ISigninTaskService signinTaskService;

    /**
     * 签到记录
     */
    private ISigninRecordService signinRecordService;

    /**
     * 签到消息
     */
    private ISigninMessageService signinMessageService;

    /**
     * 获取我的签到任务
     *
     * @param query 查询条件
     * @param task  组件
     */
    @ApiLog("获取我的签到任务")
    @GetMapping("/getMySigninTasks")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "获取我的签到任务", notes = "")
    public R<IPage<SigninTaskVO>> getMySigninTasks(Query query, SigninTaskVO task) {
        // 获取我的签到任务列表
        IPage<SigninTaskVO> pages = signinTaskService.getSigninTasksByStudentId(Condition.getPage(query), task);
        // Condition.getPage turns the current/size values in Query into the page object, and the
        // bound SigninTaskVO fields are handed to the service as filters; R.data wraps the filled
        // page, records plus totals, in the standard response body.
        return R.data(pages);
    }

    /**
     * 任务签到
     *
     * @param signinRecord 签到记录
     */
    @ApiLog("任务签到")
    @PostMapping("/signIn")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "任务签到", notes = "")
    public R signIn(@RequestBody SigninRecord signinRecord) {
        // 获取当前用户id(学生id)
        Long userId = SecureUtil.getUserId();
        // Assert.notNull throws IllegalArgumentException with this message when no user id is
        // resolved. The next step then overwrites whatever studentId the request body carried, so
        // the record is always stored under the logged-in user and never under a client-supplied
        // id.
        Assert.notNull(userId, "用户身份获取失败");
        // 设置学生id
        signinRecord.setStudentId(userId);
        // 签到
        return signinRecordService.signIn(signinRecord);
    }

    /**
     * 自己的签到记录月份列表
     *
     * @param taskId 任务id
     */
    @ApiLog("获取我的签到记录月份列表")
    @GetMapping("/getMonthList")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "获取我的签到记录月份列表", notes = "")
    public R<List<String>> getMonthList(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
        // 获取当前用户id(学生id)
        Long userId = SecureUtil.getUserId();
        // Same identity guard as in signIn; the resolved id scopes the query instead of coming
        // from a request parameter.
        Assert.notNull(userId, "用户身份获取失败");
        // 任务id不能为空
        Assert.notNull(taskId, "任务id不能为空");
        // The month list is scoped by both the caller's id and taskId, so two students on the same
        // task get separate lists.
        return R.data(signinRecordService.getMonthList(userId, taskId));
    }

    /**
     * 获取我的签到记录
     *
     * @param taskId 任务id
     * @param month  月份
     */
    @ApiLog("获取我的签到记录")
    @GetMapping("/getMyRecordList")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "获取我的签到记录", notes = "")
    public R<List<SigninRecordVO>> getMyRecordList(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId, String month) {
        // 获取当前用户id(学生id)
        Long userId = SecureUtil.getUserId();
        // Identity guard shared with the other caller-scoped endpoints; it fails before any
        // service call when no user is logged in.
        Assert.notNull(userId, "用户身份获取失败");
        // 任务id不能为空
        Assert.notNull(taskId, "任务id不能为空");
        // month is an optional query parameter with no annotation, so it arrives as null when
        // omitted and is passed to the service unchanged.
        return R.data(signinRecordService.getRecordList(userId, taskId, month));
    }

    /**
     * 向指定教工/学生发送提醒消息
     */
    @ApiLog("向指定教工/学生发送提醒消息")
    @GetMapping("/sendMsgOne")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "向指定教工/学生发送提醒消息", notes = "")
    public R sendMsgOne(@Valid MessageVO message) {
        // Bound from query parameters because the mapping is GET without @RequestBody; a @Valid
        // failure rejects the request before the service runs, and R.status maps the service's
        // boolean to a success or failure response.
        return R.status(signinMessageService.sendMsgOne(message));
    }

    /**
     * 指定班级 未签到学生 发送提醒消息
     */
    @ApiLog("向指定班级未签到学生发送提醒消息")
    @GetMapping("/sendMsgByClass")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "向指定班级未签到学生发送提醒消息", notes = "")
    public R sendMsgByClass(@Valid MessageVO message) {
        // Same binding and validation as sendMsgOne; only the service method differs, targeting
        // the students of one class who have not signed in.
        return R.status(signinMessageService.sendMsgByClass(message));
    }

    /**
     * 向指定任务未执行教工发送提醒消息
     *
     * @param message 组建
     */
    @ApiLog("向指定任务未执行教工发送提醒消息")
    @GetMapping("/sendMsgByTask")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "向指定任务未执行教工发送提醒消息", notes = "")
    public R sendMsgByTask(@Valid MessageVO message) {
        // Same binding and validation as the other reminder endpoints, routed to sendMsgByTask.
        return R.status(signinMessageService.sendMsgByTask(message));
    }

}
