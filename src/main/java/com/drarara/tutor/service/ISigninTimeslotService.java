package com.drarara.tutor.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.vo.SigninTimeslotVO;

import java.util.List;

/**
 * 签到时间段 服务类
 *
 */
public interface ISigninTimeslotService extends IService<SigninTimeslot> {

    /**
     * 创建任务-保存时间段项
     * @param taskId
     * @param signinTimeslotList
     * @return
     */
    boolean saveSlots(Long taskId, List<SigninTimeslotVO> signinTimeslotList);

    /**
     * 根据任务id获取所有时间段
     * @param taskId
     * @return
     */
    List<SigninTimeslotVO> getSlotsByTaskId(Long taskId);

    /**
     * 获取最近的考勤时间
     * @param taskId
     * @return
     */
    SigninTimeslot getRecentlySlot(Long taskId);
}
