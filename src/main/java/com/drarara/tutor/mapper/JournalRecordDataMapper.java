/*
 * MyBatis-Plus mapper for journal record data items. It offers inherited BaseMapper CRUD plus one
 * paged query returning JournalRecordDataVO rows, filtered by the object bound as "query".
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecordData;
import com.drarara.tutor.vo.JournalRecordDataVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface JournalRecordDataMapper extends BaseMapper<JournalRecordData> {

	/**
	 * 自定义数据记录项分页
	 * @param page
	 * @param query
	 * @return
	 */
	List<JournalRecordDataVO> selectJournalRecordDataPage(IPage page, @Param("query") JournalRecordDataVO query);
}
