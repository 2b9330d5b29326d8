/*
 * Exposes a bulk delete of CourseWeek rows for one school year and term, which createCourseWeek
 * calls before saving the term's rebuilt weeks.
 */
package com.drarara.tutor.service.impl;

import com.drarara.tutor.entity.CourseWeek;
import com.drarara.tutor.mapper.CourseWeekMapper;
import com.drarara.tutor.service.ICourseWeekService;

import lombok.extern.slf4j.Slf4j;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 课程周次表 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class CourseWeekServiceImpl extends BasicServiceImpl<CourseWeekMapper, CourseWeek> implements ICourseWeekService {

	/**
	 * The mapper's return value is passed back unchanged, and createCourseWeek ignores it.
	 */
	@Override
	public Integer deleteAll(String schoolYear, String schoolTerm) {
		return baseMapper.deleteAll(schoolYear, schoolTerm);
	}
}
