package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.vo.NotificationVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * Service for Notification. deleteByIds marks many ids as deleted, and deleteNullById is the
 * single-id logical delete. publish reports only success through its boolean, and sendNow is
 * passed alongside the notification.
 */
public interface INotificationService extends BasicService<Notification> {

    /**
     * 拿到详细通知信息
     *
     * @param id
     * @return
     */
    NotificationVO getOneDetail(Long id);

    /**
     * 拿到分页
     *
     * @param page
     * @param notification
     * @return
     */
    IPage<NotificationVO> selectNotificationPage(IPage<NotificationVO> page, NotificationVO notification);

    /**
     * 获取我的通知分页
     *
     * @param page
     * @param notification
     * @return
     */
    IPage<NotificationVO> getMyNotification(IPage<NotificationVO> page, NotificationVO notification);

    /**
     * 获取历史手机列表分页
     * @param page
     * @param notification
     * @return
     */
    IPage<NotificationVO> getHistoryNotification(IPage<NotificationVO> page, NotificationVO notification);


    /**
     * 删除 设置删除状态
     *
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 逻辑删除
     *
     * @param id
     * @return
     */
    R deleteNullById(Long id);

    /**
     * 通知发布操作
     *
     * @param notification
     * @param sendNow
     * @return
     */
    boolean publish(Notification notification, boolean sendNow);

}
