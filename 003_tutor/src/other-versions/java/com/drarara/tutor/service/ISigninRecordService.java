package com.drarara.tutor.service;

import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.vo.MessageVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.StatisticsVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * 签到记录 服务类
 *
 */
public interface ISigninRecordService extends BasicService<SigninRecord> {

    /**
     * 签到保存,状态修改
     * @param signinRecord
     * @return
     */
    R signIn(SigninRecord signinRecord);

    /**
     * 该任务下该选手或考勤组的签到记录
     * @param taskId
     * @param rosterId 选手id或考勤组id
     * @param type 1-个人签到 2-考勤组签到
     * @return
     */
     List<SigninRecordVO> getRecordList(Long taskId, Long rosterId, String type);

    /**
     * 获取月份列表
     * @param rosterId
     * @param taskId
     * @return
     */
    List<String> getMonthList(Long rosterId, Long taskId);

    /**
     * 校验是否重复
     * @return
     */
    Boolean checkRepeat(Long taskId, Long rosterId, Long timeSlot);

    /**
     * 该任务的考勤完成情况统计
     * @param taskId
     * @return
     */
    Integer getCntStatistics(Long taskId, Long rosterId, Date date);

    /**
     * 获取签到选手当前执行中的任务签到状态
     * @param rosterId
     * @return
     */
    SigninRecord getLatestRecord(Long rosterId);

    /**
     * Department and class statistics both read their filter from the same StatisticsVO.
     */
    List<StatisticsVO> getStatisticsDept(StatisticsVO cond);

    List<StatisticsVO>getStatisticsClass(StatisticsVO cond);

    List<String> getDateListByTask(Long taskId);

    /**
     * 获取该班级下,该时间段的考勤名单
     * @param cond
     * @return
     */
    Map getRecordByClass(StatisticsVO cond);

    /**
     * 修改考勤信息
     */
    Boolean changeSign(SigninRecordVO vo);

    /**
     * 根据班级id拿到接收通知的选手名单
     * @param messageVO
     * @return
     */
    List<String> getStudentNoListByClass(MessageVO messageVO);

    /**
     * 签到统计--考勤组
     * @param taskId
     * @return
     */
    Map getCntStatExecutor(Long taskId);

    /**
     * The returned numbers are joined with commas into one recipient string by
     * SigninMessageServiceImpl.sendMsgByTask, so no entry may contain a comma. A null or empty
     * list means no message is sent.
     */
    List<String> getUnExecutedListByTask(Long taskId);
}
