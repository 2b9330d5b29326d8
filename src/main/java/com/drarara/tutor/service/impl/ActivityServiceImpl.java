/*
 * Manages activities: paged and single-record queries through the mapper, plus saving, publishing,
 * unpublishing, cancelling and deleting. Publish notices go through personService, either at once
 * or as a scheduled task in taskRegister. Each task is keyed by the activity id as a string. The
 * edit, publish, unpublish, cancel and delete paths remove that key, so an outdated scheduled
 * notice does not fire. Whether a notice counts as a first publish depends on whether the activity
 * carries a cancel-publish time.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.config.ActivityScheduledTaskRegister;
import com.drarara.tutor.entity.Activity;
import com.drarara.tutor.mapper.ActivityMapper;
import com.drarara.tutor.service.IActivityPersonService;
import com.drarara.tutor.service.IActivityService;
import com.drarara.tutor.vo.ActivityVO;
import com.drarara.tutor.vo.TutorMessageVO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicEntity;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 活动  服务实现类
 * </p>
 *
 */
@Service
@AllArgsConstructor
public class ActivityServiceImpl extends BasicServiceImpl<ActivityMapper, Activity> implements IActivityService {

	/**
	 * Sends publish and cancel messages, and removes the person records tied to an activity when
	 * it is deleted.
	 */
	private IActivityPersonService personService;
	/**
	 * Holds the scheduled publish-notice tasks; every add and remove call in this class uses the
	 * activity id string as the key.
	 */
	private ActivityScheduledTaskRegister taskRegister;

	@Override
	public ActivityVO getOneDetail(ActivityVO activityVO) {
		ActivityVO detail = baseMapper.getOneDetail(activityVO.getId());
		return detail;
	}

	@Override
	public IPage<ActivityVO> selectActivityPage(IPage<ActivityVO> page, ActivityVO activity) {
		// Wraps the key for a LIKE match, e.g. "math" becomes "%math%"; the caller's VO is changed
		// in place, and a blank key is left as is.
		if (StrUtil.isNotBlank(activity.getQueryKey()))
			activity.setQueryKey("%" + activity.getQueryKey() + "%");
		return page.setRecords(baseMapper.selectActivityPage(page, activity));
	}

