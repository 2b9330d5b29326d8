/*
 * Declares course-student lookups: the students of one course, taken with a page argument, and the
 * classes that course covers.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.drarara.tutor.entity.CourseStudent;
import com.drarara.tutor.vo.CourseStudentVO;

import java.util.List;

/**
 * Extends the MyBatis-Plus IService directly rather than BasicService.
 */
public interface ICourseStudentService extends IService<CourseStudent> {
    /**
     * 获取该课程所有学生
     * @param page
     * @param courseId
     * @return
     */
    List<CourseStudentVO> selectStudentPage(IPage page, Long courseId);

    /**
     * 获取该课程下的班级列表
     * @param courseId
     * @return
     */
    List<CourseStudentVO> selectClassList(Long courseId);
}
