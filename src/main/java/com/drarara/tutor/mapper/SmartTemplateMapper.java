/*
 * Adds a paged template listing to BaseMapper's CRUD on SmartTemplate.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartTemplate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 表单模板mapper接口
 *
 */
public interface SmartTemplateMapper extends BaseMapper<SmartTemplate> {

	/**
	 * Typed page: rows for the requested page come back, and the total is set on the page.
	 */
	List<SmartTemplate> selectTemplatePage(IPage<SmartTemplate> page, @Param("query")SmartTemplate smartTemplate);
}
