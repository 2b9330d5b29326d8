/*
 * Declares smart-form version access: generic CRUD from BaseMapper, paged and unpaged listings,
 * and a form id lookup.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.vo.SmartFormVersionVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 智能表单版本表 Mapper 接口
 *
 */
public interface SmartFormVersionMapper extends BaseMapper<SmartFormVersion> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param smartFormVersion
	 * @return
	 */
	List<SmartFormVersionVO> selectSmartFormVersionPage(IPage page, @Param("query") SmartFormVersionVO smartFormVersion);


	/**
	 * Unpaged form of selectSmartFormVersionPage, using the same query filter.
	 */
	List<SmartFormVersionVO> getList(@Param("query") SmartFormVersionVO smartFormVersion);

	/**
	 * Returns a boxed Long that is null when no version row matches.
	 */
	Long getFormId(Long smartFormVersionId);
}
