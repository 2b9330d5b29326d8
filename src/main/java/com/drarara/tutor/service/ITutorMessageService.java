package com.drarara.tutor.service;

import com.drarara.tutor.vo.TutorMessageVO;

import java.util.List;

/**
 * @Description: 导师任务消息
 */
public interface ITutorMessageService {
    /**
     * 通过list,发送消息
     * @param tutorMessage 发送消息内容实体
     * @return boolean
     */
    Boolean sendMsgByList(TutorMessageVO tutorMessage, List<String> receivers);
}
