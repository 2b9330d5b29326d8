/*
 * Declares the sign-in message sender, with one entry point per way of choosing recipients: a
 * single message, a task, the current user, a list passed as stuNos, or a task id given to
 * sendMsgByExecutorId.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.vo.MessageVO;

import java.util.List;

/**
 * Extends no base service and owns no entity, and every method returns a Boolean.
 */
public interface ISigninMessageService {
    /**
     *  发送微信一条
     */
    Boolean sendMsgOne(MessageVO messageVO);

    /**
     *  构建微信消息，根据任务id发送消息
     */
    Boolean sendMsgByTask(MessageVO messageVO);

    /**
     *  构建微信消息，从当前token获取用户id发送消息
     */
    Boolean sendMsgByCurrent(MessageVO messageVO);

    /**
     * 构建微信消息，发送消息
     */
    Boolean sendMsgByList(MessageVO messageVO, List<String> stuNos);

    /**
     * 构建微信消息，根据执行人ID，发送消息
     */
    Boolean sendMsgByExecutorId(MessageVO messageVO, Long taskId);
}
