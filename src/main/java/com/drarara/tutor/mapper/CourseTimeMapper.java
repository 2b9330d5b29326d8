package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.CourseTime;

/**
 * <p>
 * 课程时间信息 Mapper 接口
 * </p>
 *
 */
public interface CourseTimeMapper extends BaseMapper<CourseTime> {

}