	@Override
	@Transactional
	public R saveOrUpdateActivity(ActivityVO activityVO) {
		Map<String, Object> resultMap = new HashMap<>();
		boolean isSuccess = false;

		// If the id has no stored row, the activity is saved and the method returns early. An
		// existing row must pass the cancel and publish checks, then falls through to
		// saveOrUpdate. A VO without an id goes straight to saveOrUpdate.
		if (Func.isNotEmpty(activityVO.getId())) { // 存在id，更新
			// 公布的活动不可编辑
			Activity activity = this.getById(activityVO.getId());
			if (activity == null) { // 数据不存在时，创建
				isSuccess = save(activityVO);
				if(StrUtil.isNotBlank(activityVO.getMsgRemindMode())){ //有消息提醒，设置消息发布时间
					TutorMessageVO messageVO=new TutorMessageVO();
					messageVO.setId(activityVO.getId());
					messageVO.setTypes(activityVO.getMsgRemindMode());
					// The first-publish flag is passed to sendPublishMsg; it is false once the
					// activity has a cancel-publish time.
					boolean isFirstPublish=true;
					if(Func.isNotEmpty(activityVO.getCancelPublishTime()))
						isFirstPublish=false;

					// 判断现在发布，还是定时发布
					if (activityVO.getIsNowPublish().equals("1")) {
						// 立即发送
						personService.sendPublishMsg(messageVO, isFirstPublish, activityVO.getSubject());
					} else {
						// Copied to a final local so the anonymous Runnable can capture it.
						final boolean finalIsFirstPublish = isFirstPublish;
						taskRegister.addTriggerTask(activityVO.getId().toString(),
							new Runnable() {
								@Override
								public void run() {
									try {
										personService.sendPublishMsg(messageVO, finalIsFirstPublish, activityVO.getSubject());
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Any exception from sending is caught above, so the task
									// always unregisters itself after it runs.
									taskRegister.removeTriggerTask(activityVO.getId().toString());
								}
							},
							triggerContext -> {
								// Builds a cron for the publish time plus 5 seconds. For example,
								// 09:59:57 on 4 March becomes 10:00:02, giving "2 0 10 4 3 ?". The
								// cron has no year field, so CronTrigger returns the next matching
								// moment after the trigger context's reference time.
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(activityVO.getPublishTime());
								calendar.add(Calendar.SECOND, 5); // 在发布时间基础上延迟5秒执行
								Integer second = calendar.get(Calendar.SECOND);

								Integer minute = calendar.get(Calendar.MINUTE);
								Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
								Integer day = calendar.get(Calendar.DATE);
								Integer month = calendar.get(Calendar.MONTH) + 1;
								String cron = second + " " + minute + " " + hour + " " + day + " " + month + " ?";
								return new CronTrigger(cron).nextExecutionTime(triggerContext);
							});

					}
				}
				// The result map carries only the activity id, as it does at the end of the
				// method.
				resultMap.put("id", activityVO.getId());
				return R.data(resultMap);
			} else { // 已存在重新编辑时：已发布的活动不可编辑
				// 已取消的不能编辑
				if (Func.isNotEmpty(activity.getCancelTime())) {
					return R.fail("活动已取消");
				}
				// 判断活动是否已经发布（显示出来的活动）
				if (Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().before(DateUtil.now())) {
					return R.fail("已发布的活动不可编辑");
				}
				// 重新编辑时先去掉原来的定时发布任务
				taskRegister.removeTriggerTask(activity.getId().toString());
			}
		}

		isSuccess = saveOrUpdate(activityVO);

		// A notice is sent or scheduled only when the save succeeded and a remind mode is given;
		// the "1" check picks immediate sending.
		if(isSuccess&& StrUtil.isNotBlank(activityVO.getMsgRemindMode())){ //有消息提醒，设置消息发布时间
			TutorMessageVO messageVO=new TutorMessageVO();
			messageVO.setId(activityVO.getId());
			messageVO.setTypes(activityVO.getMsgRemindMode());
			boolean isFirstPublish=true;
			if(Func.isNotEmpty(activityVO.getCancelPublishTime()))
				isFirstPublish=false;
			// 判断现在发布，还是定时发布
			if (activityVO.getIsNowPublish().equals("1")) {
				// 立即发送
				personService.sendPublishMsg(messageVO, isFirstPublish, activityVO.getSubject());
			} else {
				final boolean finalIsFirstPublish = isFirstPublish;
				taskRegister.addTriggerTask(activityVO.getId().toString(),
					new Runnable() {
						@Override
						public void run() {
							try {
								personService.sendPublishMsg(messageVO, finalIsFirstPublish, activityVO.getSubject());
							} catch (Exception e) {
								e.printStackTrace();
							}
							taskRegister.removeTriggerTask(activityVO.getId().toString());
						}
					},
					triggerContext -> {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(activityVO.getPublishTime());
						calendar.add(Calendar.SECOND, 5); // 在发布时间基础上延迟5秒执行
						Integer second = calendar.get(Calendar.SECOND);

						Integer minute = calendar.get(Calendar.MINUTE);
						Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
						Integer day = calendar.get(Calendar.DATE);
						Integer month = calendar.get(Calendar.MONTH) + 1;
						String cron = second + " " + minute + " " + hour + " " + day + " " + month + " ?";
						return new CronTrigger(cron).nextExecutionTime(triggerContext);
					});
			}
		}


		// Any VO that reaches here returns its id, even when saveOrUpdate fails.
		resultMap.put("id", activityVO.getId());
		return R.data(resultMap);
	}

	/**
	 * 发布与取消发布活动
	 * @param isPublish true 为公布活动，false为取消发布活动
	 */
	@Override
	@Transactional
	public boolean publishActivity(Activity activity, boolean isPublish) {
		boolean isSuccess=false;
		// Setting the publish time 5 seconds before now makes the "publish time before now" checks
		// in edit and delete treat the activity as published at once. Any cancel time is cleared.
		if(isPublish){ //公布活动
			isSuccess = this.update(Wrappers.<Activity>lambdaUpdate()
				.eq(Activity::getId, activity.getId())
				.set(Activity::getPublishTime, DateUtil.minusSeconds(DateUtil.now(),5L)) // 发布时间设为当前时间前5秒
				.setSql("CANCEL_TIME = null")
				.set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
				.set(BasicEntity::getUpdateTime, DateUtil.now()));
			if (isSuccess) {
				// Any pending scheduled notice is removed, since the notice is sent immediately
				// below.
				taskRegister.removeTriggerTask(activity.getId().toString());
				// 判断是否第一次公布活动，如果是则要发送消息信息
				boolean isFirstPublish=false;
				// This reads the cancel-publish time from the activity argument, not from the row
				// just updated.
				if(Func.isEmpty(activity.getCancelPublishTime())) //没有取消时间，说明是第一次公布活动
					isFirstPublish=true;
				TutorMessageVO messageVO=new TutorMessageVO();
				messageVO.setId(activity.getId());
				messageVO.setTypes(activity.getMsgRemindMode());
				personService.sendPublishMsg(messageVO, isFirstPublish,activity.getSubject());
			}
		}
		else{ //取消公布活动
			// Unpublishing clears the publish time and records a cancel-publish time, so a later
			// publish sends with isFirstPublish false.
			isSuccess = this.update(Wrappers.<Activity>lambdaUpdate()
				.eq(Activity::getId, activity.getId())
				.setSql("PUBLISH_TIME = null")
				.set(Activity::getCancelPublishTime,DateUtil.now())
				.set(BasicEntity::getUpdateTime, DateUtil.now())
				.set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
			);
			if (isSuccess)
				taskRegister.removeTriggerTask(activity.getId().toString());
		}
		return isSuccess;
	}

	@Override
	@Transactional
	public R deleteByIds(List<Long> ids) {
		// Ids are deleted one at a time; each result counts toward the success or failure total.
		int cntSuccess = 0;
		int cntFail = 0;
		for (Long id : ids) {
			boolean res = this.deleteById(id);
			if (res)
				++cntSuccess;
			else
				++cntFail;
		}
		// Reports both counts; the reason in brackets is fixed text and is the same for every
		// failure.
		return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "已公布的活动，不可删除"));
	}

	/**
	 * 删除管理端活动业务：
	 * 1.已发布的活动：若已发布未取消，截止时间在现在之后，不可删除
	 * 2.有学生报名的：删除活动时，所有报名该活动的学生都需被删除
	 * @param id 活动id
	 */
	@Transactional
	boolean deleteById(Long id) {
		// An unknown id counts as a failed delete.
		Activity activity = this.getById(id);
		if (activity == null)
			return false;
		// 已发布未取消的，结束时间还没过，不可删除
		if ((Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().before(DateUtil.now()))
			&& Func.isEmpty(activity.getCancelTime())
			&& activity.getEndTime().after(DateUtil.now())) {
			return false;
		}
		boolean isSuccess = this.removeById(id);
		if (isSuccess) { // 删除成功时，也要删除活动对应的学生关系
			// The person records are removed by activity id, with null as the first argument.
			personService.deleteActivityPerson(null, id);
			// Any scheduled publish notice for this activity is also dropped.
			taskRegister.removeTriggerTask(id.toString());
		}
		return isSuccess;
	}

	@Override
	@Transactional
	public boolean cancelActivity(Activity activity, String content) {
		// Sets the cancel time; saveOrUpdateActivity then rejects any further edit of this
		// activity.
		boolean isSuccess = this.update(Wrappers.<Activity>lambdaUpdate()
			.eq(Activity::getId, activity.getId())
			.set(Activity::getCancelTime, DateUtil.now())
			.set(Activity::getCancelReason, content)
			.set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
			.set(BasicEntity::getUpdateTime, DateUtil.now())
		);
		if(isSuccess){
			taskRegister.removeTriggerTask(activity.getId().toString());
			//取消成功后，需发送取消消息
			TutorMessageVO messageVO =new TutorMessageVO();
			messageVO.setId(activity.getId());
			// A blank reason is replaced by a default notice that names the activity subject.
			if(StrUtil.isBlank(content)){
				messageVO.setContent("您报名的活动【"+activity.getSubject()+"】，已取消进行，取消原因为：发起者取消。");
			}
			else
				messageVO.setContent(content);
			// The message types are set only when the activity has a remind mode.
			if(StrUtil.isNotBlank(activity.getMsgRemindMode()))
				messageVO.setTypes(activity.getMsgRemindMode());
			personService.sendCancelMsg(messageVO);
		}
		return isSuccess;
	}


	@Override
	public IPage<ActivityVO> getMyActivity(IPage<ActivityVO> page, ActivityVO activityVO) {
		// The query is limited to activities of the logged-in user, whose id is written into the
		// VO as studentId.
		final Long userId = SecureUtil.getUserId();
		activityVO.setStudentId(userId);
		List<ActivityVO> list = baseMapper.getMyActivity(page, activityVO);
		return page.setRecords(list);
	}
}
