package com.drarara.tutor.service;

import com.drarara.tutor.vo.MessageVO;

/**
 * 考勤通知类
 *
 */
public interface ISigninMessageService {

    /**
     * 个人考勤通知
     * @param messageVO
     * @return
     */
    Boolean sendMsgOne(MessageVO messageVO);

    /**
     * 根据任务班级通知某天考勤学生
     * @param messageVO
     * @return
     */
    Boolean sendMsgByClass(MessageVO messageVO);

    /**
     * 根据任务通知所有考勤人员
     * @param messageVO
     * @return
     */
    Boolean sendMsgByTask(MessageVO messageVO);

}
