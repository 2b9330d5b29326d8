/*
 * Serves the mobile notification endpoints: paging the caller's current and historically read
 * notifications, marking one notification read for the logged-in user, and browsing organisation
 * trees and person lists to pick people or operators for a task. Each handler checks its required
 * identifiers and returns R.fail with a message when one is missing. Otherwise it passes the
 * request to the notification or notification-person service. The two injected services are the
 * only shared state, and no call order between endpoints is enforced here.
 */
package com.drarara.tutor.api;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.dto.NotificationPersonDTO;
import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.service.INotificationPersonService;
import com.drarara.tutor.service.INotificationService;
import com.drarara.tutor.vo.NotificationVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level PreAuth expression guards every endpoint below, so no handler repeats a
 * permission check.
 */
@RestController
@RequestMapping("/v1/api/tutor/notification")
@PreAuth(value = "permissionAllV2()")
@Api(value = "通知-移动端接口", tags = "app通知接口")
public class ApiNotificationController {

    private static final Logger log = LoggerFactory.getLogger(ApiNotificationController.class);

    @Autowired
    private INotificationService notificationService;
    @Autowired
    private INotificationPersonService personService;

    /**
     * 通知公告-我的通知查询
     */
    @ApiLog("获取 我的通知")
    @GetMapping("/getMyNotification")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "获取 我的通知", notes = "传入notificationVO对象")
    public R<IPage<NotificationVO>> getMyNotification(NotificationVO notificationVO, Query query) {
        // Condition.getPage turns the paging fields of the query into a MyBatis-Plus page that the
        // service fills, while filter fields travel separately in the view object.
        return R.data(notificationService.getMyNotification(Condition.getPage(query), notificationVO));
    }

    /**
     * 通知公告-历史已读查询
     */
    @ApiLog("获取历史已读通知")
    @GetMapping("/getHistoryNotification")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "获取历史已读通知", notes = "取消发布的已读通知为历史已读")
    public R<IPage<NotificationVO>> getHistoryNotification(NotificationVO notificationVO, Query query) {
        IPage<NotificationVO> pages = notificationService.getHistoryNotification(Condition.getPage(query), notificationVO);
        return R.data(pages);
    }

    /**
     * 通知公告-确认已读接口
     */
    @ApiLog("确认已读")
    @PostMapping("/confirmRead")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "确认已读", notes = "通知ID必传")
    public R confirmRead(@RequestBody NotificationPerson notificationPerson){
        // The user comes from the security context, not the request body, so the update below only
        // ever targets the caller's own entry and any userId sent in the body is ignored.
        Long userId = SecureUtil.getUser().getUserId();
        // Rejected early because the membership filter below matches entries by this notification
        // id.
        if(Func.isEmpty(notificationPerson.getNotificationId())){
            return R.fail("通知ID不可为空");
        }
        //判断当前用户是否仍在该通知名单中
        List<NotificationPerson> personList = personService.getPersonList().stream().filter(
                obj -> obj.getNotificationId().equals(notificationPerson.getNotificationId())
                && obj.getUserId().equals(userId)).collect(Collectors.toList());
        // Membership is found by loading the service's person entries and filtering them in memory
        // on notification id and current user. An empty result means the caller is not, or no
        // longer, on the list, and only the first match's read flag is checked.
        if(personList == null || personList.size() ==0){
            return R.fail("该人员已从通知名单中移除");
        }else if(personList.get(0).getIsRead().equals("1")){
            return R.fail("该条通知已读");
        }else{
            // Reached only when the first matching entry is not yet "1" (read). R.status maps the
            // service's boolean result to a success or failure response.
            return R.status(personService.updateIsRead(notificationPerson.getNotificationId(),userId,"1"));
        }
    }

    /**
     * 移动端-选择学生查询机构树
     */
    @ApiLog("选择学生查询机构树-移动端")
    @GetMapping("/getStudentTree")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "选择人员查询树", notes = "传入notificationPersonDTO:taskId,personType必传")
    public R<List<SmartOperationTreeVO>> getStudentTree(NotificationPersonDTO notificationPersonDTO) {
        // Only taskId is checked here, even though the API notes also list personType. Any further
        // validation of the DTO is left to the service.
        if(Func.isEmpty(notificationPersonDTO.getTaskId())){
            return R.fail("通知ID不可为空");
        }else{
            return R.data(personService.getStudentTree(notificationPersonDTO));
        }
    }

    /**
     * 移动端-选择教职工查询机构树
     */
    @ApiLog("选择教职工查询机构树-移动端")
    @GetMapping("/getTeacherTree")
    @ApiOperationSupport(order = 9)
    @ApiOperation(value = "选择教职工查询机构树", notes = "传入notificationPersonDTO:taskId,personType必传")
    public R<List<SmartOperationTreeVO>> getTeacherTree(NotificationPersonDTO notificationPersonDTO) {
        // Same taskId guard as the student tree, and the staff tree is built by the service from
        // the same DTO fields.
        if(Func.isEmpty(notificationPersonDTO.getTaskId())){
            return R.fail("通知ID不可为空");
        }else{
            return R.data(personService.getTeacherTree(notificationPersonDTO));
        }
    }

    /**
     * 移动端-获取班级学生及是否选择
     */
    @ApiLog("移动端-获取班级学生及是否选择")
    @GetMapping("/getStudentByClassId")
    @ApiOperationSupport(order = 10)
    @ApiOperation(value = "移动端-填表学生及是否被选", notes = "传入notificationPersonDTO, taskId必传")
    public R<List<Map<String, Object>>> getStudentByClassId(NotificationPersonDTO notificationPersonDTO) {
        // Each returned map describes one student together with whether they are already selected
        // for the task.
        if(Func.isEmpty(notificationPersonDTO.getTaskId())){
            return R.fail("通知ID不可为空");
        }else{
            return R.data(personService.getStudentByClassId(notificationPersonDTO));
        }
    }

    /**
     * 移动端-获取教师及是否被选
     */
    @ApiLog("移动端-获取教师及是否被选")
    @GetMapping("/getTeacherByDeptId")
    @ApiOperationSupport(order = 11)
    @ApiOperation(value = "移动端-获取教师及是否被选", notes = "传入notificationPersonDTO, taskId必传")
    public R<List<Map<String, Object>>> getTeacherByDeptId(NotificationPersonDTO notificationPersonDTO) {
        // Mirrors the student list. The service pairs each teacher with their selection state for
        // the task.
        if (Func.isEmpty(notificationPersonDTO.getTaskId())) {
            return R.fail("通知ID不可为空");
        } else {
            return R.data(personService.getTeacherByDeptId(notificationPersonDTO));
        }
    }

    /**
     * 选择操作人员
     */
    @ApiLog("移动端-选择操作人员")
    @PostMapping("/selectOperation")
    @ApiOperationSupport(order = 12)
    @ApiOperation(value = "移动端-选择操作人员", notes = "taskId,operationType,personType,selectType,selectedLevel不可为空")
    public R selectOperation(@RequestBody NotificationPersonDTO notificationPersonDTO) {
        // hasEmpty fails if any of these four fields is empty. The operationType named in the API
        // notes is not among them.
        if(Func.hasEmpty(notificationPersonDTO.getTaskId()
                ,notificationPersonDTO.getPersonType(),notificationPersonDTO.getSelectedLevel(),notificationPersonDTO.getSelectType())){
            return R.fail("任务Id[taskId],人员类型[personType],选择层级[selectedLevel],选择类型[selectType]不可为空");
        }
        // Allowed levels run from department down to single person. Matching is exact, so a value
        // such as "level_class" fails the check below before the service runs.
        String[] levelArr = new String[]{"LEVEL_DEPT","LEVEL_MAJOR","LEVEL_GRADE","LEVEL_CLASS","LEVEL_PERSON"};
        if(!Arrays.asList(levelArr).contains(notificationPersonDTO.getSelectedLevel())){
            return R.fail("选择层级[selectedLevel]类型错误");
        }
        // The service's R is returned unchanged, so its own success or failure message reaches the
        // client directly.
        return personService.selectOperation(notificationPersonDTO);
    }

}
