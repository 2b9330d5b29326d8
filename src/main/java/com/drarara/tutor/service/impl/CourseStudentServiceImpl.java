/*
 * Passes course roster and class lookups straight to CourseStudentMapper. CourseServiceImpl uses
 * it for course student pages, full student lists and the class names it joins for each course.
 */
package com.drarara.tutor.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.drarara.tutor.entity.CourseStudent;
import com.drarara.tutor.mapper.CourseStudentMapper;
import com.drarara.tutor.service.ICourseStudentService;
import com.drarara.tutor.vo.CourseStudentVO;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 课程班级学生关系表 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class CourseStudentServiceImpl extends ServiceImpl<CourseStudentMapper, CourseStudent> implements ICourseStudentService {

	/**
	 * page may be null, as selectStudentList passes it, and the mapper receives it unchanged.
	 */
	@Override
	public List<CourseStudentVO> selectStudentPage(IPage page, Long courseId) {
		return baseMapper.selectStudentPage(page, courseId);
	}

	@Override
	public List<CourseStudentVO> selectClassList(Long courseId) {
		return baseMapper.selectClassList(courseId);
	}
}
