/*
 * Sends smart form task reminders to people through a remote message client, one call per batch of
 * recipients. The task-level and current-date entry points ask the operation service for the
 * people who have not executed or not signed. They then hand that list to the batching method,
 * which joins account numbers into a comma-separated roster and sends each batch.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarara.thirdpart.feign.ISendMessageClient;
import com.drarara.thirdpart.vo.MessageReceptionVO;
import com.drarara.tutor.service.ISmartFormMessageService;
import com.drarara.tutor.service.ISmartFormOperationService;
import com.drarara.tutor.vo.SmartTaskMessageVO;

import java.text.SimpleDateFormat;
import java.util.List;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

/**
 * 智能表单消息发送-服务实现类
 */
@Service
@AllArgsConstructor
public class SmartFormMessageServiceImpl implements ISmartFormMessageService {
    private static final Logger log = LoggerFactory.getLogger(SmartFormMessageServiceImpl.class);

    private ISendMessageClient messageClient;
    private ISmartFormOperationService operationService;

    /**
     * 智能表单任务提醒 名称
     */
    private static final String MESSAGE_NAME_SMART_TASK_MESSAGE = "智能表单任务提醒";
    /**
     * 智能表单任务提醒 标题
     */
    private static final String MESSAGE_TITLE_SMART_TASK_MESSAGE = "智能表单任务提醒";

    /**
     * 发送消息
     * @param message
     * @return
     */
    private Boolean sendMsg(SmartTaskMessageVO message) {
        MessageReceptionVO reception = new MessageReceptionVO();
        // Every message is sent under the fixed "drarara-tutor" classify, with a fixed name and
        // title. Only the content, send types, recipients and app key come from the request.
        reception.setClassify("drarara-tutor");
        reception.setContent(message.getContent());
        // Send types are copied as given; which channels they select is left to the remote client.
        reception.setSendType(message.getTypes());
        reception.setName(MESSAGE_NAME_SMART_TASK_MESSAGE);
        reception.setTitle(MESSAGE_TITLE_SMART_TASK_MESSAGE);
        reception.setPersonNo(message.getRosterNo());
        reception.setAddrKeyAPP(message.getAddrKeyAPP());

        // Only whether the remote call reported success is returned; the response body is not
        // read.
        return messageClient.sendMessageOne(reception).isSuccess();
    }


    /**
     * 对于名单发送消息
     * @param messageVO
     * @param noList 人员名单
     */
    @Override
    public Boolean sendMsgByList(SmartTaskMessageVO messageVO, List<String> noList) {
        // An empty or null list counts as success without any call.
        if (CollUtil.isEmpty(noList)) return true;
        Boolean success = true;
        // 按每100个分别发送
        if (noList.size() > 100) {
            int i = 1;
            List<List<String>> newList = Lists.partition(noList, 100);
            for (List<String> list : newList) {
                String accounts = CollUtil.join(list, ",");
                // The same message object is reused for every batch, so after the loop its roster
                // holds only the last batch.
                messageVO.setRosterNo(accounts);
                i++;
                success = sendMsg(messageVO) && success;
            }
        } else {
            String accounts = CollUtil.join(noList, ",");
            messageVO.setRosterNo(accounts);
            success = sendMsg(messageVO);
        }
        return success;
    }

    /**
     * 按任务发送消息
     * @param messageVO
     * @return 是否成功
     */
    @Override
    public Boolean sendMsgByTask(SmartTaskMessageVO messageVO) {
        // 校验
        Assert.notNull(messageVO.getTaskId(), "任务id不能为空");
        // 获取未执行任务的人员名单
        List<String> executorList = this.operationService.getUnExecutedListByTask(messageVO.getTaskId());
        return this.sendMsgByList(messageVO, executorList);
    }

    /**
     * 按当前截止任务发送消息
     * @param messageVO
     * @return 是否成功
     */
    @Override
    public Boolean sendMsgByCurrent(SmartTaskMessageVO messageVO) {
        // 校验
        if (StrUtil.isBlank(messageVO.getDate())) {
            // Without a date, today's date in yyyy-MM-dd form is used and written back onto the
            // message object.
            messageVO.setDate(new SimpleDateFormat("yyyy-MM-dd").format(DateUtil.now()));
        }
        // 获取名单
        List<String> rosterList = this.operationService.getUnSignedListByTask(
            messageVO.getTaskId(),
            messageVO.getDate(),
            messageVO.getTimeSlot());
        // Task id and time slot are passed through as given; only the date gets a default.
        return this.sendMsgByList(messageVO, rosterList);
    }
}
