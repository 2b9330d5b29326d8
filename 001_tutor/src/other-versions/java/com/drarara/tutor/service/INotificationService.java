/*
 * Declares the notification service: paged listing, the current user's notifications and history,
 * deletion by id list or by a single id, and publishing, where an isPush flag is passed with the
 * Notification.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.vo.NotificationVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * Deletion comes in two forms, deleteByIds for a list of ids and deleteNullById for one id, and
 * both sit beside the generic removal inherited from BasicService.
 */
public interface INotificationService extends BasicService<Notification> {
	/**
	 * 自定义分页
	 * */
	IPage<NotificationVO> selectNotificationPage(IPage<NotificationVO> page, NotificationVO notification);
	/**
	 * 我的资讯
	 * */
	IPage<NotificationVO> getMyNotification(IPage<NotificationVO> page, NotificationVO notification);
	/**
	 * 历史资讯
	 * */
	IPage<NotificationVO> getHistoryNotification(IPage<NotificationVO> page, NotificationVO notification);
	/**
	 * 根据id删除资讯，并删除资讯checker信息
	 * */
	R deleteByIds(List<Long> ids);
	/**
	 * 根据id删除
	 * */
	R deleteNullById(Long id);
	/**
	 * 发布资讯
	 * */
	boolean publish(Notification notification, boolean isPush);
}
