package com.drarara.tutor.service;

import com.drarara.tutor.vo.SmartTaskMessageVO;

import java.util.List;

/**
 * @Description: 微服务发送消息
 */
public interface ISmartFormMessageService {
    /**
     * 通过list,发送消息
     * @param smartTaskMessageVO 发送消息内容实体
     * @return boolean
     */
    Boolean sendMsgByList(SmartTaskMessageVO smartTaskMessageVO, List<String> receivers);

    /**
     * 根据taskId发送消息
     * @param smartTaskMessageVO
     * @return
     */
    Boolean sendMsgByTask(SmartTaskMessageVO smartTaskMessageVO);

    /**
     * 根据登陆人发送消息
     * @param smartTaskMessageVO
     * @return
     */
    Boolean sendMsgByCurrent(SmartTaskMessageVO smartTaskMessageVO);

}
