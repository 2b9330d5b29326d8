/*
 * REST endpoints under /activity let a user view, page, create, delete, publish, unpublish and
 * cancel activities and send reminder messages; storage work goes to the activity service and
 * messaging to the activity-person service. Publication state comes from publishTime alone: if it
 * is set and earlier than now, the activity is published; if it is empty or in the future, it is
 * not. A non-empty cancelTime marks a cancelled activity. Endpoints that act on one existing
 * activity load it by id first. They return an R.fail message when it is missing or in a state the
 * action does not allow, before calling a service.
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

import java.util.Date;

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
@PreAuth("permissionAll()")
@Api(value = "辅导小筑-活动表", tags = "辅导小筑-活动表接口")
public class ActivityController extends BladeController {
    private final IActivityService activityService;
	private IActivityPersonService personService;


    /**
     * 详情 辅导小筑-活动表
     */
    @ApiLog("详情 辅导小筑-活动表")
    @GetMapping("/detail")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入activityVO")
    public R<ActivityVO> detail(ActivityVO activityVO) {
        ActivityVO  detail = activityService.getOneDetail(activityVO);
        return R.data(detail);
    }

    /**
     * 自定义分页 辅导小筑-活动表
     */
    @ApiLog("自定义分页 辅导小筑-活动表")
    @GetMapping("/page")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "分页", notes = "传入activity")
    public R<IPage<ActivityVO>> page(ActivityVO activity, Query query) {
        // The page is always scoped to the caller: any createUser sent by the client is
        // overwritten with the logged-in user's id.
        activity.setCreateUser(SecureUtil.getUser().getUserId());
        IPage<ActivityVO> pages = activityService.selectActivityPage(Condition.getPage(query), activity);
        return R.data(pages);
    }

    /**
     * 获取 自动生成活动表主键ID
     */
    @ApiLog("获取 自动生成活动表主键ID")
    @GetMapping("/getActivityId")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "获取 自动生成活动表主键ID", notes = "")
    public R getActivityId() {
        // IdWorker generates a new id without saving anything, so a client can obtain the key
        // before it submits the activity.
        Long id = IdWorker.getId(new Activity());
        return R.data(id);
    }



    /**
     * 新增或修改 辅导小筑-活动表
     */
    @ApiLog("新增或修改 辅导小筑-活动表")
    @PostMapping("/submit")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "新增或修改", notes = "传入activityVO")
    public R submit(@Valid @RequestBody ActivityVO activityVO) {
		// Value "0" requires an explicit publishTime.
		if(activityVO.getIsNowPublish().equals("0")){
			if (Func.isEmpty(activityVO.getPublishTime())){
				return R.fail("发布时间不能为空");
			}
		}
        // Reject when registration closes after the activity ends; equal times pass because
        // after() is strict.
        if(activityVO.getApplyEndTime().after(activityVO.getEndTime())){
			return R.fail("报名截止时间应在活动结束时间之前");
		}
		if(activityVO.getIsNowPublish().equals("1")){
			// 立即发布时，发布时间设为当前时间前5秒
			Date date = DateUtil.minusSeconds(DateUtil.now(),5);
			// The backdated time makes publishTime.before(now) true at once, so publish() reports
			// the activity as already published and cancelPublish() treats it as published. For
			// example, a submit at 10:00:00 stores 09:59:55.
			activityVO.setPublishTime(date);
		}else {
			// Every value other than "1" reaches this branch, so the publish time must lie between
			// now and the registration deadline, inclusive at the deadline.
			if(Func.isEmpty(activityVO.getPublishTime())){
				return R.fail("发布时间不能为空");
			}
			if(activityVO.getPublishTime().before(DateUtil.now())){
				return R.fail("发布时间不得早于当前时间");
			}
			if(activityVO.getPublishTime().after(activityVO.getApplyEndTime())){
				return R.fail("发布时间应在报名截止时间之前");
			}
		}
        // The service returns the R itself, so its success or failure message reaches the client
        // unchanged.
        return activityService.saveOrUpdateActivity(activityVO);
    }


    /**
     * 删除 辅导小筑-活动表
     */
    @ApiLog("删除 辅导小筑-活动表")
    @PostMapping("/remove")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "删除", notes = "传入ids")
    public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        // ids is a comma-separated string, so "1,2,3" becomes the list [1, 2, 3] before deletion.
        return activityService.deleteByIds(Func.toLongList(ids));
    }

	@ApiLog("活动发布")
	@PostMapping("/publish")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "活动公布", notes = "传入活动id")
	public R publish(@RequestParam("id") Long id){
		Activity activity = activityService.getById(id);
		if(activity == null){
			return R.fail("活动不存在");
		}
		if(Func.isNotEmpty(activity.getCancelTime())){
			return R.fail("活动已取消");
		}
		// Once endTime has passed, the activity can no longer be published.
		if(DateUtil.now().after(activity.getEndTime())){
			return R.fail("活动已结束");
		}
		if(Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().before(DateUtil.now())){
			// 如果当前活动发布时间 在当前时间之前，则说明已经有过发布
			return R.fail("活动已发布");
		}
		// The flag true selects publishing; cancelPublish passes false to the same service method.
		return R.status(activityService.publishActivity(activity, true));
	}

	@ApiLog("取消发布")
	@PostMapping("/cancelPublish")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "取消发布", notes = "传入活动ID")
	public R cancelPublish(@RequestParam("id") Long id){
		Activity activity = activityService.getById(id);
		if(activity == null){
			return R.fail("活动不存在");
		}
		// 发布时间为空 或者 尚未到发布时间的 不执行操作
		if(Func.isEmpty(activity.getPublishTime()) ||
				(Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().after(DateUtil.now()))){
			// An empty or future publishTime means there is nothing to unpublish.
			return R.fail("活动未发布");
		}
		return R.status(activityService.publishActivity(activity, false));
	}

	@ApiLog("发送提醒给未报名学生")
	@GetMapping("/sendApplyMsg")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "发送提醒给未报名学生", notes = "活动ID不可为空")
	public R sendApplyMsg(TutorMessageVO messageVO){
		// Without an id no activity can be loaded, so this check runs before getById.
		if(Func.isEmpty(messageVO.getId())){
			return R.fail("活动Id不可为空");
		}
		// 判断当前活动状态
		Activity activity = activityService.getById(messageVO.getId());
		if(activity == null){
			return R.fail("活动不存在");
		}
		if(Func.isNotEmpty(activity.getCancelTime())){
			return R.fail("活动已取消");
		}
		if(DateUtil.now().after(activity.getEndTime())){
			return R.fail("活动已结束");
		}
		// This is the same published test as in cancelPublish: publishTime must exist and must not
		// lie in the future.
		if(Func.isEmpty(activity.getPublishTime()) ||
				(Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().after(DateUtil.now()))
		){
			return R.fail("活动未发布");
		}

		// A blank msgRemindMode leaves no default channel to copy into types below, so sending is
		// refused.
		if(StrUtil.isBlank(activity.getMsgRemindMode())){
			return R.fail("未配置提醒策略");
		}
		// Caller-supplied content and types take priority; only blank values fall back to a text
		// built from the subject and to the activity's remind mode.
		if(StrUtil.isBlank(messageVO.getContent())){
			messageVO.setContent("您有新活动【"+activity.getSubject()+"】可以报名参加,前往查看。");
		}

		if(StrUtil.isBlank(messageVO.getTypes())){
			messageVO.setTypes(activity.getMsgRemindMode());
		}
		return R.status(personService.sendApplyMsg(messageVO));
	}

	@ApiLog("已发布活动的活动提醒")
	@GetMapping("/sendNewStuMsg")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "已发布活动的活动提醒", notes = "传入活动ID")
	public R sendNewStuMsg(@RequestParam("id") Long id){
		boolean isSend;
		// 判断当前活动状态
		Activity activity = activityService.getById(id);
		if(activity == null){
			return R.fail("活动不存在");
		}
		if(Func.isNotEmpty(activity.getCancelTime())){
			return R.fail("活动已取消");
		}
		if(DateUtil.now().after(activity.getEndTime())){
			return R.fail("活动已结束");
		}

		// An unpublished activity is reported as success without sending anything.
		if(activity != null && Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().before(DateUtil.now())){
			// The message carries only the activity id and the remind mode; the subject and the
			// true flag go to sendPublishMsg as separate arguments.
			TutorMessageVO messageVO = new TutorMessageVO();
			messageVO.setId(id);
			messageVO.setTypes(activity.getMsgRemindMode());
			isSend = personService.sendPublishMsg(messageVO, true, activity.getSubject());
		} else {
			isSend = true;
		}
		return R.status(isSend);
	}

	@ApiLog("取消活动")
	@PostMapping("/cancelActivity")
	@ApiOperationSupport(order = 10)
	@ApiOperation(value = "取消活动", notes = "传入活动ID, content为活动取消原因")
	public R cancelActivity(@RequestParam("id") Long id, @RequestParam("content") String content){
		Activity activity = activityService.getById(id);
		if(activity == null){
			return R.fail("活动不存在或已删除");
		}
		// Cancelling twice is refused; the reason in content goes to the service together with the
		// loaded activity.
		if(Func.isNotEmpty(activity.getCancelTime())){
			return R.fail("活动已取消");
		}
		return R.status(activityService.cancelActivity(activity, content));
	}

}
