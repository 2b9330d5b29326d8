package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.StatisticsVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 签到记录表 Mapper 接口
 *
 */
public interface SigninRecordMapper extends BaseMapper<SigninRecord> {

	/**
	 * 获取指定学生的签到记录列表
	 *
	 * @param studentId 学生id
	 * @param taskId 任务id
	 * @param month 月份
	 * @return
	 */
	List<SigninRecordVO> getRecordList(@Param("studentId") Long studentId, @Param("taskId") Long taskId, @Param("month") String month);

	/**
	 * 获取指定学生的签到记录月份列表
	 *
	 * @param studentId 学生id
	 * @param taskId 任务id
	 * @return
	 */
	List<String> getMonthList(@Param("studentId") Long studentId, @Param("taskId") Long taskId);

	/**
	 * 获取签到时间范围内的签到记录数量
	 *
	 * @param taskId
	 * @param slotId
	 * @param date
	 * @return
	 */
	Integer getCntSigin(@Param("taskId") Long taskId, @Param("slotId") Long slotId, @Param("date") Date date);

	/**
	 * 根据签到任务ID获取最后一条签到记录
	 *
	 * @param taskId
	 * @return
	 */
    SigninRecord getLatestRecord(@Param("taskId") Long taskId);

	/**
	 * 获取院系维度统计信息
	 *
	 * @param statistics
	 * @return
	 */
	List<StatisticsVO> getStatisticsDept(@Param("query") StatisticsVO statistics);

	/**
	 * 获取班级维度统计信息
	 * @param statistics
	 * @param classIds
	 * @return
	 */
	List<StatisticsVO> getStatisticsClass(@Param("query") StatisticsVO statistics, @Param("classIds") List<Long> classIds);

	/**
	 * 按班级获取签到记录列表
	 * @param statistics
	 * @param classIds
	 * @return
	 */
	List<SigninRecordVO> getRecordByClass(@Param("query") StatisticsVO statistics, @Param("classIds") List<Long> classIds);

	/**
	 * 获取指定任务中的所有日期列表
	 *
	 * @param taskId
	 * @return
	 */
    List<String> getDateListByTask(@Param("taskId") Long taskId);

	/**
	 * 获取签到任务执行人统计信息
	 * @param setId
	 * @return
	 */
	Map getCntStatExecutor(@Param("setId") Long setId);

	/**
	 * 获取指定任务中未执行的日期列表
	 *
	 * @param taskId
	 * @return
	 */
    List<String> getUnExecutedListByTask(@Param("taskId") Long taskId);
}
