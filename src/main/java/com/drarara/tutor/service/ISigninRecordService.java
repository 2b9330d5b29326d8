package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.dto.SigninRecordDTO;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.excel.template.SigninExecutorExportTemplate;
import com.drarara.tutor.excel.template.SigninRecordExportTemplate;
import com.drarara.tutor.vo.SigninMsgVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;
import com.drarara.tutor.vo.StatisticsVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;
import org.springblade.system.vo.DeptTreeVO;

/**
 * Service for sign-in records. Most date arguments are strings in yyyy-MM or yyyy-MM-DD form.
 * getCntStatistics takes a Date instead.
 */
public interface ISigninRecordService extends BasicService<SigninRecord> {

    /**
     * 签到接口
     * @param signinRecord  签到记录
     * @return
     */
    R signIn(SigninRecord signinRecord);

    /**
     * 签到码签到
     * @param code 签到码
     * @return
     */
    R codeSignIn(String code);
    /**
     * 签到记录查询
     * @param studentId 学生id
     * @param taskId 任务id
     * @param month 月份 yyyy-MM
     * @return
     */
    List<SigninRecordVO> getRecordList(Long studentId, Long taskId, String month);
    /**
     * 根据任务获取月份列表
     * @param studentId 学生id
     * @param taskId 任务id
     * @return
     */
    List<String> getMonthList(Long studentId, Long taskId);
    /**
     * 签到校验, 是否重复签到
     * @param taskId 任务id
     * @param slotId 时段id
     * @param userId 用户id
     * @return
     */
    Boolean checkRepeat(Long taskId, Long slotId, Long userId);
    /**
     * 签到校验, 班主任签到任务是否能撤回
     * @param taskId 任务id
     * @param slotId 时段id
     * @param userId 用户id
     * @param countFlag 数据是否存在
     * @return
     */
    boolean checkCancel(Long taskId, Long slotId, Long userId, Boolean countFlag);

    /**
     * 根据参数统计累计
     * 任务、时段、日期、角色
     * 任务：总任务数 签到任务数
     * 时段：时段任务数 时段签到数
     * 日期：日期任务数 日期签到数
     * 角色：个人总任数 个人签到任务数
     * @param taskId 任务id
     * @param date 日期  YYYY-MM-DD
     * @param userId 用户id
     * @return
     */
    Map getCntStatistics(Long taskId, Long slotId, Date date, Long setId, Long userId);

    /**
     * 根据任务id获取最新签到情况
     * @param taskId
     * @return
     */
    SigninRecord getLatestRecord(Long taskId);

    /**
     * 查询最近签到记录
     *
     * @param page
     * @param query
     * @return
     */
    IPage<SigninRecordVO> getRecentRecords(IPage<SigninRecordVO> page, SigninRecordVO query);

    /**
     * 根据任务获取任务历史日期列表
     * @param taskId 任务id
     * @return
     */
    List<String> getDateListByTask(Long taskId);

    /**
     * Returns a boxed Boolean, so a null result must be allowed for before unboxing.
     */
    Boolean changeSign(SigninRecordVO signinRecordVO);

    /**
     * Values come back as strings keyed by column name, in the same shape as the mapper query.
     * Callers parse the numbers themselves.
     */
    Map<String, String> getCntStatExecutor(Long executorSetId, Long rosterSetId);

    /**
     * 获取执行统计详情-已执行人员数量
     * @param rosterSetId
     * @return
     */
    Integer getCntExecuted(Long rosterSetId, Long userId);

    /**
     * 查询当前人员是否在名单集中，即是否需要执行
     * @param rosterSetId
     * @param userId 用户id
     * @return
     */
    Boolean getCntRoster(Long rosterSetId, Long userId);

    /**
     * Takes only the task id. The mapper query of the same name takes executorSetId and
     * rosterSetId instead.
     */
    List<String> getUnExecutedListByTask(Long taskId);

