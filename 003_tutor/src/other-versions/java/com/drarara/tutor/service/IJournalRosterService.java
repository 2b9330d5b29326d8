package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.vo.JournalRosterVO;

import org.springblade.core.mp.basic.BasicService;

/**
 * 導師日誌名册(辅导老师和学生关系) 服务类
 *
 */
public interface IJournalRosterService extends BasicService<JournalRoster> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param journalRoster
	 * @return
	 */
    IPage<JournalRosterVO> selectJournalRosterPage(IPage<JournalRosterVO> page, JournalRosterVO journalRoster);


}
