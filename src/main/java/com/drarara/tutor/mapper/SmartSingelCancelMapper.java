/*
 * Adds a cancel-list query to BaseMapper's CRUD on SmartSingelCancel.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.vo.SmartSingelCancelVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *  Mapper 接口
 */
public interface SmartSingelCancelMapper extends BaseMapper<SmartSingelCancel> {

	/**
	 * Unpaged; the list is empty when nothing matches.
	 */
	List<SmartSingelCancelVO> selectCancelList(@Param("query") SmartSingelCancelVO smartSingelCancelVO);

}
