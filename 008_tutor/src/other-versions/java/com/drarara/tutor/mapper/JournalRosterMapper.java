/*
 * Declares database access for teacher journal rosters. BaseMapper supplies generic CRUD, and the
 * added queries return view objects for paged roster lists, a single roster lookup by user and
 * type, and teacher listings.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.vo.JournalPersonnelVO;
import com.drarara.tutor.vo.JournalRosterVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface JournalRosterMapper extends BaseMapper<JournalRoster> {

	/**
	 * 名单分页
	 * @param page
	 * @param query
	 * @return
	 */
	List<JournalRosterVO> selectJournalRosterPage(IPage page, @Param("deptIdList") List<Long> deptIdList, @Param("query") JournalRosterVO query);

	/**
	 * 获取老师的记录名单id
	 * @param userId
	 * @param typeId
	 * @return
	 */
	JournalRosterVO selectJournalRosterOne(@Param("userId") Long userId, @Param("typeId") Long typeId);

	/**
	 * The teacher queries share one PersonnelSetVO filter bound as "query". The page variant also
	 * takes an IPage for paging, while getTeacherList takes none.
	 */
	List<JournalPersonnelVO> getTeacherPage(IPage<JournalPersonnelVO> page, @Param("query")PersonnelSetVO query);
	List<JournalPersonnelVO> getTeacherList(@Param("query")PersonnelSetVO query);

}
