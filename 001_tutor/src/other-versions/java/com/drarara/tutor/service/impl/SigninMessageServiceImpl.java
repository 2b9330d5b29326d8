/*
 * Sends sign-in reminder messages through the remote message client, either to one recipient or to
 * student-number lists fetched from the sign-in record service by task, by task, date and slot, or
 * by executor. Every list entry point ends in sendMsgByList, which joins the numbers with commas
 * into the caller's MessageVO roster field. It then hands that object to sendMsg, which wraps it
 * in a reception object with a fixed classify, name and title. The caller's MessageVO is changed
 * in place and keeps the last recipient string written.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarara.thirdpart.feign.ISendMessageClient;
import com.drarara.thirdpart.vo.MessageReceptionVO;
import com.drarara.tutor.service.ISigninMessageService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.vo.MessageVO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springblade.core.tool.api.R;
import org.springframework.stereotype.Service;

/**
 * 发送即时消息服务
 *
 */
@Slf4j
@Service
@AllArgsConstructor
public class SigninMessageServiceImpl implements ISigninMessageService {


    /**
     * Both collaborators are set through the constructor that Lombok generates for all fields.
     */
    private ISendMessageClient sendMessageClient;
    private ISigninRecordService signinRecordService;

    /**
     * 消息名称
     */
    private static final String MESSAGE_NAME_SIGN_IN_MESSAGE = "签到提醒";
    /**
     * 消息标题
     */
    private static final String MESSAGE_TITLE_SIGN_IN_MESSAGE = "签到提醒";

    /**
     * 发送消息
     *
     * @return
     */
    private Boolean sendMsg(MessageVO message) {
        // Content, send type, recipient string and app address key come from the message, while
        // classify, name and title are fixed.
        MessageReceptionVO reception = new MessageReceptionVO();
        reception.setClassify("drarara-tutor");
        reception.setContent(message.getContent());
        reception.setSendType(message.getTypes());
        reception.setName(MESSAGE_NAME_SIGN_IN_MESSAGE);
        reception.setTitle(MESSAGE_TITLE_SIGN_IN_MESSAGE);
        reception.setPersonNo(message.getRosterNo());
        reception.setAddrKeyAPP(message.getAddrKeyAPP());
        // Success is only the R result's flag, and an exception from the client reaches the caller
        // unchanged.
        R result = sendMessageClient.sendMessageOne(reception);
        return result.isSuccess();
    }

    /**
     * 给一个同学发消息
     *
     * @param message
     * @return java.lang.Boolean
     */
    @Override
    public Boolean sendMsgOne(MessageVO message) {
        // Hutool's Assert throws IllegalArgumentException with this text when the recipient is
        // null or blank.
        Assert.notBlank(message.getRosterNo(), "接收者不能为空");
        // 发送提醒
        log.info("消息内容：{}，接收人：{}", message.getContent(), message.getRosterNo());
        return sendMsg(message);
    }

    /**
     * 给每个同学都发送消息
     *
     * @param message
     * @param noList  发送对象学号列表
     * @return
     */
    @Override
    public Boolean sendMsgByList(MessageVO message, List<String> noList) {
        // A null or empty list sends nothing and counts as success.
        if(CollUtil.isEmpty(noList)){
            return true;
        }
        int i = 1;
        Boolean success = true;
        // Lists longer than 100 are sent in batches of 100, so 250 numbers give batches of 100,
        // 100 and 50 and three calls; exactly 100 goes to the single-call branch.
        if (noList.size() > 100) {
            List<List<String>> newList = Lists.partition(noList, 100);
            for (List<String> list : newList) {
                String accounts = CollUtil.join(list, ",");
                // This overwrites the caller's rosterNo, which keeps the last batch after the
                // loop.
                message.setRosterNo(accounts);
                // 发送提醒
                log.info("消息内容：{}，接收人：{}", message.getContent(), message.getRosterNo());
                i++;
                // sendMsg is evaluated before the && so every batch is still sent after a failure,
                // and the result is true only if all batches succeed.
                success = sendMsg(message) && success;
            }
        } else {
            String accounts = CollUtil.join(noList, ",");
            message.setRosterNo(accounts);
            // 发送提醒
            log.info("消息内容：{}，接收人：{}", message.getContent(), message.getRosterNo());
            success = sendMsg(message);
        }
        return success;
    }

    /**
     * 给签到任务负责人发送消息
     *
     * @param message
     * @return
     */
    @Override
    public Boolean sendMsgByTask(MessageVO message) {
        Assert.notNull(message.getTaskId(), "任务id不能为空");
        // The recipients are the executors that the record service reports for this task.
        List<String> executorList = signinRecordService.getUnExecutedListByTask(message.getTaskId());
        return sendMsgByList(message, executorList);
    }

    /**
     * 给当前未签到学生发消息
     *
     * @param message
     * @return
     */
    @Override
    public Boolean sendMsgByCurrent(MessageVO message) {
        Assert.notNull(message.getTaskId(), "任务id不能为空");
        Assert.notNull(message.getDate(), "日期不能为空");
        Assert.notNull(message.getSlotId(), "时段id不能为空");
        // The recipients are the students that the record service reports for this task, date and
        // slot.
        List<String> rosterList = signinRecordService.getUnSignedListByTask(message.getTaskId(),message.getDate(), message.getSlotId());
        return sendMsgByList(message, rosterList);
    }

    /**
     * 给该执行人的全部当前未签到学生发消息
     *
     * @param messageVO
     * @param executorId
     * @return
     */
    @Override
    public Boolean sendMsgByExecutorId(MessageVO messageVO, Long executorId) {
        Assert.notNull(messageVO.getTaskId(), "任务id不能为空");
        Assert.notNull(messageVO.getDate(), "日期不能为空");
        Assert.notNull(messageVO.getSlotId(), "时段id不能为空");
        // Same as sendMsgByCurrent but narrowed to one executor, and executorId itself is not
        // checked here.
        List<String> rosterList = signinRecordService.getUnSignedListByExecutorId(messageVO.getTaskId(), messageVO.getDate(),messageVO.getSlotId(), executorId);
        return sendMsgByList(messageVO, rosterList);
    }


}
