package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.DictItemVO;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.vo.JournalTypeCountVO;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;

/**
 * Service for record types. checkWritable tells whether a type has had tasks created and may still
 * be edited. fillVO fills redundant fields on the given VO in place and returns nothing.
 * getFormDetailById serves the edit page.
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
	 * 获取所有类型
	 * @return
	 */
	List<JournalType> getAllList();

	/**
	 * 获取启用类型
	 * @return
	 */
	List<JournalType> getEnableList();

	/**
	 * 获取老师名单相关的记录类型列表
	 * @return
	 */
	List<JournalTypeVO> getMyTypeList();

	/**
	 * 是否创建过任务、是否可编辑
	 * @param id
	 * @return
	 */
	boolean checkWritable(Long id);

	/**
	 * 是否启用
	 * @param journalType
	 * @return
	 */
	boolean isEnable(JournalType journalType);

	/**
	 * 保存
	 * @param journalType
	 * @return
	 */
	boolean submitType(JournalTypeVO journalType);

	/**
	 * 获取详细信息（编辑页表单展示用）
	 * @param id
	 * @return
	 */
	JournalTypeVO getFormDetailById(Long id);

	/**
	 * 获取详细信息
	 * @param id
	 * @return
	 */
	JournalTypeVO getDetailById(Long id);

	/**
	 * 记录类型统计
	 * @param query
	 */
	List<JournalTypeCountVO> selectJournalTypeCount(JournalTypeCountVO query);

	/**
	 * 从数据字典获取时间维度
	 * @return
	 */
	List<DictItemVO> getFrequencyCategoryList();

	/**
	 * 填充冗余字段
	 * @param journalType
	 */
	void fillVO(JournalTypeVO journalType);

}
