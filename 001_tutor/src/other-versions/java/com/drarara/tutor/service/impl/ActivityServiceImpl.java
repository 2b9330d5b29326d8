/*
 * Manages activities: paged and detail queries through the mapper, saving with publish messages,
 * publishing and unpublishing, cancelling and deleting. Saving and publishing pass a
 * TutorMessageVO to the person service, either at once or through a one-shot trigger task
 * registered under the activity id. The publish, cancel and cancel-publish timestamps written here
 * are the state that later calls read. Edits and deletes are refused once the publish time has
 * passed, and a stored cancel-publish time marks a later publish as a repeat.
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
 * 服务实现
 */
@Service
public class ActivityServiceImpl extends BasicServiceImpl<ActivityMapper, Activity> implements IActivityService {
	/**
	 * Only the id of the given VO is used; the mapper builds the detail.
	 */
	@Override
	public ActivityVO getOneDetail(ActivityVO activityVO){
		ActivityVO detail =	baseMapper.getOneDetail(activityVO.getId());
		return detail;
	}

	@Override
	public IPage<ActivityVO> selectActivityPage(IPage<ActivityVO> page, ActivityVO activity) {
		// Turns the key into a LIKE pattern, e.g. "math" becomes "%math%". The passed VO is
		// changed in place, so reusing it wraps the key again.
		if (StrUtil.isNotBlank(activity.getQueryKey())) {
			activity.setQueryKey("%" + activity.getQueryKey() + "%");
		}
		return page.setRecords(baseMapper.selectActivityPage(page, activity));
	}

