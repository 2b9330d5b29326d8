/*
 * Declares the journal roster service. It covers paged roster listing, submitting a sign-off,
 * fetching one roster entry, and picking teaching teachers, either paged or split into added and
 * not-yet-added. The teacher page and the not-added lookup each have an SXDL variant.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.vo.JournalPersonnelVO;
import com.drarara.tutor.vo.JournalRosterVO;

import org.springblade.core.tool.api.R;

/**
 * Extends the MyBatis-Plus IService rather than BasicService.
 */
public interface IJournalRosterService extends IService<JournalRoster> {
	/**
	 * 分页
	 * */
	IPage<JournalRosterVO> selectJournalRosterPage(IPage<JournalRosterVO> page, JournalRosterVO journalRoster);

	/**
	 * 提交签收
	 * */
	boolean submitRoster(JournalRosterVO journalRoster);

	/**
	 * Takes two Long arguments, id and id1, of the same type, so passing them in swapped order
	 * still compiles.
	 */
	JournalRosterVO selectJournalRosterOne(Long id, Long id1);
	/**
	 * 获取教学老师
	 * */
	IPage<JournalPersonnelVO> getTeacherPage(IPage<JournalPersonnelVO> page, PersonnelSetVO personnelSet);
	/**
	 * 获取教学老师
	 * */
	IPage<JournalPersonnelVO> getTeacherPageForSXDL(IPage<JournalPersonnelVO> page, PersonnelSetVO personnelSet);
	/**
	 * 查询已经添加的教学老师
	 * */
	R selectByIds(PersonnelSetVO personnelSet);
	/**
	 * 获取未添加的教学老师
	 * */
	R selectByCondition(PersonnelSetVO personnelSet);
	/**
	 * 获取未添加的教学老师
	 * */
	R selectByConditionForSXDL(PersonnelSetVO personnelSet);
}
