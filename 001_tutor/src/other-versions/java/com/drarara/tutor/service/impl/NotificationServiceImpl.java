/*
 * Serves notification pages scoped to the current user, deletes unpublished notifications along
 * with their person records, and publishes or withdraws notifications. Each page query wraps a
 * non-blank queryKey in % for a LIKE match and overwrites user fields on the caller's object
 * before calling the mapper. Publishing stamps a publish time five seconds in the past and may
 * send a reminder through the person service.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.mapper.NotificationMapper;
import com.drarara.tutor.service.INotificationPersonService;
import com.drarara.tutor.service.INotificationService;
import com.drarara.tutor.vo.NotificationVO;
import com.drarara.tutor.vo.TutorMessageVO;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicEntity;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通知通告 服务实现类
 *
 */
@Service
@AllArgsConstructor
public class NotificationServiceImpl extends BasicServiceImpl<NotificationMapper, Notification> implements INotificationService {

	private INotificationPersonService personService;

	@Override
	public IPage<NotificationVO> selectNotificationPage(IPage<NotificationVO> page, NotificationVO notification) {
		// This changes the caller's object, so a second call with the same object wraps the key
		// again.
		if(StrUtil.isNotBlank(notification.getQueryKey())){
			notification.setQueryKey("%"+notification.getQueryKey()+"%");
		}
		Long userId = SecureUtil.getUser().getUserId();//当前用户
		// isRead and createUser replace any values the client sent, so the page is tied to the
		// current user.
		notification.setIsRead("1");
		notification.setCreateUser(userId);
		return page.setRecords(baseMapper.selectNotificationPage(page, notification));
	}

	@Override
	public IPage<NotificationVO> getMyNotification(IPage<NotificationVO> page, NotificationVO notificationVO) {
		if(StrUtil.isNotBlank(notificationVO.getQueryKey())){
			notificationVO.setQueryKey("%"+notificationVO.getQueryKey()+"%");
		}
		Long userId = SecureUtil.getUser().getUserId();//当前用户
		// Any notificationUserId from the caller is replaced by the current user's id.
		notificationVO.setNotificationUserId(userId);
		return page.setRecords(baseMapper.getMyNotification(page,notificationVO));
	}


	@Override
	public IPage<NotificationVO> getHistoryNotification(IPage<NotificationVO> page, NotificationVO notificationVO) {
		if(StrUtil.isNotBlank(notificationVO.getQueryKey())){
			notificationVO.setQueryKey("%"+notificationVO.getQueryKey()+"%");
		}
		Long userId = SecureUtil.getUser().getUserId();//当前用户
		notificationVO.setNotificationUserId(userId);
		return page.setRecords(baseMapper.getHistoryReadNotification(page,notificationVO));
	}


	@Override
	@Transactional
	public R deleteByIds(List<Long> ids) {
		int cntSuccess = 0;
		int cntFail = 0;
		for (Long id : ids) {
			boolean res = deleteById(id);
			if (res) {
				cntSuccess++;
			}else {
				cntFail++;
			}
		}
		// The result is always a success. Missing rows and published notifications are both
		// counted as failures under one fixed reason. An empty list gives 0 and 0.
		return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})",cntSuccess,cntFail,"已发布的通知，不可删除"));
	}

	@Transactional
	boolean deleteById(Long id){
		Notification notification = getById(id);
		// Any non-null publishTime blocks deletion. Withdrawing sets it to null, so a withdrawn
		// notification can be deleted.
		if(notification == null || Func.isNotEmpty(notification.getPublishTime())){
			return false;
		}
		boolean isSuccess = removeById(id);
		if (isSuccess) {
			// Person records are removed only after the notification row itself is removed.
			personService.deleteAllByNotifyId(id,null);
		}
		return isSuccess;
	}

	@Override
	@Transactional
	public R deleteNullById(Long id) {
		Notification notification = getById(id);
		// Person records are cleared when the notification is missing or its title is blank. The
		// notification row is kept, and the result is always success.
		if(notification==null||StrUtil.isBlank(notification.getTitle())){
			personService.deleteAllByNotifyId(id,null);
		}
		return R.status(true);
	}

	@Override
	@Transactional
	public boolean publish(Notification notification,boolean isPublish) {
		boolean isSuccess=false;

		if(isPublish){
			// Five seconds in the past, so publishTime already counts as passed. cancelPublishTime
			// is cleared.
			isSuccess =update(Wrappers.<Notification>lambdaUpdate()
				.eq(Notification::getId,notification.getId())
				.set(Notification::getPublishTime, DateUtil.minusSeconds(new Date(),5))
				.set(Notification::getCancelPublishTime,null)
				.set(BasicEntity::getUpdateTime,DateUtil.now())
				.set(BasicEntity::getUpdateUser, SecureUtil.getUserId()));
			// The reminder goes out only when the update succeeded and a reminder mode is set. No
			// types are set on the message here.
			if(isSuccess&&StrUtil.isNotBlank(notification.getMsgRemindMode())){
				TutorMessageVO messageVO = new TutorMessageVO();
				messageVO.setId(notification.getId());
				messageVO.setContent("您有一条待阅读的通知["+notification.getTitle()+"],请前往阅读。");
				personService.sendMessage(messageVO,false);
			}
		}else{
			// Withdrawing clears publishTime and stamps cancelPublishTime. deleteById then no
			// longer blocks deletion.
			isSuccess = update(Wrappers.<Notification>lambdaUpdate()
				.eq(Notification::getId,notification.getId())
				.set(Notification::getPublishTime,null)
				.set(Notification::getCancelPublishTime,DateUtil.now())
				.set(BasicEntity::getUpdateTime,DateUtil.now())
				.set(BasicEntity::getUpdateUser, SecureUtil.getUserId()));
		}

		return isSuccess;
	}
}
