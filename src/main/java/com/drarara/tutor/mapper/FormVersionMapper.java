/*
 * MyBatis-Plus mapper for form versions. BaseMapper gives generic CRUD, and selectFormVersionPage
 * returns FormVersionVO rows for the requested page, filtered by the object bound as "query".
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.vo.FormVersionVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface FormVersionMapper extends BaseMapper<FormVersion> {

	/**
	 * 表单版本分页列表
	 * @param page
	 * @param query
	 * @return
	 */
	List<FormVersionVO> selectFormVersionPage(IPage page, @Param("query") FormVersionVO query);
}
