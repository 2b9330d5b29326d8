package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 班级日志类型 Mapper 接口
 *
 */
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
	 * 根据名单id获取可用日志类型列表
	 *
	 * @param rosterId
	 * @return
	 */
	List<JournalType> getTypeListByRosterId(@Param("rosterId") Long rosterId);

}
