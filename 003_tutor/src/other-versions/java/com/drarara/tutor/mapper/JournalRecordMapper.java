package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.vo.JournalRecordVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 班级日志流水 Mapper 接口
 *
 */
public interface JournalRecordMapper extends BaseMapper<JournalRecord> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param journalRecord
	 * @return
	 */
	List<JournalRecordVO> selectJournalRecordPage(IPage page, @Param("query") JournalRecordVO journalRecord);

}
