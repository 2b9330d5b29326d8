/*
 * Service contract for journal record data items on MyBatis-Plus IService. It covers paged
 * listing, batch deletion by id list, and saving item JSON from a whole JournalRecord. Deletion
 * reports through the untyped R wrapper, while saving returns a plain boolean.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.entity.JournalRecordData;
import com.drarara.tutor.vo.JournalRecordDataVO;

import java.util.List;

import org.springblade.core.tool.api.R;

public interface IJournalRecordDataService extends IService<JournalRecordData> {

	/**
	 * 自定义数据记录项分页
	 *
	 * @param page
	 * @param journalRecordData
	 * @return
	 */
	IPage<JournalRecordDataVO> selectJournalRecordDataPage(IPage<JournalRecordDataVO> page, JournalRecordDataVO journalRecordData);

	/**
	 * 根据id批量删除
	 * @param ids
	 * @return
	 */
	R deleteByIds(List<Long> ids);

	/**
	 * 保存记录项json
	 * @param record
	 * @return
	 */
	boolean submitRecordData(JournalRecord record);
}
