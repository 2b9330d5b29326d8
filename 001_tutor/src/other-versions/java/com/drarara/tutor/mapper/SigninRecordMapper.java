/*
 * Declares sign-in record queries on top of the generic CRUD that BaseMapper gives for
 * SigninRecord. The added methods read per-person histories and count sign-ins. They also list
 * people who have not signed or not executed, build department and class statistics, and export.
 * Most filters arrive in a StatisticsVO named query. Task, slot, roster-set, executor-set and user
 * ids travel as separately named parameters, so one statement can combine them. Paged variants
 * take an IPage first and return that page's rows, while MyBatis-Plus fills in the total.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.dto.SigninRecordDTO;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SigninTaskTotalVO;
import com.drarara.tutor.vo.StatisticsVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 签到情况详情表 Mapper 接口
 */
public interface SigninRecordMapper extends BaseMapper<SigninRecord> {

	/**
	 * 获取某人的日常签到记录
	 * @param studentId 签到对象ID
	 * @param taskId 签到任务ID
	 * @param month 按月查询（yyyy-MM）
	 * @return
	 */
	List<SigninRecordVO> getRecordList(@Param("studentId") Long studentId,
									   @Param("taskId") Long taskId,
									   @Param("month") String month);

	/**
	 * 获取某个人的日常签到记录，按月份条件查询月份列表
	 * @param studentId
	 * @param taskId
	 * @return
	 */
	List<String> getMonthList(@Param("studentId") Long studentId,
							  @Param("taskId") Long taskId);

	/**
	 * 统计签到人次
	 *
	 * @param taskId
	 * @param slotId
	 * @param date
	 * @param setId
	 * @param userId
	 * @return
	 */
	Map<String, String> getCntSigin(@Param("taskId") Long taskId, @Param("slotId") Long slotId, @Param("date") String date,
									@Param("setId") Long setId, @Param("userId") Long userId);

	/**
	 * 获取最近一次签到记录信息
	 * @param taskId
	 * @return
	 */
	SigninRecord getLatestRecord(@Param("taskId") Long taskId);

	/**
	 * Unpaged: every matching row comes back, and the list is empty rather than null when nothing
	 * matches.
	 */
	List<StatisticsVO> getStatisticsDept(@Param("query") StatisticsVO statisticsVO);

	/**
	 * classIds is bound by name, so the statement can iterate over it alongside the query filter.
	 */
	List<StatisticsVO> getStatisticsClass(@Param("query") StatisticsVO statisticsVO, @Param("classIds") List<Long> classIds);

	/**
	 * Takes the same filter pair as getStatisticsClass but yields SigninRecordVO rows rather than
	 * StatisticsVO.
	 */
	List<SigninRecordVO> getRecordByClass(@Param("query") StatisticsVO statisticsVO, @Param("classIds") List<Long> classIds);

	/**
	 * 根据任务ID获取签到日期列表
	 * @param taskId
	 * @return
	 */
	List<String> getDateListByTask(@Param("taskId") Long taskId);

	/**
	 * 根据签到执行者和花名册ID统计实际签到人次
	 * @param executorSetId
	 * @param rosterSetId
	 * @return
	 */
	Map<String,String> getCntStatExecutor(@Param("executorSetId") Long executorSetId,
										  @Param("rosterSetId") Long rosterSetId);

	/**
	 * This is a single-value select, so it returns null when no row comes back and must be
	 * null-checked before unboxing to int. If more than one row comes back, MyBatis throws
	 * TooManyResultsException.
	 */
	Integer getCntExecuted(@Param("rosterSetId") Long rosterSetId, @Param("userId") Long userId);

	Integer getCntRoster(@Param("setId") Long setId, @Param("userId") Long userId);

	/**
	 * Unlike getUnSignedListByTask, it takes no date, slot or user, only the executor and roster
	 * set ids.
	 */
	List<String> getUnExecutedListByTask(@Param("executorSetId") Long executorSetId, @Param("rosterSetId") Long rosterSetId);

