/*
 * Serves a mobile sign-in module: listing and checking sign-in tasks, issuing QR codes, recording
 * location or QR sign-ins, reading a user's records by month, sending reminder messages, and
 * browsing organisation trees to pick people. Each handler does a light argument check, either a
 * hutool Assert that throws or an early R.fail, then hands off to one of three injected services.
 * It either wraps that service's result in an R or returns the service's own R. Handlers that act
 * for the caller read the user id from AuthUtil. The only fields are the three final service
 * references filled through the Lombok constructor.
 */
package com.drarara.tutor.api;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.service.ISigninMessageService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.vo.MessageVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SigninTaskVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到
 */
@RestController
@RequestMapping("/v1/api/signintask")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "app 签到模块", tags = "app 签到接口")
public class ApiSigninController extends BladeController {

    /**
     * Task-level operations: paging the caller's tasks, QR codes, identity checks and contact
     * lookups.
     */
    private final ISigninTaskService signinTaskService;

    /**
     * Record-level operations: sign-ins, month lists, record queries and the people-picking trees
     * and lists.
     */
    private final ISigninRecordService signinRecordService;

    /**
     * Sends reminder messages; each call yields a value that R.status turns into a success or
     * failure response.
     */
    private final ISigninMessageService signinMessageService;

    /**
     * 获取我的签到任务列表
     */
    @ApiLog("获取我的签到任务")
    @GetMapping("/getMySigninTasks")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "获取我的签到任务", notes = "必须[taskAscription,taskStatus]; 任务归属taskAscription [signed: 我签到的; staffed: 我负责的]")
    public R<IPage<SigninTaskVO>> getMyTasksPage(Query query, SigninTaskVO task) {
        // Only the two literal values pass; a null or any other taskAscription makes Assert.isTrue
        // throw before the service is reached. The API notes also require taskStatus, but it is
        // not checked here.
        Assert.isTrue("signed".equals(task.getTaskAscription()) || "staffed".equals(task.getTaskAscription()), "任务归属有误");
        // Condition.getPage turns the Query paging fields into a MyBatis-Plus page, which the
        // service fills.
        IPage<SigninTaskVO> pages = signinTaskService.getMyTasksPage(Condition.getPage(query),task);
        return R.data(pages);
    }

    /**
     * 获取签到二维码
     */
    @ApiLog("获取签到二维码")
    @GetMapping("/getCode")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "获取签到二维码", notes = "必须[taskId]")
    public R<String> getCode(@ApiParam(value = "签到任务id", required = true) @RequestParam Long taskId, String oldKey) {
        // taskId is required by @RequestParam, so a missing value fails at binding. oldKey is
        // optional and reaches the service as-is, possibly null.
        return R.data(signinTaskService.getCode(taskId,oldKey));
    }

    /**
     * 定位签到
     */
    @ApiLog("定位签到")
    @PostMapping("/signIn")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "定位签到", notes = "")
    public R signIn(@RequestBody SigninRecord signinRecord){
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId,"用户身份获取失败");
        // Any rosterId or operatorId sent in the body is overwritten, so the record always names
        // the current user as both the signer and the operator.
        signinRecord.setRosterId(userId);
        signinRecord.setOperatorId(AuthUtil.getUserId());
        // Mode "1" is set on every record arriving through this location route. The QR route below
        // passes only the key and leaves the record to the service.
        signinRecord.setSigninMode("1");
        // The service builds and returns the whole response, so its success or failure shape is
        // not wrapped here.
        return signinRecordService.signIn(signinRecord);
    }

    /**
     * 二维码签到
     */
    @ApiLog("二维码签到")
    @PostMapping("/codeSignIn")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "二维码签到", notes = "传[qrKey]")
    public R codeSignIn(@RequestBody SigninRecordVO signinRecord){
        // Only the QR key is taken from the body, and the rest of the VO is ignored. A null or
        // blank key makes Assert.notBlank throw.
        Assert.notBlank(signinRecord.getQrKey(),"二维码值不可为空！");
        return signinRecordService.codeSignIn(signinRecord.getQrKey());
    }

    /**
     * 获取我的签到记录月份列表
     */
    @ApiLog("获取我的签到记录月份列表")
    @GetMapping("/getMonthList")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "获取我的签到记录月份列表", notes = "")
    public R<List<String>> getMonthList(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId) {
        Long userId = AuthUtil.getUserId();
        // Both the user and the task must be present. Otherwise an Assert throws with the matching
        // message instead of querying with a null id.
        Assert.notNull(userId,"用户身份获取失败");
        Assert.notNull(taskId,"任务id不能为空");
        return R.data(signinRecordService.getMonthList(userId,taskId));
    }

    /**
     * 获取我的签到记录
     */
    @ApiLog("获取我的签到记录")
    @GetMapping("/getMyRecordList")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "获取我的签到记录", notes = "")
    public R<List<SigninRecordVO>> getMyRecordList(@ApiParam(value = "任务id", required = true) @RequestParam Long taskId,String month) {
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId,"用户身份获取失败");
        Assert.notNull(taskId,"任务id不能为空");
        // month is optional and passed unchecked, so it may be null when it reaches the service.
        return R.data(signinRecordService.getRecordList(userId,taskId,month));
    }

    /**
     * 获取最近的签到记录
     */
    @ApiLog("获取最近的签到记录")
    @GetMapping("/getRecentRecords")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "获取最近的签到记录", notes = "")
    public R<IPage<SigninRecordVO>> getRecentRecords(SigninRecordVO record, Query query) {
        // The VO acts only as a filter. No user id is set on it here, so any limit to the caller's
        // own records depends on the service.
        IPage<SigninRecordVO> pages = signinRecordService.getRecentRecords(Condition.getPage(query), record);
        return R.data(pages);
    }

    /**
     * 校验指定任务当前人员身份
     */
    @ApiLog("校验指定任务当前人员身份")
    @GetMapping("/checkIdentity")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "校验指定任务当前人员身份", notes = "传[taskId]; 返回：[isCreator: 是否下派任务创建者; isStaff: 是否负责人; isRoster: 是否签到者;]")
    public R<Map> checkIdentity(Long taskId) {
        // The service builds the full R with the isCreator, isStaff and isRoster flags. taskId is
        // not required here and may arrive null.
        return signinTaskService.checkIdentity(taskId);
    }

    /**
     * 获取指定签到任务联系人
     */
    @ApiLog("获取指定签到任务联系人")
    @GetMapping("/getContactByTaskId")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "获取指定签到任务联系人", notes = "传[taskId]; 返回：签到人员的指定人，负责人的指定人")
    public R<Map> getContactByTaskId(Long taskId) {
        // Like checkIdentity, taskId is unchecked and the service's R is returned unchanged.
        return signinTaskService.getContactByTaskId(taskId);
    }

    /**
     * 向指定教工/学生发送提醒消息
     */
    @ApiLog("向指定教工/学生发送提醒消息")
    @GetMapping("/sendMsgOne")
    @ApiOperationSupport(order = 11)
    @ApiOperation(value = "向指定教工/学生发送提醒消息", notes = "必须[content,types,rosterNo]")
    public R sendMsgOne(@Valid MessageVO message) {
        // @Valid runs bean validation on MessageVO before this line. Which of the fields listed in
        // the notes are actually enforced depends on the VO's constraints.
        return R.status(signinMessageService.sendMsgOne(message));
    }

    /**
     * 向指定任务未执行教工发送提醒消息
     */
    @ApiLog("向指定任务未执行教工发送提醒消息")
    @GetMapping("/sendMsgByTask")
    @ApiOperationSupport(order = 12)
    @ApiOperation(value = "向指定任务未执行教工发送提醒消息", notes = "必须[content,types,taskId]")
    public R sendMsgByTask(@Valid MessageVO message) {
        // Same flow as sendMsgOne, but the recipients are resolved from the task rather than a
        // single roster number.
        return R.status(signinMessageService.sendMsgByTask(message));
    }
    /**
     * 向指定任务所有未签到的人员发送提醒消息
     */
    @ApiLog("向指定任务所有未签到的人员发送提醒消息")
    @GetMapping("/sendMsgByCurrent")
    @ApiOperationSupport(order = 13)
    @ApiOperation(value = "向指定任务未签到的人员发送提醒消息", notes = "必须[content,types,taskId,date,slotId]")
    public R sendMsgByCurrent(@Valid MessageVO message) {
        // date and slotId narrow the reminder to one sign-in occasion of the task, as passed to
        // the service.
        return R.status(signinMessageService.sendMsgByCurrent(message));
    }

    /**
     * 向指定任务指定执行人下的未签到人员发送提醒消息
     */
    @ApiLog("向指定任务指定执行人下的未签到人员发送提醒消息")
    @GetMapping("/sendMsgByExecutorId")
    @ApiOperationSupport(order = 14)
    @ApiOperation(value = "向指定任务指定执行人下的未签到人员发送提醒消息", notes = "必须[content,types,taskId,date,slotId]")
    public R sendMsgByExecutorId(@Valid MessageVO messageVO, Long executorId) {
        // executorId is a plain optional query parameter and is not covered by @Valid, so it may
        // be null.
        return R.status(signinMessageService.sendMsgByExecutorId(messageVO,executorId));
    }

    /**
     * 个人签到情况-月签到情况
     */
    @ApiLog("个人签到情况-月签到情况")
    @GetMapping("/getMonthSigninedCount")
    @ApiOperationSupport(order = 15)
    @ApiOperation(value = "月签到情况", notes = "传入选择的月份")
    public R getMonthSigninedCount(String month){
        // month is passed through unchecked and may be null. No user id is passed here, unlike
        // getMonthList.
        return R.data(signinRecordService.getMonthSigninedCount(month));

    }

    /**
     * 月签到记录
     */
    @ApiLog("月签到记录")
    @GetMapping("/getMonthSigninList")
    @ApiOperationSupport(order = 16)
    @ApiOperation(value = "", notes = "")
    public R getMonthSigninList(String month,String signinedStatus){
        // Both filters are optional and unchecked, and they go straight to the service.
        return R.data(signinRecordService.getMonthSigninList(month,signinedStatus));
    }

    /**
     * 选择学生查询机构树-移动端
     */
    @ApiLog("选择学生查询机构树-移动端")
    @GetMapping("/getStudentTree")
    @ApiOperationSupport(order = 17)
    @ApiOperation(value = "选择人员查询树", notes = "传入taskId")
    public R<List<SmartOperationTreeVO>> getStudentTree(@RequestParam Map<String, String> map) {
        // StrUtil.isEmpty treats a missing key and an empty value alike. The handler answers with
        // a failed R rather than throwing as the Assert checks above do.
        if (StrUtil.isEmpty(map.get("taskId"))){
            return R.fail("任务Id不可为空");
        }
        // The whole parameter map, including taskId and any other query fields, is passed to the
        // service.
        return R.data(signinRecordService.getStudentTree(map));
    }

    /**
     * 选择教职工查询机构树-移动端
     */
    @ApiLog("选择教职工查询机构树-移动端")
    @GetMapping("/getTeacherTree")
    @ApiOperationSupport(order = 18)
    @ApiOperation(value = "选择教职工查询机构树", notes = "")
    public R<List<SmartOperationTreeVO>> getTeacherTree(@RequestParam Map<String, String> map) {
        // No key is required here; every query parameter is forwarded as-is.
        return R.data(signinRecordService.getTeacherTree(map));
    }

    /**
     * 移动端-获取班级学生及是否选择
     */
    @ApiLog("移动端-获取班级学生及是否选择")
    @GetMapping("/getStudentByClassId")
    @ApiOperationSupport(order = 19)
    @ApiOperation(value = "移动端-签到学生及是否被选", notes = "")
    public R<List<Map<String, Object>>> getStudentByClassId(@RequestParam Map<String, Object> map) {
        // Query parameters arrive as strings inside an Object-valued map, so the service must
        // convert any ids it reads.
        return R.data(signinRecordService.getStudentByClassId(map));
    }

    /**
     * 移动端-获取教师及是否被选
     */
    @ApiLog("移动端-获取教师及是否被选")
    @GetMapping("/getTeacherByDeptId")
    @ApiOperationSupport(order = 20)
    @ApiOperation(value = "移动端-获取教师及是否被选", notes = "")
    public R<List<Map<String, Object>>> getTeacherByDeptId(@RequestParam Map<String, Object> map) {
        // Same map-forwarding as getStudentByClassId, with no keys checked here.
        return R.data(signinRecordService.getTeacherByDeptId(map));
    }

    /**
     * 移动端-选择操作人员
     */
    @ApiLog("移动端-选择操作人员")
    @PostMapping("/selectOperation")
    @ApiOperationSupport(order = 21)
    @ApiOperation(value = "移动端-选择操作人员", notes = "rosterSetId,rosterType,selectType不可为空")
    public R selectOperation(@RequestBody Map<String, Object> map) {

        // Func.hasEmpty is true if any of the three values is missing or empty. A single absent
        // key returns the failed R, which names all three fields.
        if (Func.hasEmpty(map.get("rosterSetId"), map.get("rosterType"), map.get("selectType"))){
            return R.fail("人员集合ID[rosterSetId],人员类型[rosterType],选择类型[selectType]不可为空");
        }
        // The service returns its own R, so the outcome of the selection is reported without
        // further wrapping.
        return signinRecordService.selectOperation(map);
    }

}
