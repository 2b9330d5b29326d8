/*
 * Exposes a bulk delete of CourseWeekDay rows for one school year and term, which createCourseWeek
 * calls before saving the term's day rows again.
 */
package com.drarara.tutor.service.impl;

import com.drarara.tutor.entity.CourseWeekDay;
import com.drarara.tutor.mapper.CourseWeekDayMapper;
import com.drarara.tutor.service.ICourseWeekDayService;

import lombok.extern.slf4j.Slf4j;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 课程周日表 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class CourseWeekDayServiceImpl extends BasicServiceImpl<CourseWeekDayMapper, CourseWeekDay> implements ICourseWeekDayService {

	/**
	 * The mapper's count is returned as is, and createCourseWeek does not read it.
	 */
	@Override
	public Integer deleteAll(String schoolYear, String schoolTerm) {
		return baseMapper.deleteAll(schoolYear, schoolTerm);
	}
}
