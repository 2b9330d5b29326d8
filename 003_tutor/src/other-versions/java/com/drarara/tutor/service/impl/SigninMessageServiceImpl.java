/*
 * Sends sign-in reminders through the third-party message client in three ways: to one person, to
 * a task's students in given classes for a date and slot, or to everyone the record service lists
 * as unexecuted for a task. Each public method checks its input and puts the recipients into the
 * VO's rosterNo as one comma-joined string. It then hands the VO to sendMsg, which makes a single
 * client call. Empty recipient lists return true without sending anything. Otherwise the result is
 * the success flag of the client's reply.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;

import com.drarara.thirdpart.feign.ISendMessageClient;
import com.drarara.thirdpart.vo.MessageReceptionVO;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.service.ISigninMessageService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.vo.MessageVO;

import java.util.List;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.tool.api.R;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class SigninMessageServiceImpl implements ISigninMessageService {

    private static final Logger log = LoggerFactory.getLogger(SigninMessageServiceImpl.class);

    /**
     * Lombok's constructor takes these three services for Spring injection. The two final String
     * fields already have initializers, so the constructor leaves them out.
     */
    private ISendMessageClient sendMessageClient;
    private ISigninTaskService signinTaskService;
    private ISigninRecordService signinRecordService;
    private final String MESSAGE_NAME_SIGN_IN_MESSAGE = "签到提醒";
    private final String MESSAGE_TITLE_SIGN_IN_MESSAGE = "签到提醒";


    /**
     * 发消息通知
     * @param message
     * @return
     */
    private Boolean sendMsg(MessageVO message){
        // Content and send type come from the caller. The name and title are both the fixed
        // reminder text, and classify is a fixed string.
        MessageReceptionVO reception = new MessageReceptionVO();
        reception.setClassify("drarara-tutor");

        reception.setContent(message.getContent());
        reception.setSendType(message.getTypes());
        reception.setName(MESSAGE_NAME_SIGN_IN_MESSAGE);
        reception.setTitle(MESSAGE_TITLE_SIGN_IN_MESSAGE);
        reception.setPersonNo(message.getRosterNo());
        reception.setAddrKeyAPP(message.getAddrKeyAPP());

        // One call carries every recipient, because rosterNo may hold several comma-joined
        // numbers.
        R res = sendMessageClient.sendMessageOne(reception);
        return res.isSuccess();
    }


    @Override
    public Boolean sendMsgOne(MessageVO messageVO) {
        // 校验
        Assert.notBlank(messageVO.getRosterNo(),"接收者不能为空");
        return sendMsg(messageVO);
    }

    @Override
    public Boolean sendMsgByClass(MessageVO messageVO) {
        // Task, date and slot are checked before the class list. A call with no classes but a
        // missing field therefore still throws.
        Assert.notNull(messageVO.getTaskId(), "任务id不能为空");
        Assert.notNull(messageVO.getDate(), "日期不能为空");
        Assert.notNull(messageVO.getSlotId(), "时段id不能为空");

        // Having no classes is treated as nothing to send and counts as success.
        if (CollUtil.isEmpty(messageVO.getClassIds())) {
            return true;
        }

        // 根据任务id 拿到考勤组id
        if (messageVO.getSetId() == null) {
            // The set id is filled from the task only when the caller left it null. An unknown
            // task id returns false before any lookup.
            SigninTask task = signinTaskService.getById(messageVO.getTaskId());
            if (task == null) {
                return false;
            }
            messageVO.setSetId(task.getRosterSetId());
        }
        // 拿到考勤学生
        List<String> studentList = signinRecordService.getStudentNoListByClass(messageVO);
        if (CollUtil.isEmpty(studentList)) {
            return true;
        }
        // 拼接学号
        String accounts = CollUtil.join(studentList, ",");
        messageVO.setRosterNo(accounts);
        return sendMsg(messageVO);
    }

    @Override
    public Boolean sendMsgByTask(MessageVO messageVO) {
        Assert.notNull(messageVO.getTaskId(), "任务id不能为空");
        // Only the task id is used here. Date, slot and classes on the VO play no part in choosing
        // recipients.
        List<String> executorList = signinRecordService.getUnExecutedListByTask(messageVO.getTaskId());
        if (CollUtil.isEmpty(executorList)) {
            return true;
        }
        String accounts = CollUtil.join(executorList, ",");

        messageVO.setRosterNo(accounts);
        return sendMsg(messageVO);
    }

}
