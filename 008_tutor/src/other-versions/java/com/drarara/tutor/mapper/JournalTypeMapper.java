/*
 * Declares database access for journal types. BaseMapper gives generic CRUD, and the custom
 * queries return paged type views, the types tied to one roster, and per-type statistics.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.DictItemVO;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.vo.JournalTypeCountVO;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface JournalTypeMapper extends BaseMapper<JournalType> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param journalType
	 * @return
	 */
	List<JournalTypeVO> selectJournalTypePage(IPage page, @Param("query") JournalTypeVO journalType);

	/**
	 * 获取老师名单相关的记录类型列表
	 * @param rosterId
	 * @return
	 */
	List<JournalTypeVO> getTypeListByRosterId(@Param("rosterId") Long rosterId);

	/**
	 * 记录类型统计
	 * @param query
	 */
	List<JournalTypeCountVO> selectJournalTypeCount(@Param("query") JournalTypeCountVO query);

	/**
	 * Takes the tenant id as a String bound under "tenantId", and returns dictionary items rather
	 * than JournalType rows.
	 */
	List<DictItemVO> selectFrequencyCategoryList(@Param("tenantId") String tenantId);

}
