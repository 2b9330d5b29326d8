package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.dto.SigninRecordDTO;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.excel.template.SigninExecutorExportTemplate;
import com.drarara.tutor.excel.template.SigninRecordExportTemplate;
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
 * Sign-in record service with CRUD from BasicService. Ids are typed inconsistently. rosterId is
 * Long in getRecordList, checkRepeat and checkCancel but a String in getUnSignedListByTask and
 * getUnSignedListByExecutorId, so callers convert before calling. checkRepeat, changeSign and
 * getCntRoster return Boolean and getCntExecuted returns Integer, so each may be null by type,
 * while checkCancel returns a primitive boolean. getSignedPage takes IPage<List<Object>> and
 * getSignedPageOfAssign takes IPage<StatisticsVO>, yet both return a Map, not a page. imgToZip
 * receives the servlet request and response and declares IOException, so callers must handle I/O
 * failure.
 */
public interface ISigninRecordService extends BasicService<SigninRecord> {
    /**
     * 手动签到
     * @param params
     * @return
     */
    R signIn(SigninRecord params);

    /**
     * 获取二维码上的code，调用微信接口完成签到
     * @param params
     * @return
     */
    R codeSignIn(String params);

    /**
     * 获取不同时间列表
     * @param params
     * @return
     */
    List<SigninRecordVO> getRecordList(Long taskId, Long rosterId, String params);

    /**
     * 获取不同月列表
     * @param taskId
     * @return
     */
    List<String> getMonthList(Long taskId, Long id);

    /**
     * 根据一个执行者是否重复签到
     * @param taskId
     * @return
     */
    Boolean checkRepeat(Long taskId, Long id, Long rosterId);

    /**
     * 判断当前日期是否可签退
     * @param taskId
     * @param id
     * @return
     */
    boolean checkCancel(Long taskId, Long id, Long rosterId, Boolean isAssign);

    /**
     * 根据日期获取个人所有次签到统计（签到情况-个人签到）
     * @param taskId
     * @param id
     * @return
     */
    Map getCntStatistics(Long taskId, Long id, Date params, Long rosterId, Long roleId);

    /**
     * 获取最新的签到记录
     * @param id
     * @return
     */
    SigninRecord getLatestRecord(Long id);

    /**
     * 获取最近七天签到记录
     * @param page
     * @param signinRecord
     * @return
     */
    IPage<SigninRecordVO> getRecentRecords(IPage<SigninRecordVO> page, SigninRecordVO signinRecord);

    /**
     * 根据任务id获取日期列表
     * @param taskId
     * @return
     */
    List<String> getDateListByTask(Long taskId);

    /**
     * 根据条件补签或撤回操作
     * @param signinRecord 签到记录
     * @return
     */
    Boolean changeSign(SigninRecordVO signinRecord);

    /**
     * 查看日历中某日的执行情况统计，老师视角
     * @param taskId
     * @param rosterId
     * @return
     */
    Map<String, String> getCntStatExecutor(Long taskId, Long rosterId);

    /**
     * 获取该任务已执行人数
     * @param taskId
     * @param params
     * @return
     */
    Integer getCntExecuted(Long taskId, Long params);

    /**
     * 获取该执行者的执行情况
     * @param taskId
     * @param params
     * @return
     */
    Boolean getCntRoster(Long taskId, Long params);

    /**
     * 根据任务id获取所有未标记日历已执行任务的id
     * @param taskId
     * @return
     */
    List<String> getUnExecutedListByTask(Long taskId);

    /**
     * 获取尚未签到的日期
     * @param taskId 任务id
     * @param rosterId 用户id
     * @return
     */
    List<String> getUnSignedListByTask(Long taskId, String rosterId, Long deptId);

    /**
     * 获取尚未签到的日期
     * @param taskId 任务id
     * @param rosterId 用户id
     * @param deptId 设置id
     * @return
     */
    List<String> getUnSignedListByExecutorId(Long taskId, String rosterId, Long deptId, Long assignId);

    /**
     * 分页获取已执行信息
     * @param page
     * @param params
     * @return
     */
    IPage<StatisticsVO> getExecutedPage(IPage<StatisticsVO> page, StatisticsVO params);

    /**
     * 分页获取已签到信息
     * @param page
     * @param params
     * @return
     */
    Map<String, Object> getSignedPage(IPage<List<Object>> page, StatisticsVO params, Long id);

    /**
     *  分页获取某一任务的签到情况
     * @param params
     * @return
     */
    Map<String, Object> getSignedPageOfAssign(IPage<StatisticsVO> page, StatisticsVO params);

    /**
     * 根据rosterId获取记录的contactId
     * @param rosterId
     * @param id
     * @return
     */
    Long getContactIdByRoster(Long rosterId, Long id);

    /**
     * 获取签到人员详细信息
     * @param params
     * @return
     */
    R getSignedInfo(StatisticsVO params);

    /**
     * 签到次数统计
     * @param params
     * @return
     */
    R getSignStatistic(TutorStatisticVO params);

    /**
     * 获取所有签到信息
     * @param page
     * @param params
     * @return
     */
    R getAllSignInfo(IPage<SigninRecordVO> page, StatisticsVO params);

    /**
     * 获取人员签到次数
     * @param page
     * @param params
     * @return
     */
    List<SigninRecordVO> getPersonInfoCount(IPage<SigninRecordVO> page, StatisticsVO params);

    /**
     * 获取签到相关信息列表
     * @param params
     * @return
     */
    List<SigninRecordExportTemplate> export(Map<String, Object> params);

    /**
     * 获取本月签到情况统计
     * @param params
     * @return
     */
    Map<String, Object> getMonthSigninedCount(String params);

    /**
     * 获取本月签到签退列表
     * @param params
     * @param monthDays
     * @return
     */
    List<SigninRecordDTO> getMonthSigninList(String params, String monthDays);

    /**
     * 导出执行者信息
     * @param params
     * @return
     */
    List<SigninExecutorExportTemplate> exportExecutorList(StatisticsVO params);

    /**
     * 根据部门和班级部门树筛选人员
     * @param classId 学院id
     * @param deptId 部门id
     * @param params 关键字
     * @return
     */
    List<DeptTreeVO> getSigninTree(String classId, Long deptId, String params);

    /**
     * 返回图片压缩包
     * @param request
     * @param response
     * @param params
     * @return
     * @throws IOException
     */
    R imgToZip(HttpServletRequest request, HttpServletResponse response, Map<String, Object> params) throws IOException;

    /**
     * These tree queries take loose String maps rather than a DTO, so missing or misspelt keys are
     * not caught at compile time.
     */
    List<SmartOperationTreeVO> getStudentTree(Map<String, String> params);

    List<SmartOperationTreeVO> getTeacherTree(Map<String, String> params);

    /**
     * Takes Map<String, Object>, whereas the tree methods above take Map<String, String>.
     */
    List<Map<String, Object>> getStudentByClassId(Map<String, Object> params);

    List<Map<String, Object>> getTeacherByDeptId(Map<String, Object> params);

    /**
     * The parameter is named personDTO but is a plain map. The result is an untyped R.
     */
    R selectOperation(Map<String, Object> personDTO);
}
