/*
 * Sends sign-in reminders through an external message client. Recipient numbers come from the
 * sign-in record service, by task, by time slot or by executor. sendMsgByList joins them into
 * comma-separated batches of at most 100, and sendMsg sends each batch with a fixed name and
 * title. sendMsgToNotSignin runs the daily flow: one batched message to every student who has not
 * signed in, then one message per teacher naming that teacher's students. The MessageVO passed in
 * is changed, because each batch overwrites its roster number.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarara.thirdpart.feign.ISendMessageClient;
import com.drarara.thirdpart.vo.MessageReceptionVO;
import com.drarara.tutor.service.ISigninMessageService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.vo.MessageVO;
import com.drarara.tutor.vo.SigninMsgVO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.tool.api.R;
import org.springframework.stereotype.Service;

@Service
public class SigninMessageServiceImpl implements ISigninMessageService {

    private static final Logger log = LoggerFactory.getLogger(SigninMessageServiceImpl.class);

    private ISendMessageClient sendMessageClient;
    private ISigninRecordService signinRecordService;

    //消息名称与标题
    private static final String MESSAGE_NAME_SIGN_IN_MESSAGE = "签到提醒";
    private static final String MESSAGE_TITLE_SIGN_IN_MESSAGE = "签到提醒";

    /**
     * Only content, send type, roster numbers and app address key come from the message. Classify,
     * name and title are fixed. The result is the client's success flag.
     */
    private Boolean sendMsg(MessageVO message) {
        MessageReceptionVO reception = new MessageReceptionVO();
        reception.setClassify("drarara-tutor");
        reception.setContent(message.getContent());
        //消息类型
        reception.setSendType(message.getTypes());
        reception.setName(MESSAGE_NAME_SIGN_IN_MESSAGE);
        reception.setTitle(MESSAGE_TITLE_SIGN_IN_MESSAGE);
        reception.setPersonNo(message.getRosterNo());
        reception.setAddrKeyAPP(message.getAddrKeyAPP());
        return sendMessageClient.sendMessageOne(reception).isSuccess();
    }

    /**
     * 给某个用户发送消息
     * @param message
     */
    @Override
    public Boolean sendMsgOne(MessageVO message) {
        // A null or blank receiver makes Assert throw IllegalArgumentException before anything is
        // sent or logged.
        Assert.notBlank(message.getRosterNo(), "接收者不能为空");
        log.info("消息内容：{}，接收人：{}", message.getContent(), message.getRosterNo());
        return sendMsg(message);
    }

    /**
     * 给名单列表发送消息
     * @param message
     * @param noList
     */
    @Override
    public Boolean sendMsgByList(MessageVO message, List<String> noList) {
        // A null or empty list counts as success and makes no call.
        if (CollUtil.isEmpty(noList)) {
            return true;
        }
        Boolean success = true;
        if (noList.size() > 100) {
            int i = 1;
            // partition returns consecutive views of 100, with the last one smaller. For example,
            // 250 numbers give batches of 100, 100 and 50, so three sends. The message keeps the
            // last batch's numbers afterwards.
            List<List<String>> newList = Lists.partition(noList, 100);
            for (List<String> list : newList) {
                String accounts = CollUtil.join(list, ",");
                message.setRosterNo(accounts);
                log.info("消息内容：{}，接收人：{}", message.getContent(), message.getRosterNo());
                i++;
                // sendMsg runs before the && check, so every batch is still sent after a failure.
                // The result is true only if all batches succeeded.
                success = sendMsg(message) && success;
            }
        } else {
            String accounts = CollUtil.join(noList, ",");
            message.setRosterNo(accounts);
            log.info("消息内容：{}，接收人：{}", message.getContent(), message.getRosterNo());
            success = sendMsg(message);
        }
        return success;
    }

    /**
     * 给全部名单发送消息
     * @param message
     */
    @Override
    public Boolean sendMsgByTask(MessageVO message) {
        Assert.notNull(message.getTaskId(), "任务id不能为空");
        List<String> executorList = signinRecordService.getUnExecutedListByTask(message.getTaskId());
        return sendMsgByList(message, executorList);
    }

    /**
     * 给本次应签名单发送消息
     * @param message
     */
    @Override
    public Boolean sendMsgByCurrent(MessageVO message) {
        // All three values are checked before the lookup, so a missing one throws
        // IllegalArgumentException and nothing is queried.
        Assert.notNull(message.getTaskId(), "任务id不能为空");
        Assert.notNull(message.getDate(), "日期不能为空");
        Assert.notNull(message.getSlotId(), "时段id不能为空");
        List<String> rosterList = signinRecordService.getUnSignedListByTask(message.getTaskId(), message.getDate(), message.getSlotId());
        return sendMsgByList(message, rosterList);
    }

    /**
     * 给执行人执行任务相关学生发送消息
     * @param messageVO
     * @param executorId
     * @return
     */
    @Override
    public Boolean sendMsgByExecutorId(MessageVO messageVO, Long executorId) {
        Assert.notNull(messageVO.getTaskId(), "任务id不能为空");
        Assert.notNull(messageVO.getDate(), "日期不能为空");
        Assert.notNull(messageVO.getSlotId(), "时段id不能为空");
        List<String> rosterList = signinRecordService.getUnSignedListByExecutorId(messageVO.getTaskId(), messageVO.getDate(), messageVO.getSlotId(), executorId);
        return sendMsgByList(messageVO, rosterList);
    }

    @Override
    public R<Boolean> sendMsgToNotSignin() {
        // The data is always true, whatever the sends return. Only the message text reports
        // counts.
        R<Boolean> resp = R.data(true);
        List<SigninMsgVO> list = signinRecordService.getNotSigninInfo();
        if(ObjectUtil.isEmpty(list)){
            resp.setMsg("【未获取到当天未签到学生信息！】");
            return resp;
        }

        MessageVO message = new MessageVO();
        message.setAddrKeyAPP("tutor_sigin_wait_sigin");
        message.setTypes("sys");
        //构造msg模板 目前只到汉字
        message.setContent(LocalDate.now()+"【晚点名】签到任务未完成。");
        //学生
        Map<String, List<SigninMsgVO>> stuMap = list.stream().collect(
            Collectors.groupingBy(SigninMsgVO::getStudentNo));
        // Grouping by student number gives each student one entry, even one listed on several
        // rows. Collectors.groupingBy throws NullPointerException on a null key.
        List<String> stuList = new ArrayList<>(stuMap.keySet());
        // Students are messaged before any teacher.
        sendMsgByList(message, stuList);

        //导员
        Map<String, List<SigninMsgVO>> teaMap = list.stream().collect(
            Collectors.groupingBy(SigninMsgVO::getTeacherNo));

        // An AtomicInteger is used because the lambda below cannot change a plain local int.
        AtomicInteger relNum = new AtomicInteger();
        teaMap.entrySet().forEach(tmp -> {
            MessageVO teaMsg = new MessageVO();
            teaMsg.setAddrKeyAPP("tutor_sigin_wait_sigin");
            teaMsg.setTypes("sys");
            if(ObjectUtil.isEmpty(tmp.getValue())){
                return;
            }
            List<String> collect = tmp.getValue().stream().map(stu -> stu.getStudentName())
                .collect(Collectors.toList());
            // The task name comes from the group's first row, and the student names are joined
            // with a full-width comma.
            teaMsg.setContent(LocalDate.now()+tmp.getValue().get(0).getTaskName()+"，签到任务未完成的学生有："+String.join("，",collect));
            teaMsg.setRosterNo(tmp.getKey());
            // A blank teacher number makes sendMsgOne throw, which stops the messages for the
            // remaining teachers.
            sendMsgOne(teaMsg);
            // Counts teachers a send was attempted for, whether or not it succeeded.
            relNum.getAndIncrement();
        });
        // For example, three students under two teachers give counts of 3, 2 and 2.
        resp.setMsg("未签到学生="+stuList.size()+"，辅导员总量="+teaMap.entrySet().size()+"，实际给辅导员发送短信="+relNum.get());
        return resp;
    }

    public SigninMessageServiceImpl(final ISendMessageClient sendMessageClient,
        final ISigninRecordService signinRecordService) {
        this.sendMessageClient = sendMessageClient;
        this.signinRecordService = signinRecordService;
    }
}
