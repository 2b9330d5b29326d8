package com.drarara.tutor.service;

import com.drarara.tutor.vo.MessageVO;

import java.util.List;

import org.springblade.core.tool.api.R;

/**
 * Every send variant returns a boxed Boolean, which may be null besides true or false. Callers
 * unboxing it directly can throw.
 */
public interface ISigninMessageService {


    /**
     * 推送信息给指定用户
     * @param messageVO
     * @return
     */
    Boolean sendMsgOne(MessageVO messageVO);

    /**
     * 按任务推送信息
     * @param messageVO
     * @return
     */
    Boolean sendMsgByTask(MessageVO messageVO);

    /**
     * 按当前条件推送信息
     * @param messageVO
     * @return
     */
    Boolean sendMsgByCurrent(MessageVO messageVO);

    /**
     * 推送信息给用户列表
     * @param messageVO
     * @return
     */
    Boolean sendMsgByList(MessageVO messageVO, List<String> userIdList);

    /**
     * 消息推送给执行人
     * @param executorId 执行人id
     * @param messageVO  消息对象
     */
    Boolean sendMsgByExecutorId(MessageVO messageVO,Long executorId);

    /**
     * 推送给未签到的人
     */
    R<Boolean> sendMsgToNotSignin();

}
