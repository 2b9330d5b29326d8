package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartShareGroup;
import com.drarara.tutor.vo.SmartShareGroupVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 分享组 Mapper 接口
 *
 */
public interface SmartShareGroupMapper extends BaseMapper<SmartShareGroup> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param id
	 * @return
	 */
	List<SmartShareGroupVO> getDetailList(IPage page, Long id);

	/**
	 * 创建的分享组
	 * @param page
	 * @param smartShareGroupVO
	 * @return
	 */
    List<SmartShareGroupVO> shareGroupByCreate(IPage page,@Param("query") SmartShareGroupVO smartShareGroupVO);

	/**
	 * 我加入的分享组
	 * @param page
	 * @param smartShareGroupVO
	 * @return
	 */
    List<SmartShareGroupVO> shareGroupByJoin(IPage page,@Param("query") SmartShareGroupVO smartShareGroupVO);

    /**
	 * 获取我创建和我加入的全部分享组
	 * @param createUser
	 * @param personId
	 * @return
	 */
	List<SmartShareGroupVO> getGroupByCreateOrJoin(Long createUser, Long personId);

}
