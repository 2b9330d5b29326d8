package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.vo.JournalRosterVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 班级日志名单 Mapper 接口
 *
 */
public interface JournalRosterMapper extends BaseMapper<JournalRoster> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param journalRoster
	 * @return
	 */
	List<JournalRosterVO> selectJournalRosterPage(IPage page, @Param("query") JournalRosterVO journalRoster);

}
