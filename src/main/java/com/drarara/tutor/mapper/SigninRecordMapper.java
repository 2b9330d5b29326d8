package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.dto.SigninRecordDTO;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.vo.SigninMsgVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SigninTaskTotalVO;
import com.drarara.tutor.vo.StatisticsVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface SigninRecordMapper extends BaseMapper<SigninRecord> {

    /**
     * 根据参数获取签到记录列表
     *
     * @param studentId 学生id
     * @param taskId    任务id
     * @param month     月份 yyyy-MM
     */
    List<SigninRecordVO> getRecordList(@Param("studentId") Long studentId, @Param("taskId") Long taskId,
                                       @Param("month") String month);

    /**
     * 根据任务获取月份列表
     *
     * @param studentId 学生id
     * @param taskId    任务id
     * @return
     */
    List<String> getMonthList(@Param("studentId") Long studentId, @Param("taskId") Long taskId);

    /**
     * 根据参数查询签到累计
     *
     * @param taskId 任务id
     * @param date   签到日期 yyyy-mm-dd
     * @param setId
     * @param userId
     * @return
     */
    Map<String, String> getCntSigin(@Param("taskId") Long taskId, @Param("slotId") Long slotId,
                                    @Param("date") String date, @Param("setId") Long setId,
                                    @Param("userId") Long userId, @Param("selectPersonType") String selectPersonType);


    /**
     * 根据任务id获取最新一条签到信息
     *
     * @param taskId
     * @return
     */
    SigninRecord getLatestRecord(@Param("taskId") Long taskId);

    /**
     * 获取签到统计-学院
     */
    List<StatisticsVO> getStatisticsDept(@Param("query") StatisticsVO query);

    /**
     * classIds is bound as its own parameter, not inside query. The XML therefore reads it as
     * classIds rather than query.classIds.
     */
    List<StatisticsVO> getStatisticsClass(@Param("query") StatisticsVO query,
                                          @Param("classIds") List<Long> classIds);

    /**
     * Takes the same filter and class list as getStatisticsClass but returns record rows rather
     * than StatisticsVO rows.
     */
    List<SigninRecordVO> getRecordByClass(@Param("query") StatisticsVO query,
                                          @Param("classIds") List<Long> classIds);
    /**
     * 根据任务获取日期列表
     * @param taskId 任务id
     * @return
     */
    List<String> getDateListByTask(@Param("taskId")Long taskId);

    /**
     * 获取执行情况统计-签到量
     * @param executorSetId
     * @param rosterSetId
     * @return
     */
    Map<String, String> getCntStatExecutor(@Param("executorSetId") Long executorSetId, @Param("rosterSetId") Long rosterSetId);

    /**
     * 获取已执行人员数量
     *
     * @param rosterSetId 名单集id
     * @param userId 用户id
     * @return
     */
    Integer getCntExecuted(@Param("rosterSetId") Long rosterSetId, @Param("userId") Long userId);

    /**
     * 根据用户id和id集合查询
     * @param setId id集合
     * @param userId 用户id
     * @return
     */
    Integer getCntRoster(@Param("setId") Long setId, @Param("userId") Long userId);

    /**
     * 未执行人员列表
     * @param executorSetId
     * @param rosterSetId
     * @return
     */
    List<String> getUnExecutedListByTask(@Param("executorSetId") Long executorSetId, @Param("rosterSetId") Long rosterSetId);

    /**
     * 根据日期和时段查询未签到名单
     * @param date yyyy-mm-dd
     * @param slotId 时段id
     * @return
     */
    List<String> getUnSignedListByTask(@Param("taskId")Long taskId,@Param("date") String date, @Param("slotId")Long slotId, @Param("rosterSetId") Long rosterSetId, @Param("userId") Long userId);

    /**
     * 查询最近签到记录
     * 
     * @param page
     * @param query
     * @return
     */
    IPage<SigninRecordVO> getRecentRecords(IPage<SigninRecordVO> page,@Param("query") SigninRecordVO query);

    /**
     * 根据任务获取执行情况分页列表
     * @param page 分页参数
     * @param query 查询条件
     * @return
     */
    List<StatisticsVO> getExecutedPage(IPage<StatisticsVO> page, @Param("query") StatisticsVO query, @Param("executorSetId") Long executorSetId, @Param("rosterSetId") Long rosterSetId);

    /**
     * 获取签到人员列表
     * @param page
     * @param query
     * @param rosterSetId 名单集ID
     * @param userId 用户ID
     * @return
     */
    List<StatisticsVO> getSignedPage(IPage<List<Object>> page, @Param("query")StatisticsVO query, @Param("rosterSetId") Long rosterSetId, @Param("userId") Long userId);
    /**
     * 获取执行人员分页列表
     * @param page
     * @param query
     * @return
     */
    List<StatisticsVO> getExecutorByTask(IPage<StatisticsVO> page, @Param("query") StatisticsVO query, @Param("executorSetId") Long executorSetId);
    /**
     * 根据名单集id获取联系人id
     * @param rosterSetId 名单集id
     * @return
     */
    List<Long> getContactIdByRoster(@Param("rosterSetId")Long rosterSetId, @Param("rosterId") Long rosterId);

    /**
     * 获取签到信息
     * @param query
     * @return
     */
    List<SigninTaskTotalVO> getSignedInfo(@Param("query") StatisticsVO query);
    /**
     * 获得所有签到信息
     */
    List<SigninRecordVO> getRecords(@Param("query") StatisticsVO query);

    /**
     * 班主任签到分页
     */
    List<SigninRecordVO> getPersonInfoCount(IPage<SigninRecordVO> page, @Param("query") StatisticsVO query);

    /**
     * 签到统计
     */
    List<TutorStatisticVO> getSignStatistic(@Param("query") TutorStatisticVO query);

    /**
     * 签到人员导出（模板）
     */
    List<StatisticsVO> exportPerson(@Param("map") Map<String, Object> param,
                                    @Param("dateList") List<Map<String, Object>> dateList);
    /**
     * 统计指定的班级的落实情况
     * @param userId
     * @param date
     * @return
     */
    List<SigninRecordDTO>  getDailySigninedCount(Long userId, Date date);
    /**
     * 获取本人当月未签到日期，及未签到日期人员明细
     * @param startDate
     * @param endDate
     * @param dateList
     * @return
     */
    List<SigninRecordDTO> getMonthNoSigninedByMe(Long userId,String startDate,String endDate,List<Date> dateList);
    /**
     * 获取本人当月签到到日期及明细
     */
    List<SigninRecordDTO> getMonthSigninedByMe(Long userId, String startDate);
    /**
     * 获得当前领导得签到树
     * @param params
     * @return
     */
    List<Map<String, Object>> getSigninTree(Map<String, Object> params);

    /**
     * 获取签到图片（按部门/班级）
     * @param param
     * @return
     */
    List<Map<String, Object>> getSigninPhoto(Map<String, Object> param);

    /**
     * Takes a single Map, so the XML reads its keys directly with no prefix. This differs from the
     * NotificationPersonMapper method of the same name, which takes a DTO under "query".
     */
    List<Map<String, Object>> getStudentByClassId(Map<String, Object> params);

    /**
     * Map-keyed like getStudentByClassId above; the keys are read in the XML without a prefix.
     */
    List<Map<String, Object>> getTeacherByDeptId(Map<String, Object> params);

    /**
     * Takes no arguments, so the selection of people is fixed entirely in the XML.
     */
    List<SigninMsgVO> getNotSigninInfo();
}
