/*
 * Manages notifications: paged lists of those the current user sent, received or has read before,
 * deletion of unpublished ones, and publishing or withdrawing them. Recipients are kept by
 * INotificationPersonService, given through the constructor; deletion and cleanup remove a
 * notification's recipients through it, and publishing asks it to send a reminder. A non-empty
 * publish time marks a notification as published, and deleteById refuses such rows.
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

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class NotificationServiceImpl extends BasicServiceImpl<NotificationMapper, Notification> implements INotificationService {

    /**
     * Set once by the constructor below.
     */
    private INotificationPersonService personService;


    @Override
    public NotificationVO getOneDetail(Long id) {
        return baseMapper.getOneDetail(id);
    }

    /**
     * 我发送的列表
     *
     * @param page
     * @param notification
     * @return
     */
    @Override
    public IPage<NotificationVO> selectNotificationPage(IPage<NotificationVO> page, NotificationVO notification) {
        if (StrUtil.isNotBlank(notification.getQueryKey())) {
            notification.setQueryKey("%" + notification.getQueryKey() + "%");
        }
        Long userId= SecureUtil.getUser().getUserId();
        // Whatever isRead the caller sent is replaced with "1", and createUser is set to the
        // logged-in user before the mapper query.
        notification.setIsRead("1");
        notification.setCreateUser(userId);
        return page
                .setRecords(baseMapper.selectNotificationPage(page, notification));
    }

    /**
     * 我的通知
     */
    @Override
    public IPage<NotificationVO> getMyNotification(IPage<NotificationVO> page, NotificationVO notificationVO) {
        if (StrUtil.isNotBlank(notificationVO.getQueryKey())) {
            notificationVO.setQueryKey("%" + notificationVO.getQueryKey() + "%");
        }
        Long userId = SecureUtil.getUser().getUserId();
        // The recipient filter is always the logged-in user, overriding any value the caller
        // supplied.
        notificationVO.setNotificationUserId(userId);
        return page.setRecords(baseMapper.getMyNotification(page, notificationVO));
    }

    /**
     * 我的历史通知
     */
    @Override
    public IPage<NotificationVO> getHistoryNotification(IPage<NotificationVO> page, NotificationVO notificationVO) {
        if (StrUtil.isNotBlank(notificationVO.getQueryKey())) {
            notificationVO.setQueryKey("%" + notificationVO.getQueryKey() + "%");
        }
        Long userId = SecureUtil.getUser().getUserId();
        notificationVO.setNotificationUserId(userId);
        // Uses the same filters as getMyNotification but a different mapper query.
        return page.setRecords(baseMapper.getHistoryReadNotification(page, notificationVO));
    }

    //批量删除未发布的通知
    @Transactional
    @Override
    public R deleteByIds(List<Long> ids) {
        // StrUtil.format fills the three {} in order with the success count, the failure count and
        // a fixed reason. For ids [1, 2, 3] with 3 already published, the message says 2 deleted
        // and 1 failed. Missing ids also count as failures, the result is a success even when
        // every delete fails, and an empty list reports 0 and 0.
        String SUCCESS_MSG="操作成功，删除{}条，失败{}条 ({})";
        int cntSuccess=0;
        int cntFail=0;
        // deleteById is called on this object, not through the Spring proxy, so its own
        // @Transactional does not apply and every delete runs in this method's transaction.
        for (Long id : ids) {
            boolean res= deleteById(id);
            if(res){
                cntSuccess++;
            }else{
                cntFail++;
            }
        }
        return R.success(StrUtil.format(SUCCESS_MSG,cntSuccess,cntFail,"已发布的通知，不可删除"));
    }

    //删除一条
    @Transactional
    boolean deleteById(Long id) {
        Notification notification= getById(id);
        // A missing notification, or one that has a publish time, is reported as a failure.
        if(notification == null || Func.isNotEmpty(notification.getPublishTime())){
            //已经发布了，不删除
            return false;
        }
        // Recipients are removed only after the notification row itself is gone.
        boolean isSuccess= removeById(id);
        if (isSuccess) {
            //删除所有发布对象
            personService.deleteAllByNotifyId(id,null);
        }
        return isSuccess;
    }

    public NotificationServiceImpl(final INotificationPersonService personService) {
        this.personService = personService;
    }

    /**
     * 通知不存在或标题为空时，删除其所有发布对象
     */
    @Transactional
    @Override
    public R deleteNullById(Long id) {
        Notification notification= getById(id);
        if(notification==null|| StrUtil.isBlank(notification.getTitle())){
            personService.deleteAllByNotifyId(id,null);
        }
        // Reports success whether or not the notification existed and whether anything was
        // removed.
        return R.status(true);
    }

    //isPublish true发布 false 取消发布
    @Transactional
    @Override
    public boolean publish(Notification notification, boolean isPublish) {
        boolean isSuccess=false;
        if(isPublish){
            // The publish time is written as five seconds before now, and the cancel time is
            // cleared through raw SQL. The update user comes from the logged-in session.
            isSuccess= update(Wrappers.<Notification>lambdaUpdate().eq(Notification::getId, notification.getId()).
                    set(Notification::getPublishTime, DateUtil.minusSeconds(new Date(), 5)).
                    setSql("CANCEL_PUBLISH_TIME = null").
                    set(Notification::getUpdateTime, DateUtil.now()).
                    set(Notification::getUpdateUser, SecureUtil.getUserId()));
            // A reminder goes out only when the update matched a row and a remind mode is set; its
            // text uses the title on the passed object, not a value reloaded from the database.
            if(isSuccess&& StrUtil.isNotBlank(notification.getMsgRemindMode())){
                TutorMessageVO messageVO=new TutorMessageVO();
                messageVO.setId(notification.getId());
                messageVO.setContent("您有一条待阅读的通知["+notification.getTitle()+"],请前往阅读。");
                personService.sendMessage(messageVO,false);
            }
        }else{
            // Withdrawing clears PUBLISH_TIME and stamps the cancel time, after which deleteById
            // will accept the row; no message is sent on this path.
            isSuccess= update(Wrappers.<Notification>lambdaUpdate().eq(Notification::getId, notification.getId()).
                    setSql("PUBLISH_TIME = null").
                    set(Notification::getCancelPublishTime, DateUtil.now()).
                    set(Notification::getUpdateTime, DateUtil.now()).
                    set(Notification::getUpdateUser, SecureUtil.getUserId()));
        }
        // False when no row with the given id was updated.
        return isSuccess;
    }
}
