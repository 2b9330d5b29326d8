package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFormTask;
import com.drarara.tutor.vo.SmartFormTaskVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 智能表单任务表
 *
 */
public interface SmartFormTaskMapper extends BaseMapper<SmartFormTask> {

	/**
	 *领导的列表查询
	 * @param iPage
	 * @param smartFormTaskVO
	 * @param sortType
	 * @return
	 */
	List<SmartFormTaskVO> getPageList(IPage iPage, @Param("query") SmartFormTaskVO smartFormTaskVO, String sortType);

	/**
	 * 分享方案的列表查询
	 * @param iPage
	 * @param smartFormTaskVO
	 * @param sortType
	 * @return
	 */
	List<SmartFormTaskVO> getPageListByShare(IPage iPage, @Param("query") SmartFormTaskVO smartFormTaskVO, String sortType);

	/**
	 * The id is the only argument, so MyBatis binds it under any name the statement uses; null
	 * when no task matches.
	 */
	SmartFormTaskVO getOneDetail(Long id);

	/**
	 * Returns one VO, so the statement must yield at most one row or MyBatis throws.
	 */
	SmartFormTaskVO getRangeDateList(Long taskId);

	/**
	 * 我的方案的分页查询
	 * @param iPage
	 * @param smartFormTaskVO
	 * @return
	 */
    List<SmartFormTaskVO> getMyTaskByUserId(IPage iPage, @Param("query") SmartFormTaskVO smartFormTaskVO);
}
