package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFormTask;
import com.drarara.tutor.vo.SmartFormTaskVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SmartFormTaskMapper extends BaseMapper<SmartFormTask> {

    /**
     * 普通表单获取任务列表
     * @param page
     * @param smartFormTask
     * @param userId
     * @return
     */
    List<SmartFormTaskVO> getPageList(IPage page, @Param("query") SmartFormTaskVO smartFormTask, String userId);

    /**
     * 共享表单获取任务列表
     * @param page
     * @param smartFormTask
     * @param userId
     * @return
     */
    List<SmartFormTaskVO> getPageListByShare(IPage page, @Param("query") SmartFormTaskVO smartFormTask, String userId);

    /**
     * Single-argument select, so MyBatis returns null when no row matches the id.
     */
    SmartFormTaskVO getOneDetail(Long id);

    /**
     * Returns a boxed Long, which is null when no row matches. Unboxing the result without a check
     * can throw.
     */
    Long getVersionVO(Long id);

    /**
     * Returns one VO per id, or null when no row matches.
     */
    SmartFormTaskVO getRangeDateList(Long id);

    /**
     * 获取我的任务分页
     * @param page
     * @param query
     * @return
     */
    List<SmartFormTaskVO> getMyTaskByUserId(IPage page, @Param("query") SmartFormTaskVO query);

}
