/*
 * Handles the activity lifecycle under /activity: detail, paging, id generation, create or update
 * with time checks, delete, publish and unpublish, reminder messages, and cancellation.
 * Publication state is worked out by comparing publishTime with the current time, not read from a
 * flag. No publish time, or one in the future, means unpublished; a past publish time means
 * published; a non-empty cancelTime means cancelled. The publish, reminder and new-student
 * endpoints reload the activity by id and check, in order, that it exists, is not cancelled, has
 * not ended and is (or is not yet) published before calling a service. Messages go through
 * IActivityPersonService, and activity changes go through IActivityService.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.Activity;
import com.drarara.tutor.service.IActivityPersonService;
import com.drarara.tutor.service.IActivityService;
import com.drarara.tutor.vo.ActivityVO;
import com.drarara.tutor.vo.TutorMessageVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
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
 * 辅导小筑-活动表 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/activity")
@PreAuth("permissionAllV2()")
@Api(value = "辅导小筑-活动表", tags = "辅导小筑-活动表接口")
public class ActivityController extends BladeController {

    private final IActivityService activityService;

    /**
     * Although not final, it is still a parameter of the Lombok all-args constructor, so it is
     * injected together with activityService.
     */
    private IActivityPersonService personService;


	/**
	 * 辅导小筑-活动表 详情
	 */
	@ApiLog(value = "详情 辅导小筑-活动表")
    @GetMapping("/detail")
	@ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入activityVO")
    public R<ActivityVO> detail(ActivityVO activityVO) {
        ActivityVO detail = activityService.getOneDetail(activityVO);
        return R.data(detail);
    }

	/**
	 * 辅导小筑-活动表 分页
	 */
	@ApiLog(value = "自定义分页 辅导小筑-活动表")
    @GetMapping("/page")
	@ApiOperationSupport(order = 2)
    @ApiOperation(value = "分页", notes = "传入activity")
	public R<IPage<ActivityVO>> page(ActivityVO activity, Query query) {
        // Any createUser sent by the client is overwritten with the current user's id before the
        // query runs.
        activity.setCreateUser(SecureUtil.getUser().getUserId());
        IPage<ActivityVO> pages = activityService.selectActivityPage(Condition.getPage(query), activity);
        return R.data(pages);
    }
	/**
	 * 辅导小筑-活动表 获取id
	 */
	@ApiLog(value = "获取 自动生成活动表主键ID")
    @GetMapping("/getActivityId")
	@ApiOperationSupport(order = 3)
    @ApiOperation(value = "获取 自动生成活动表主键ID", notes = "")
    public R getActivityId() {
        // IdWorker generates a fresh id for the Activity type without saving anything; nothing in
        // this method keeps a record of the id it returns.
        Long id = IdWorker.getId(new Activity());
        return R.data(id);
    }
	/**
	 * 辅导小筑-活动表 新增或修改
	 */
	@ApiLog(value = "新增或修改 辅导小筑-活动表")
    @PostMapping("/submit")
	@ApiOperationSupport(order = 4)
    @ApiOperation(value = "新增或修改", notes = "传入activityVO")
    public R submit(@Valid @RequestBody ActivityVO activityVO) {
        if (activityVO.getIsNowPublish().equals("0") && Func.isEmpty(activityVO.getPublishTime())) {
            return R.fail("发布时间不能为空");
        }
        // The sign-up deadline may equal the end time; only a deadline strictly after the end is
        // rejected.
        if (activityVO.getApplyEndTime().after(activityVO.getEndTime())) {
            return R.fail("报名截止时间应在活动结束时间之前");
        }
        // "1" means publish now. The publish time is set five seconds in the past, so a later
        // before(now) comparison already sees the activity as published. For example, a submit at
        // 10:00:00 stores 09:59:55.
        if (activityVO.getIsNowPublish().equals("1")) {
            activityVO.setPublishTime(DateUtil.minusSeconds(DateUtil.now(), 5));
        } else {
            if (Func.isEmpty(activityVO.getPublishTime())) {
                return R.fail("发布时间不能为空");
            }
            // For a scheduled publish, the time must lie in the window from now to the sign-up
            // deadline, and both ends of that window are allowed.
            if (activityVO.getPublishTime().before(DateUtil.now())) {
                return R.fail("发布时间不得早于当前时间");
            }
            if (activityVO.getPublishTime().after(activityVO.getApplyEndTime())) {
                return R.fail("发布时间应在报名截止时间之前");
            }
        }
        // The service's own result, success or failure, is returned directly.
        return activityService.saveOrUpdateActivity(activityVO);
    }

	/**
	 * 辅导小筑-活动表 删除
	 */
	@ApiLog(value = "删除 辅导小筑-活动表")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 5)
    @ApiOperation(value = "删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// The comma-separated id string is split into Long ids before the service deletes them.
		return activityService.deleteByIds(Func.toLongList(ids));
	}
    /**
     * 辅导小筑-活动表 活动发布
     */
    @ApiLog(value = "活动发布")
    @PostMapping("/publish")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "活动公布", notes = "传入活动id")
    public R publish(@RequestParam("id") Long id) {
        Activity activity = activityService.getById(id);
        if (activity == null) {
            return R.fail("活动不存在");
        }
        if (Func.isNotEmpty(activity.getCancelTime())) {
            return R.fail("活动已取消");
        }
        // An activity whose end time has passed can no longer be published.
        if (DateUtil.now().after(activity.getEndTime())) {
            return R.fail("活动已结束");
        }
        // Only a publish time already in the past blocks publishing. A scheduled future publish
        // time passes this check, so the activity can be published at once.
        if (Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().before(DateUtil.now())) {
            return R.fail("活动已发布");
        }
        // The true flag publishes; cancelPublish calls the same method with false.
        return R.status(activityService.publishActivity(activity, true));
    }
    /**
     * 辅导小筑-活动表 活动发布取消
     */
    @ApiLog(value = "取消发布")
    @PostMapping("/cancelPublish")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "取消发布", notes = "传入活动ID")
    public R cancelPublish(@RequestParam("id") Long id) {
        Activity activity = activityService.getById(id);
        if (activity == null) {
            return R.fail("活动不存在");
        }
        // A publish time exactly equal to now is not after now, so it counts as published here and
        // can be withdrawn.
        if (Func.isEmpty(activity.getPublishTime())
                || (Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().after(DateUtil.now()))) {
            return R.fail("活动未发布");
        }
        return R.status(activityService.publishActivity(activity, false));
    }
    /**
     * 辅导小筑-活动表 发送提醒给未报名学生
     */
    @ApiLog(value = "发送提醒给未报名学生")
    @GetMapping("/sendApplyMsg")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "发送提醒给未报名学生", notes = "活动ID不可为空")
    public R sendApplyMsg(TutorMessageVO TutorMessageVO) {
        // The activity id arrives in the message VO, which also carries the optional content and
        // channel types.
        if (Func.isEmpty(TutorMessageVO.getId())) {
            return R.fail("活动Id不可为空");
        }
        Activity activity = activityService.getById(TutorMessageVO.getId());
        if (activity == null) {
            return R.fail("活动不存在");
        }
        if (Func.isNotEmpty(activity.getCancelTime())) {
            return R.fail("活动已取消");
        }
        if (DateUtil.now().after(activity.getEndTime())) {
            return R.fail("活动已结束");
        }
        if (Func.isEmpty(activity.getPublishTime())
                || (Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().after(DateUtil.now()))) {
            return R.fail("活动未发布");
        }
        // The channel types default to the activity's reminder mode, so an activity without one is
        // rejected before any defaults are applied.
        if (StrUtil.isBlank(activity.getMsgRemindMode())) {
            return R.fail("未配置提醒策略");
        }
        if (StrUtil.isBlank(TutorMessageVO.getContent())) {
            // Content the caller supplies is kept; only blank content is replaced by a default
            // invitation naming the activity subject.
            TutorMessageVO.setContent("您有新活动【"+activity.getSubject()+"】可以报名参加,前往查看。");
        }
        if (StrUtil.isBlank(TutorMessageVO.getTypes())) {
            TutorMessageVO.setTypes(activity.getMsgRemindMode());
        }
        // The send itself goes through the person service, which works from the VO's id, content
        // and types.
        return R.status(personService.sendApplyMsg(TutorMessageVO));
    }

    /**
     * 辅导小筑-活动表 新学生加入已发布新活动
     */
    @ApiLog(value = "已发布活动的活动提醒")
    @GetMapping("/sendNewStuMsg")
    @ApiOperationSupport(order = 9)
    @ApiOperation(value = "已发布活动的活动提醒", notes = "传入活动ID")
    public R sendNewStuMsg(@RequestParam("id") Long id) {
        // Unpublished activities return success without sending anything. Here a publish time
        // equal to now still counts as unpublished.
        Activity activity = activityService.getById(id);
        if (activity == null) {
            return R.fail("活动不存在");
        }
        if (Func.isNotEmpty(activity.getCancelTime())) {
            return R.fail("活动已取消");
        }
        if (DateUtil.now().after(activity.getEndTime())) {
            return R.fail("活动已结束");
        }
        if (Func.isEmpty(activity.getPublishTime())
                || (Func.isNotEmpty(activity.getPublishTime()) && !activity.getPublishTime().before(DateUtil.now()))) {
            // 未发布
            return R.status(true);
        }
        // A fresh VO is built from the stored activity: its id and its reminder mode as channel
        // types, with no content set.
        TutorMessageVO TutorMessageVO = new TutorMessageVO();
        TutorMessageVO.setId(id);
        TutorMessageVO.setTypes(activity.getMsgRemindMode());
        // The activity subject is passed separately, and the true flag selects this new-student
        // variant of the publish message.
        boolean isSend = personService.sendPublishMsg(TutorMessageVO, true, activity.getSubject());
        return R.status(isSend);
    }
    /**
     * 辅导小筑-活动表 活动表 取消活动
     */
    @ApiLog(value = "取消活动")
    @PostMapping("/cancelActivity")
    @ApiOperationSupport(order = 10)
    @ApiOperation(value = "取消活动", notes = "传入活动ID, content为活动取消原因")
    public R cancelActivity(@RequestParam("id") Long id, @RequestParam("content") String content) {
        Activity activity = activityService.getById(id);
        if (activity == null) {
            return R.fail("活动不存在或已删除");
        }
        // Cancelling a second time is refused, so an existing cancelTime is never overwritten;
        // content is passed on as the reason.
        if (Func.isNotEmpty(activity.getCancelTime())) {
            return R.fail("活动已取消");
        }
        return R.status(activityService.cancelActivity(activity, content));
    }

}
