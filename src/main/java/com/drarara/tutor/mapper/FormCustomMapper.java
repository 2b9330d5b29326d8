/*
 * MyBatis-Plus mapper for custom forms. BaseMapper gives generic CRUD, and selectFormCustomPage
 * returns FormCustomVO rows for one page, filtered by the object bound as "query".
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.FormCustom;
import com.drarara.tutor.vo.FormCustomVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface FormCustomMapper extends BaseMapper<FormCustom> {

	/**
	 * 表单分页列表
	 * @param page
	 * @param query
	 * @return
	 */
	List<FormCustomVO> selectFormCustomPage(IPage page, @Param("query") FormCustomVO query);
}
