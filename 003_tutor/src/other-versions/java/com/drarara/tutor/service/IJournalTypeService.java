package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;

/**
 * 导师日志类型 服务类
 *
 */
public interface IJournalTypeService extends BasicService<JournalType> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param journalType
	 * @return
	 */
    IPage<JournalTypeVO> selectJournalTypePage(IPage<JournalTypeVO> page, JournalTypeVO journalType);

	/**
	 * 获取所有日志类型列表
	 * @return
	 */
	List<JournalType> getAllList();

	/**
	 * 获取启用日志类型列表
	 * @return
	 */
	List<JournalType> getEnableList();

	/**
	 * 根据当前用户获取日志列表-条目模块
	 * @return
	 */
	List<JournalType> getMyTypeList();
}
