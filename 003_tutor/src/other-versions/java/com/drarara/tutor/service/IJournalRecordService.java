package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.vo.JournalRecordVO;

import org.springblade.core.mp.basic.BasicService;

/**
 * 導師日誌輔導或預約記錄 服务类
 *
 */
public interface IJournalRecordService extends BasicService<JournalRecord> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param journalRecord
	 * @return
	 */
    IPage<JournalRecordVO> selectJournalRecordPage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);



}