	/**
	 * Every filter is a separately named parameter, and date travels as a String rather than a
	 * Date.
	 */
	List<String> getUnSignedListByTask(@Param("taskId") Long taskId, @Param("date") String date,
									   @Param("slotId") Long slotId,
									   @Param("rosterSetId") Long rosterSetId, @Param("userId") Long userId);

	/**
	 * Because the return type is IPage, MyBatis-Plus hands back the same page object with records
	 * and total set.
	 */
	IPage<SigninRecordVO> getRecentRecords(IPage<SigninRecordVO> pageIPage, @Param("query") SigninRecordVO signinRecordVO);

	/**
	 * 分页查询已执行情况
	 * @param page
	 * @param statisticsVO
	 * @return
	 */
	List<StatisticsVO> getExecutedPage(IPage<StatisticsVO> page,
									   @Param("query") StatisticsVO statisticsVO,
									   @Param("executorSetId") Long executorSetId,
									   @Param("rosterSetId") Long rosterSetId);

	/**
	 * Pagination reads only the page number and size from the IPage, so its element type does not
	 * shape the StatisticsVO rows.
	 */
	List<StatisticsVO> getSignedPage(IPage<List<Object>> page,
									 @Param("query") StatisticsVO statisticsVO,
									 @Param("rosterSetId") Long rosterSetId,
									 @Param("userId") Long userId);

	/**
	 * 根据签到任务查询出提醒签到用户信息
	 * @param page
	 * @param statisticsVO
	 * @param executorSetId
	 * @return
	 */
	List<StatisticsVO> getExecutorByTask(IPage<StatisticsVO> page,
										 @Param("query") StatisticsVO statisticsVO,
										 @Param("executorSetId") Long executorSetId);

	/**
	 * 根据花名册集合ID和花名册ID获取人员ID集合
	 * @param rosterSetId
	 * @param rosterId
	 * @return
	 */
	List<Long> getContactIdByRoster(@Param("rosterSetId") Long rosterSetId,
										@Param("rosterId") Long rosterId);

	/**
	 * Unpaged: returns SigninTaskTotalVO rows for the query filter.
	 */
	List<SigninTaskTotalVO> getSignedInfo(@Param("query") StatisticsVO statisticsVO);

	List<SigninRecordVO> getRecords(@Param("query") StatisticsVO statisticsVO);

	/**
	 * Paged even though the parameter is named signinRecordVO; it holds a StatisticsVO and is
	 * reached as query.
	 */
	List<SigninRecordVO> getPersonInfoCount(IPage<SigninRecordVO> page, @Param("query") StatisticsVO signinRecordVO);

	/**
	 * Takes and returns TutorStatisticVO, the same shape NotificationPersonMapper.getNoReadList
	 * uses.
	 */
	List<TutorStatisticVO> getSignStatistic(@Param("query") TutorStatisticVO vo);

	/**
     * 导出人员签到情况
     *
     * @param map
     * @param dateList
     * @return
     */
	List<StatisticsVO> exportPerson(@Param("map") Map<String, Object> map, @Param("dateList") List<Map<String, Object>> dateList);

	/**
     * 查询今天签到总人数
     *
     * @return
     */
	List<SigninRecordDTO> getDailySigninedCount(Long id, Date tt);

	/**
     * 查询本月的签到日期（除了已签到的日期）
     *
     * @return
     */
	List<SigninRecordDTO> getMonthNoSigninedByMe(Long id, String strBegin1, String strEnd1,List<Date> dateList);

	/**
     * 查询本月的签到日期
     *
     * @return
     */
	List<SigninRecordDTO> getMonthSigninedByMe(Long id, String month);

	/**
     * 获取tree
     *
     * @return
     */
	List<Map<String,Object>> getSigninTree(Map<String,Object> params);

	/**
     * 获取签到照片
     *
     * @return
     */
	List<Map<String,Object>> getSigninPhoto(Map<String,Object> params);

	/**
     * 根据班级ID获取学生信息
     * @return
     */
	List<Map<String,Object>> getStudentByClassId(Map<String,Object> params);

	/**
	 * 获取老师信息通过学院Id
	 * @return
	 */
	List<Map<String,Object>> getTeacherByDeptId(Map<String,Object> params);

}
