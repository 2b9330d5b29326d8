package com.drarara.tutor.service.impl;

import com.drarara.tutor.entity.CourseTime;
import com.drarara.tutor.mapper.CourseTimeMapper;
import com.drarara.tutor.service.ICourseTimeService;

import lombok.extern.slf4j.Slf4j;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 课程时间表 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class CourseTimeServiceImpl extends BasicServiceImpl<CourseTimeMapper, CourseTime> implements ICourseTimeService {

}
