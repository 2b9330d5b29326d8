/*
 * Declares the journal type service. It covers paged, full and enabled lists, the current user's
 * types, writability and enabled checks, form submission, edit and handling details, per-user
 * counts, frequency category dictionary items, and VO filling. fillVO returns void, so it can only
 * work by changing the JournalTypeVO it is given.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.DictItemVO;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.vo.JournalTypeCountVO;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface IJournalTypeService extends BasicService<JournalType> {
	/**自定义分页
	 * */
	IPage<JournalTypeVO> selectJournalTypePage(IPage<JournalTypeVO> page, JournalTypeVO journalType);
	/**
	 * 获取全部日志类型列表
	 * */
	List<JournalType> getAllList();
	/**
	 * 获取启用的日志类型列表
	 * */
	List<JournalType> getEnableList();
	/**
	 * 获取我的日志类型列表
	 * */
	List<JournalTypeVO> getMyTypeList(JournalTypeVO journalType);
	/**活动分配判断人员是否可写
	 * */
	boolean checkWritable(Long typeId);
	/**
	 * 判断类型是否已启用
	 * */
	boolean isEnable(JournalType journalType);
	/**
	 * 提交表单
	 * */
	boolean submitType(JournalTypeVO journalType);
	/**根据id获取编辑详情
	 * */
	JournalTypeVO getFormDetailById(Long id);
	/**
	 * 根据id获取办理详情
	 * */
	JournalTypeVO getDetailById(Long id);
	/**
	 * 统计日志类型，以当前用户进行分类
	 * */
	List<JournalTypeCountVO> selectJournalTypeCount(JournalTypeCountVO typeCount);
	/**
	 * 自定义日志类型频率字典分类
	 * */
	List<DictItemVO> getFrequencyCategoryList();
	/**
	 * 填充日志类型VO
	 * */
	void fillVO(JournalTypeVO element);

    R selectCountByUserId(JournalTypeVO type);

	/**
	 * Has the same signature as selectJournalTypeCount, so the two differ only by method name.
	 */
	List<JournalTypeCountVO> selectJournalTypeCountForSXDL(JournalTypeCountVO journalTypeCount);

	/**
	 * Receives the number as a String together with the type id.
	 */
	R setNumber(Long id, String number);
}
