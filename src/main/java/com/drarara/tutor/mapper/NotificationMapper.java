package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.vo.NotificationVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Mapper for Notification. The list methods take IPage first, so the MyBatis-Plus pagination
 * interceptor limits the rows and writes the total back into that page. Filters reach the XML
 * under the "query" prefix.
 */
public interface NotificationMapper extends BaseMapper<Notification> {

    /**
     * 拿到notification的详细信息
     *
     * @param id
     * @return
     */
    NotificationVO getOneDetail(Long id);

    /**
     * 拿到分页数据
     *
     * @param page
     * @param query
     * @return
     */
    List<NotificationVO> selectNotificationPage(IPage page,@Param("query") NotificationVO query);

    /**
     * 拿到我的手机通知分页数据
     *
     * @param page
     * @param query
     * @return
     */
    List<NotificationVO> getMyNotification(IPage page,@Param("query") NotificationVO query);

    /**
     * 历史手机通知分页数据
     * @param page
     * @param query
     * @return
     */
    List<NotificationVO> getHistoryReadNotification(IPage page,@Param("query") NotificationVO query);

    /**
     * 逻辑删除
     * @param id
     */
    void deleteNullById(Long id);
}