    /**
     * date follows the yyyy-mm-dd form of the mapper. The mapper query also needs rosterSetId and
     * userId, which this signature does not take.
     */
    List<String> getUnSignedListByTask(Long taskId, String date, Long slotId);

    /**
     * Variant of getUnSignedListByTask scoped to one executor, with the same date format.
     */
    List<String> getUnSignedListByExecutorId(Long executorId,String date, Long slotId, Long userId);

    /**
     * 根据参数获取已执行人员列表
     * @param page
     * @param query
     * @return
     */
    IPage<StatisticsVO> getExecutedPage(IPage<StatisticsVO> page, StatisticsVO query);

    /**
     * 获取签到人员列表
     * @param page
     * @param query
     * @param rosterSetId
     * @return
     */
    Map<String, Object> getSignedPage(IPage<List<Object>> page, StatisticsVO query, Long rosterSetId);

    /**
     * 获取执行统计中间层列表
     * @param page 分页对象
     * @param query 查询参数
     * @return
     */
    Map<String, Object> getSignedPageOfAssign(IPage<StatisticsVO> page, StatisticsVO query);

    /**
     * Returns a single Long, while the mapper getContactIdByRoster returns a list. Note the
     * argument order here is (rosterId, userId).
     */
    Long getContactIdByRoster(Long rosterId, Long userId);

    /**
     * 获取签到总人数和签到比例
     * @param query
     * @return
     */
    R getSignedInfo(StatisticsVO query);

    /**
     * 获取签到统计的上部分信息
     * @return
     */
    R getSignStatistic(TutorStatisticVO query);

    /**
     * 签到详情下汇总列表
     *
     * @param page  page
     * @param query ..
     * @return ..
     */
    R getAllSignInfo(IPage<SigninRecordVO> page, StatisticsVO query);

    /**
     * 班主任端签到分页
     */
    List<SigninRecordVO> getPersonInfoCount(IPage<SigninRecordVO> page, StatisticsVO query);

    /**
     * 签到人员导出（模板）
     */
    List<SigninRecordExportTemplate> export(Map<String, Object> param);

    /**
     * 获取月签到人数，比率
     *
     * @param date Date
     * @return Map<String,Object>
     */
    Map<String, Object> getMonthSigninedCount(String date);

    /**
     * 获取月签到列表
     * @param startDate
     * @param endDate
     * @return
     */
    List<SigninRecordDTO> getMonthSigninList(String startDate, String endDate);

    /**
     * Builds rows for the executor Excel export from the same StatisticsVO filter used by the
     * statistics pages.
     */
    List<SigninExecutorExportTemplate> exportExecutorList(StatisticsVO query);

    /**
     * 获得签到树
     * @param treeType
     * @return
     */
    List<DeptTreeVO> getSigninTree(String treeType,Long userId,String role);

    /**
     * 下载签到照片
     * @param request
     * @param response
     * @param param
     * @return
     */
    R imgToZip (HttpServletRequest request, HttpServletResponse response,Map<String,Object> param) throws IOException;
    /**
     * 获得学生树
     * @param params
     * @return
     */
    List<SmartOperationTreeVO> getStudentTree(Map<String, String> params);
    /**
     * 获得老师树
     */
    List<SmartOperationTreeVO> getTeacherTree(Map<String, String> params);

    /**
     * 根据班级Id获取学生
     * @param params
     * @return
     */
    List<Map<String, Object>> getStudentByClassId(Map<String, Object> params);

    /**
     * Map-keyed counterpart of getStudentByClassId; the keys are handed to the XML as they are.
     */
    List<Map<String, Object>> getTeacherByDeptId(Map<String, Object> params);

    /**
     * Map-keyed variant of INotificationPersonService.selectOperation.
     */
    R selectOperation(Map<String,Object> params);

    /**
     * 获取没有签到的人员信息
     * @return
     */
    List<SigninMsgVO> getNotSigninInfo();

}
