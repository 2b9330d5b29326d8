package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.vo.NotificationVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 通知 Mapper 接口
 * </p>
 *
 */
public interface NotificationMapper extends BaseMapper<Notification> {

    /**
     * 查询本人创建且未发布消息
     *
     * @param page
     * @param notificationVO
     * @return
     */
    List<NotificationVO> selectNotificationPage(IPage page, @Param("query") NotificationVO notificationVO);

    /**
     * 通知更改提醒字段
     *
     * @param page
     * @param notificationVO
     * @return
     */
    List<NotificationVO> getMyNotification(IPage page, @Param("query") NotificationVO notificationVO);

    /**
     * 查询历史消息
     *
     * @param page
     * @param notificationVO
     * @return
     */
    List<NotificationVO> getHistoryReadNotification(IPage page, @Param("query") NotificationVO notificationVO);

    /**
     * 删除标题为空的消息
     *
     * @param id
     */
    void deleteNullById(Long id);
}
