/*
 * Records cancellations of a task's time slot on a given date and notifies the roster when one is
 * saved. The cancelTask method checks in order: the date is not before today, the slot belongs to
 * the task, no matching cancellation exists, and the task service accepts the date. Only then does
 * it insert the record and call sendCancelledMsg, which fills a dictionary template and hands the
 * text to the message service. The three services are injected lazily, so each is looked up on
 * first use. The paged and list queries limit results to the current user's records where the code
 * requires it.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.entity.SigninTaskCancelled;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.mapper.SigninTaskCancelledMapper;
import com.drarara.tutor.service.ISigninMessageService;
import com.drarara.tutor.service.ISigninTaskCancelledService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.MessageVO;
import com.drarara.tutor.vo.SigninTaskCancelledVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.mp.basic.BasicEntity;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.StringUtil;
import org.springblade.system.cache.DictBizCache;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SigninTaskCancelledServiceImpl extends
    BasicServiceImpl<SigninTaskCancelledMapper, SigninTaskCancelled> implements
    ISigninTaskCancelledService {

    private static final Logger log = LoggerFactory
        .getLogger(SigninTaskCancelledServiceImpl.class);
    @Lazy
    @Autowired
    private ISigninTaskService signinTaskService;
    @Lazy
    @Autowired
    private ISigninTimeslotService signinTimeslotService;
    @Lazy
    @Autowired
    private ISigninMessageService signinMessageService;

    @Override
    public IPage<SigninTaskCancelledVO> selectSigninTaskCancelledPage(
        IPage<SigninTaskCancelledVO> page,
        SigninTaskCancelledVO signinTaskCancelled) {
        // Overwrites any creator filter the caller sent, so a page only ever holds cancellations
        // created by the current user.
        signinTaskCancelled.setCreateUser(AuthUtil.getUserId());
        return page.setRecords(
            baseMapper.selectSigninTaskCancelledPage(page, signinTaskCancelled));
    }

    @Override
    public List<SigninTaskCancelled> getList(SigninTaskCancelledVO vo) {
        SigninTask task = signinTaskService.getOneById(vo.getTaskId());  //先判断此人是否 任务建立人 来看是否需要带走userId
        Long userId = AuthUtil.getUserId();
        // Someone other than the task's creator sees only their own cancellations; the creator
        // gets every cancellation for the task.
        if(!userId.equals(task.getCreateUser())){
            vo.setCreateUser(userId);
        }
        return baseMapper.getList(vo);
    }

    @Override
    @Transactional
    public R cancelTask(SigninTaskCancelled cancelled) {
        // Compares with midnight today, so today's date still passes at any hour; only dates
        // before today are refused.
        if(DateUtil.beginOfDay(new Date()).after(cancelled.getCancelDate())){   //指定时间已过
            return R.fail("指定日期时段已不可取消");
        }
        SigninTimeslot slot = signinTimeslotService.getOne(Wrappers.<SigninTimeslot>lambdaQuery()
            .eq(SigninTimeslot::getId, cancelled.getSlotId())
            .eq(SigninTimeslot::getTaskId, cancelled.getTaskId()));
        // Filtering on both slot id and task id means a slot from another task yields null, and
        // the assert throws.
        Assert.notNull(slot, "时段信息有误");
        Long userId = AuthUtil.getUserId();
        SigninTask task = signinTaskService.getOneById(cancelled.getTaskId());
        // An existing cancellation counts as a duplicate if it was made either by the task creator
        // or by the current user. A creator's cancellation therefore blocks everyone for that date
        // and slot, while other users' cancellations do not block the current user.
        List<Long> contactIds = new ArrayList<>();
        contactIds.add(task.getCreateUser());
        contactIds.add(userId);
        long cnt = this.count(Wrappers.<SigninTaskCancelled>lambdaQuery()
            .eq(SigninTaskCancelled::getTaskId, cancelled.getTaskId())
            .eq(SigninTaskCancelled::getCancelDate, cancelled.getCancelDate())
            .eq(SigninTaskCancelled::getSlotId, cancelled.getSlotId())
            .in(BasicEntity::getCreateUser, contactIds)
        );
        if (cnt > 0){   //重复取消判断
            return R.fail("指定日期时段已取消，无需重复取消");
        }
        // The date check runs after the duplicate check, so a repeat request is refused as a
        // duplicate even when the date is out of range.
        Boolean inDate = signinTaskService.checkDate(task, cancelled.getCancelDate());
        if(!inDate){
            return R.fail("指定日期不在签到时间范围内，无需取消");
        }
        //数据入DB
        boolean res = this.save(cancelled);
        //发送短信
        if (res) {
            // Runs inside the transaction, so a runtime exception while sending rolls back the
            // insert; a false return value is ignored and the result still reports the save.
            sendCancelledMsg(task, cancelled, slot, userId);
        }
        return R.status(res);
    }

    private boolean sendCancelledMsg(SigninTask task, SigninTaskCancelled cancelled, SigninTimeslot slot, Long userId){
        //任务创建人取消时不按取消人限定名单
        Long cancelledUserId = userId.equals(task.getCreateUser())? null: userId;

        List<String> rosterList = baseMapper.getRosterListByCancel(task.getRosterSetId(), cancelledUserId);
        if(CollUtil.isEmpty(rosterList)){
            // No recipients means nothing is sent, and this counts as success.
            return true;
        }
        String msgContent = DictBizCache
            .getValue("thirdpart_message_template", "signIn_cancel");
        // Fills three placeholders: the task name, the cancel date as yyyy-MM-dd, and the slot's
        // start and end times joined by a hyphen.
        msgContent = msgContent.replace("{taskName}", task.getTaskName())
            .replace("{date}", DateUtil.format(cancelled.getCancelDate(), "yyyy-MM-dd"))
            .replace("{slot}", StringUtil.format("{}-{}", slot.getStartTime(), slot.getEndTime()));
        MessageVO message = new MessageVO();
        // The task's reminder mode selects the delivery channel, which is passed through as it is.
        message.setTypes(task.getMsgRemindMode());
        message.setContent(msgContent);
        return signinMessageService.sendMsgByList(message, rosterList);
    }
}
