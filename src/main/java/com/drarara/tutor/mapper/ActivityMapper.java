package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Activity;
import com.drarara.tutor.vo.ActivityVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 班主任活动 Mapper 接口
 * </p>
 *
 */
public interface ActivityMapper extends BaseMapper<Activity> {

    /**
     * 根据活动id获取活动详情
     * @param id
     * @return
     */
    ActivityVO getOneDetail(Long id);

    /**
     * 分页查询班主任活动
     * @param page
     * @param activityVO
     * @return
     */
    List<ActivityVO> selectActivityPage(IPage page, @Param("query") ActivityVO activityVO);

    /**
     * 查询我发起的班主任活动
     * @param page
     * @param activityVO
     * @return
     */
    List<ActivityVO> getMyActivity(IPage page, @Param("query")ActivityVO activityVO);
}
