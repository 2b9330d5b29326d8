/*
 * REST endpoints for the mobile app's activity features: paging the caller's activities, signing
 * up for an activity, marking a cancellation notice as read, and loading the student tree, class
 * student lists and operator choices. Each handler either checks its request or loads the stored
 * Activity and returns an R failure message early, or hands the work to IActivityService or
 * IActivityPersonService. The two services come in through the constructor and are the only state
 * shared between requests. The class-level PreAuth rule permissionAllV2() applies to every
 * endpoint here.
 */
package com.drarara.tutor.api;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.dto.ActivityPersonDTO;
import com.drarara.tutor.entity.Activity;
import com.drarara.tutor.entity.ActivityPerson;
import com.drarara.tutor.service.IActivityPersonService;
import com.drarara.tutor.service.IActivityService;
import com.drarara.tutor.vo.ActivityPersonVO;
import com.drarara.tutor.vo.ActivityVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/api/tutor/activity")
@PreAuth("permissionAllV2()")
@Api(value = "活动-移动端接口", tags = "app活动接口")
public class ApiActivityController {
    private  static final Logger log = LoggerFactory.getLogger(ApiActivityController.class);
    private IActivityService activityService;

    private IActivityPersonService personService;

    /**
     * @description: 获取我的活动数据
     * @param: activityVO
     * @param: query
     * @return: org.springblade.core.tool.api.R<com.baomidou.mybatisplus.core.metadata.IPage<com.drarara.tutor.vo.ActivityVO>>
     */
    @ApiLog("获取我的活动")
    @GetMapping("/getMyActivity")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "获取我的活动", notes = "活动Id不可为空")
    public R<IPage<ActivityVO>> getMyActivity(ActivityVO activityVO, Query query) {
        // Condition.getPage turns the paging parameters in query into a page object, and the bound
        // ActivityVO fields act as the filter for the service query.
        return R.data(activityService.getMyActivity(Condition.getPage(query), activityVO));
    }

    /**
     * @description: 活动报名
     * @param: activityPerson
     * @return: org.springblade.core.tool.api.R
     */
    @ApiLog("活动报名")
    @PostMapping("/applied")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "活动报名", notes = "传入activityPerson,活动ID必填")
    public R applied(@RequestBody ActivityPersonVO activityPerson ) {
        // 判断活动是否存在,是否取消。是否结束，是否进入报名
        Activity activity = activityService.getById(activityPerson.getActivityId());
        if (activity == null) {
            // Returning here stops the request before any of the activity's time fields are read.
            return R.fail("活动不存在");
        }
        // 校验是否被取消
        if (Func.isNotEmpty(activity.getCancelTime())) {
            // Any non-empty cancel time counts as cancelled, and this check runs before any of the
            // date windows are checked.
            return R.fail("活动已取消");
        }
        // 校验是否结束。
        if (DateUtil.now().after(activity.getEndTime())) {
            // A finished activity is rejected even if its application window would still be open.
            return R.fail("活动已结束");
        }

        // 校验是否进入报名，进入报名要判断是否发布,必须不能是定时发布，进入了报名时间，但是没有发布的，不能报名
        // 1.判断当前时间是否在报名时间段内
        if (!(DateUtil.now().before(activity.getApplyEndTime())&& DateUtil.now().after(activity.getPublishTime()))) {
            // Reached unless now is strictly after publishTime and strictly before applyEndTime;
            // e.g. with publish at 09:00 and apply end at 18:00, 12:00 passes, while 08:00 (not
            // yet published) and exactly 18:00 both fail.
            return R.fail("不在报名时间内");
        }

        // The activity's limit settings overwrite whatever the client sent, so updateIsApply gets
        // the stored capacity rules without loading the activity again.
        activityPerson.setIsLimitApplyNum(activity.getIsLimitApplyNum());
        activityPerson.setLimitApplyNum(activity.getLimitApplyNum());

        // The service's R is returned as is, so its own success or failure message reaches the
        // client unchanged.
        return  personService.updateIsApply(activityPerson);

    }

    /**
     * @description: 取消活动提醒-已读
     * @param: activityPerson
     * @return: org.springblade.core.tool.api.R
     **/
    @ApiLog("取消活动提醒-已读")
    @PostMapping("/readCancelMsg")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "取消活动提醒-已读", notes = "传入activityPersonVO,活动ID必填")
    public R readCancelMsg ( @RequestBody ActivityPerson activityPerson) {
        // 判断活动是否存在
        Activity activity = activityService.getById(activityPerson.getActivityId());
        if (activity == null) {
            return R.fail("活动不存在");
        }
        // 校验活动是否被取消
        if (Func.isEmpty(activity.getCancelTime())) {
            // Only cancelled activities have a notice to mark read, so an empty cancel time means
            // the request is rejected.
            return R.fail("未取消的活动");
        }
        // The request body is passed on unchanged, and the service decides which person record is
        // marked as read.
        return  personService.updateIsCancelRead(activityPerson);

    }

    /**
     * @description: 选择学生查询机构树-移动端
     * @param: activityPersonDTO
     * @return: org.springblade.core.tool.api.R
     */
    @ApiLog("选择学生查询机构树-移动端")
    @GetMapping("/getStudentTree")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "选择人员查询树", notes = "传入activityPersonDTO")
    public R<List<SmartOperationTreeVO>>  getStudentTree (ActivityPersonDTO activityPersonDTO ) {
        if (Func.isEmpty(activityPersonDTO.getTaskId())) {
            // In this DTO, taskId carries the activity id, which is why the message names the
            // activity.
            return R.fail("活动ID不可为空");
        }
        return R.data(personService.getStudentTree(activityPersonDTO));

    }

    /**
     * @description: 移动端查询班级或者学生信息
     * @param: activityPersonDTO
     * @return: org.springblade.core.tool.api.R<java.util.List<java.util.Map<java.lang.String,java.lang.Object>>>
     */
    @ApiLog("移动端-获取班级学生及是否选择")
    @GetMapping("/getStudentByClassId")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "移动端-填表学生及是否被选", notes = "传入activityPersonDTO, taskId必传")
    public R<List<Map<String, Object>>>  getStudentByClassId (ActivityPersonDTO activityPersonDTO) {
        if (Func.hasEmpty(activityPersonDTO.getTaskId())) {
            // With a single argument, hasEmpty rejects only a missing or empty taskId.
            return R.fail("活动ID不可为空");
        }
        return R.data(personService.getStudentByClassId(activityPersonDTO));

    }
    /**
     * @description: 移动端选择操作人员
     * @param: activityPersonDTO
     * @return org.springblade.core.tool.api.R
     */
    @ApiLog("移动端-选择操作人员")
    @PostMapping("/selectOperation")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "移动端-选择操作人员", notes = "taskId,selectType,selectedLevel不可为空")
    public R  selectOperation (@RequestBody ActivityPersonDTO activityPersonDTO ) {
        if (Func.hasEmpty(activityPersonDTO.getTaskId(), activityPersonDTO.getSelectedLevel(), activityPersonDTO.getSelectType())) {
            // All three fields are required, and a missing one gives a single combined message
            // rather than naming the field that was empty.
            return R.fail("活动Id[taskId],,选择层级[selectedLevel],选择类型[selectType]不可为空");
        }
        // The five accepted selectedLevel values; contains uses exact string equality, so
        // "level_class" or a padded value is rejected before the service is called.
        String[] levelArr = {"LEVEL_DEPT", "LEVEL_MAJOR",  "LEVEL_GRADE",  "LEVEL_CLASS", "LEVEL_PERSON"};
        if(!Arrays.asList(levelArr).contains(activityPersonDTO.getSelectedLevel())) {
            return R.fail("选择层级[selectedLevel]类型错误");
        }
        return  personService.selectOperation(activityPersonDTO);

    }

    /**
     * The only constructor, so Spring supplies both services through it.
     */
    public ApiActivityController(final IActivityService activityService, final IActivityPersonService personService) {
        this.activityService = activityService;
        this.personService = personService;
    }

}
