package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.vo.JournalRecordVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface JournalRecordMapper extends BaseMapper<JournalRecord> {

	/**
	 * 根据类型汇总信息分页
	 * @param page
	 * @param query
	 * @return
	 */
	List<JournalRecordVO> selectJournalRecordTypePage(IPage page, @Param("query") JournalRecordVO query);

	/**
	 * 审批列表分页
	 * @param page
	 * @param query
	 * @param deptIdList
	 * @return
	 */
	List<JournalRecordVO> selectJournalRecordApprovePage(IPage page, @Param("deptIdList") List<Long> deptIdList, @Param("query") JournalRecordVO query);

	/**
	 * 记录次数统计分页
	 * @param page
	 * @param query
	 * @param deptIdList
	 * @return
	 */
	List<JournalRecordVO> selectJournalRecordCountPage(IPage page, @Param("deptIdList") List<Long> deptIdList, @Param("query") JournalRecordVO query);

	/**
	 * 获取学院、教师、类型汇总信息
	 * @param query
	 * @return
	 */
	JournalRecordVO selectCountByUserAndType(@Param("query") JournalRecordVO query);

	/**
	 * 获取记录单
	 * @param query
	 * @return
	 */
	List<JournalRecordVO> selectJournalRecordDetailList(@Param("query") JournalRecordVO query);

}
