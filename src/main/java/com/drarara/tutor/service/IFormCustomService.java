package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.FormCustom;
import com.drarara.tutor.vo.FormCustomVO;

import org.springblade.core.mp.basic.BasicService;

/**
 * Service for custom forms. saveOrUpdateForm returns the id of the saved form. getFormDetail works
 * from an entity the caller already holds, and getFormDetailById works from just its id.
 */
public interface IFormCustomService extends BasicService<FormCustom> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param formCustom
	 * @return
	 */
	IPage<FormCustomVO> selectFormCustomPage(IPage<FormCustomVO> page, FormCustomVO formCustom);

	/**
	 * 保存表单
	 * @param form
	 * @return
	 */
	Long saveOrUpdateForm(FormCustomVO form);

	/**
	 * 获取表单详细信息
	 * @param formCustom
	 * @return
	 */
	FormCustomVO getFormDetail(FormCustom formCustom);

	/**
	 * 获取表单详情
	 * @param id
	 * @return
	 */
	FormCustomVO getFormDetailById(Long id);
}
