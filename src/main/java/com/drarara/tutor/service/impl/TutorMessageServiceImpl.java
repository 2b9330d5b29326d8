/*
 * Sends reminder messages through a remote message client. Recipient numbers are joined with
 * commas in batches of at most 100, and each batch is written into the shared message VO. sendMsg
 * then builds a reception record with fixed name, title and classify values. The overall result is
 * true only if every send succeeded.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarara.thirdpart.feign.ISendMessageClient;
import com.drarara.thirdpart.vo.MessageReceptionVO;
import com.drarara.tutor.service.ITutorMessageService;
import com.drarara.tutor.vo.TutorMessageVO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 消息提醒 Service实现类
 */
@Slf4j
@Service
@AllArgsConstructor
public class TutorMessageServiceImpl implements ITutorMessageService {
    /**
     * 发送消息 消息接口client
     */
    private ISendMessageClient messageClient;

    /**
     * The name and the title use the same fixed text.
     */
    private static final String MESSAGE_NAME_TUTOR = "辅导小筑消息提醒";

    private static final String MESSAGE_TITLE_TUTOR = "辅导小筑消息提醒";




    /**
     * 发送消息
     *
     */
    private Boolean sendMsg(TutorMessageVO message) {
        // The VO's types become the send type, and rosterNo, a comma-joined list of recipient
        // numbers, becomes personNo. The method returns isSuccess of the client's reply.
        MessageReceptionVO reception = new MessageReceptionVO();
        reception.setClassify("drarara-tutor");
        reception.setContent(message.getContent());
        reception.setSendType(message.getTypes());
        reception.setName(MESSAGE_NAME_TUTOR);
        reception.setTitle(MESSAGE_TITLE_TUTOR);
        reception.setPersonNo(message.getRosterNo());
        reception.setAddrKeyAPP(message.getAddrKeyAPP());
        return messageClient.sendMessageOne(reception).isSuccess();
    }

    @Override
    public Boolean sendMsgByList(TutorMessageVO messageVO, List<String> noList) {
        // A null or empty recipient list sends nothing and counts as success.
        if (CollUtil.isEmpty(noList))
            return true;

        Boolean success = true;
        // Longer lists are split into consecutive chunks of at most 100, so 250 numbers go out as
        // 100, 100 and 50 in three sends.
        if (noList.size() > 100) {
            int i = 1;
            List<List<String>> newList = Lists.partition(noList, 100);
            for (List<String> list : newList) {
                String accounts = CollUtil.join(list,",");
                // This changes the caller's VO, so after the loop its rosterNo holds the last
                // batch.
                messageVO.setRosterNo(accounts);
                log.info("消息内容：{}，接收人：{}",messageVO.getContent(),messageVO.getRosterNo());
                i++;
                // sendMsg runs before the && check, so every batch is sent even after an earlier
                // failure, and success stays false once any batch fails.
                success = sendMsg(messageVO) && success;
            }
        } else {
            // With 100 or fewer numbers, all recipients go in one send.
            String accounts = CollUtil.join(noList,",");
            messageVO.setRosterNo(accounts);
            log.info("消息内容：{}，接收人：{}",messageVO.getContent(),messageVO.getRosterNo());
            success = sendMsg(messageVO);
        }
        return success;
    }
}