	@Override
	@Transactional
	public R saveOrUpdateActivity(ActivityVO activityVO) {
		Map<String, Object> resultMap = new HashMap<>();
		boolean isSuccess = false;

		// With an id present there are three cases. If no row exists yet, it is inserted as new
		// and the method returns early. A cancelled row, or one whose publish time has passed, is
		// refused. Any other existing row falls through to saveOrUpdate.
		if (Func.isNotEmpty(activityVO.getId())) {
			Activity activity = this.getById(activityVO.getId());
			if (activity == null) {
				isSuccess = this.save(activityVO);
				if (StrUtil.isNotBlank(activityVO.getMsgRemindMode()) ) {
					TutorMessageVO messageVO = new TutorMessageVO();
					messageVO.setId(activityVO.getId());
					messageVO.setTypes(activityVO.getMsgRemindMode());
					// A set cancel-publish time means the activity was unpublished before, so the
					// message is sent as a republish.
					boolean isFirstPublish = true;
					if (Func.isNotEmpty(activityVO.getCancelPublishTime())) {
						isFirstPublish = false;
					}
					// isNowPublish must not be null; "1" sends immediately, and any other value
					// schedules sending at the publish time.
					if (activityVO.getIsNowPublish().equals("1")) {
						this.personService.sendPublishMsg(messageVO,isFirstPublish,activityVO.getSubject());
					}else {
						boolean finalIsFirstPublish = isFirstPublish;
						// The task is registered under the activity id; exceptions inside run are
						// printed and not rethrown.
						taskRegister.addTriggerTask(activityVO.getId().toString(), new Runnable() {
							@Override
							public void run() {
								try {
									personService.sendPublishMsg(messageVO, finalIsFirstPublish,activityVO.getSubject());
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, triggerContext -> {
							// The first call yields the publish time plus five seconds and later
							// calls yield null, which makes Spring stop the trigger; publishTime
							// must be set here.
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(activityVO.getPublishTime());
							// 5s后运行
							calendar.add(Calendar.SECOND, 5);
							Integer second = calendar.get(Calendar.SECOND);
							Integer minute = calendar.get(Calendar.MINUTE);
							Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
							Integer day = calendar.get(Calendar.DAY_OF_MONTH);
							Integer month = calendar.get(Calendar.MONTH) + 1;
							// 年份不设置
							String cron = second + " " + minute + " " + hour + " " + day + " " + month + " ?";
							// Spring cron fields are second, minute, hour, day-of-month, month and
							// day-of-week. With no year field the cron matches that date every
							// year, so the task runs once at the computed time instead. For
							// example, a publish time of 09:59:58 on 3 March becomes "3 0 10 3 3 ?".
							return triggerContext.lastScheduledExecutionTime() == null ? calendar.getTime() : null;
						});
					}
				}
				resultMap.put("id", activityVO.getId());
				return R.data(resultMap);
			}
			if (Func.isNotEmpty(activity.getCancelTime())) {
				return R.fail("活动已取消");
			}else {
				// Edits are refused once the publish time lies in the past; a future or empty
				// publish time still allows changes.
				if (Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().before(DateUtil.now())) {
					return R.fail("已发布的活动不可编辑");
				}

			}
		}

		// Reached for a new row without an id, or for an editable existing row. The message path
		// below mirrors the new-row branch but runs only when the save succeeded.
		isSuccess = this.saveOrUpdate(activityVO);
		if (isSuccess && StrUtil.isNotBlank(activityVO.getMsgRemindMode())) {

			TutorMessageVO messageVO = new TutorMessageVO();
			messageVO.setId(activityVO.getId());
			messageVO.setTypes(activityVO.getMsgRemindMode());
			boolean isFirstPublish = true;
			if(Func.isNotEmpty(activityVO.getCancelPublishTime())){
				isFirstPublish = false;
			}
			if (activityVO.getIsNowPublish().equals("1")){
				personService.sendPublishMsg(messageVO,isFirstPublish,activityVO.getSubject());
			}else {
				boolean finalIsFirstPublish = isFirstPublish;
				taskRegister.addTriggerTask(activityVO.getId().toString(), new Runnable() {
					@Override
					public void run() {
						try {
							personService.sendPublishMsg(messageVO, finalIsFirstPublish,activityVO.getSubject());
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, triggerContext -> {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(activityVO.getPublishTime());
					// 5s后运行
					calendar.add(Calendar.SECOND, 5);
					Integer second = calendar.get(Calendar.SECOND);
					Integer minute = calendar.get(Calendar.MINUTE);
					Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
					Integer day = calendar.get(Calendar.DAY_OF_MONTH);
					Integer month = calendar.get(Calendar.MONTH) + 1;
					// 年份不设置
					String cron = second + " " + minute + " " + hour + " " + day + " " + month + " ?";
					// The task runs once, as in the new-row branch.
					return triggerContext.lastScheduledExecutionTime() == null ? calendar.getTime() : null;
				});
			}
		}
		resultMap.put("id", activityVO.getId());
		return R.data(resultMap);
	}

	/**
	 * Both are set once by the constructor; personService sends messages and removes participant
	 * records, and taskRegister schedules delayed sends.
	 */
	private IActivityPersonService personService;
	private ActivityScheduledTaskRegister taskRegister;

	@Override
	@Transactional
	public boolean publishActivity(Activity activity, boolean isPublish) {
		boolean isSuccess = false;
		// Publishing backdates the publish time by five seconds, so the activity counts as
		// published at once for the before-now checks in saveOrUpdateActivity and deleteById; it
		// also clears any cancel time.
		if (isPublish) {

			isSuccess = this.update(Wrappers.<Activity>lambdaUpdate()
				.eq(Activity::getId, activity.getId())
				.set(Activity::getPublishTime, DateUtil.minusSeconds(DateUtil.now(),5))
				.set(Activity::getCancelTime, null)
				.set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
				.set(BasicEntity::getUpdateTime, DateUtil.now())
			);
			if(isSuccess){
				// This is a first publish when no cancel-publish time was stored. Subject and
				// remind mode come from the passed object, not the updated row.
				boolean isFirstPublish = false;
				if(Func.isEmpty(activity.getCancelPublishTime())){
					isFirstPublish = true;
				}
				TutorMessageVO messageVO = new TutorMessageVO();
				messageVO.setId(activity.getId());
				messageVO.setTypes(activity.getMsgRemindMode());
				personService.sendPublishMsg(messageVO,isFirstPublish,activity.getSubject());
			}
		} else {
			// Unpublishing clears the publish time and stamps cancelPublishTime, which makes the
			// next publish a repeat one; no message is sent here.
			isSuccess = this.update(Wrappers.<Activity>lambdaUpdate()
				.eq(Activity::getId, activity.getId())
				.set(Activity::getPublishTime, null)
				.set(Activity::getCancelPublishTime, DateUtil.now())
				.set(BasicEntity::getUpdateTime, DateUtil.now())
				.set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
			);
		}
		return isSuccess;
	}

	@Override
	@Transactional
	public R deleteByIds(List<Long> ids) {
		int cntSuccess = 0;
		int cntFail = 0;
		// Each id is deleted on its own, and missing or refused ids count as failures. The result
		// is success even if every id failed, e.g. three ids with one live activity give 2
		// deleted, 1 failed.
		for (Long id : ids) {
			boolean res = deleteById(id);
			if (res) {
				cntSuccess++;
			}else {
				cntFail++;
			}
		}
		return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "已公布的活动，不可删除"));
	}

	/**
	 * 删除活动
	 * 已公布未结束活动不可删除
	 * @param id
	 * @return
	 */
	@Transactional
	boolean deleteById(Long id) {
		Activity activity = this.getById(id);
		if (activity == null) {
			return false;
		}
		// This blocks deleting a live activity: published in the past, not cancelled and not yet
		// ended. endTime must be set when the first three checks hold. A published activity that
		// has ended or was cancelled can be removed.
		if (Func.isNotEmpty(activity.getPublishTime()) && activity.getPublishTime().before(DateUtil.now()) && Func.isEmpty(activity.getCancelTime()) && activity.getEndTime().after(DateUtil.now())) {
			return false;
		}
		boolean isSuccess = this.removeById(id);
		if (isSuccess) {
			// Participant records for the activity are removed only after the activity row is.
			personService.deleteActivityPerson(null,id);
		}
		return isSuccess;
	}

	@Override
	@Transactional
	public boolean cancelActivity(Activity activity, String content) {
		// Cancelling stamps the time and the reason; content serves as both the reason and the
		// message text.
		boolean isSuccess = this.update(Wrappers.<Activity>lambdaUpdate()
			.eq(Activity::getId, activity.getId())
			.set(Activity::getCancelTime, DateUtil.now())
			.set(Activity::getCancelReason, content)
			.set(BasicEntity::getUpdateUser, SecureUtil.getUserId())
			.set(BasicEntity::getUpdateTime, DateUtil.now())
		);
		if (isSuccess) {
			TutorMessageVO messageVO = new TutorMessageVO();
			messageVO.setId(activity.getId());
			// Blank content yields a default notice naming the activity subject.
			if (StrUtil.isBlank(content)) {
				messageVO.setContent("您报名的活动【" + activity.getSubject() + "】，已取消进行，取消原因为：发起者取消。");
			} else {
				messageVO.setContent(content);
			}
			// Without a remind mode the message types stay unset.
			if (StrUtil.isNotBlank(activity.getMsgRemindMode())) {
				messageVO.setTypes(activity.getMsgRemindMode());
			}
			personService.sendCancelMsg(messageVO);
		}
		return isSuccess;
	}

	@Override
	public IPage<ActivityVO> getMyActivity(IPage<ActivityVO> page, ActivityVO activityVO) {
		// Any studentId in the VO is replaced by the current user, so only that user's activities
		// are listed.
		Long userId = SecureUtil.getUserId();
		activityVO.setStudentId(userId);
		List<ActivityVO> list = baseMapper.getMyActivity(page, activityVO);
		return page.setRecords(list);
	}

	public ActivityServiceImpl(final IActivityPersonService personService, final ActivityScheduledTaskRegister taskRegister) {
		this.personService = personService;
		this.taskRegister = taskRegister;
	}
}
