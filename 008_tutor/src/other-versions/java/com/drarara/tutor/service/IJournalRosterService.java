/*
 * Service contract for teacher rosters on MyBatis-Plus IService. It covers paged roster listing,
 * saving or editing a roster, a lookup by user and type, and teacher selection.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.vo.JournalPersonnelVO;
import com.drarara.tutor.vo.JournalRosterVO;

import org.springblade.core.tool.api.R;

public interface IJournalRosterService extends IService<JournalRoster> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param journalRoster
	 * @return
	 */
	IPage<JournalRosterVO> selectJournalRosterPage(IPage<JournalRosterVO> page, JournalRosterVO journalRoster);

	/**
	 * 保存/编辑老师名单
	 * @param roster
	 * @return
	 */
	boolean submitRoster(JournalRosterVO roster);

	/**
	 * 获取老师的记录名单id
	 * @param userId
	 * @param typeId
	 * @return
	 */
	JournalRosterVO selectJournalRosterOne(Long userId, Long typeId);

	IPage<JournalPersonnelVO> getTeacherPage(IPage<JournalPersonnelVO> page, PersonnelSetVO query);
	/**
	 * Both selectors take a PersonnelSetVO and return the untyped R response wrapper, so callers
	 * get a result envelope rather than a plain list.
	 */
	R selectByIds(PersonnelSetVO query);
	R selectByCondition(PersonnelSetVO query);

}
