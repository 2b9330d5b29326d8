package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.CourseStudent;
import com.drarara.tutor.vo.CourseStudentVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 课程学生信息 Mapper 接口
 * </p>
 *
 */
public interface CourseStudentMapper extends BaseMapper<CourseStudent> {
  /**
   * 课程学生集合查询
   *
   * @param page
   * @param courseId
   * @return
   */
  List<CourseStudentVO> selectStudentPage(IPage page,@Param("courseId") Long courseId);

  /**
   * 课程班级集合查询
   *
   * @param courseId
   * @return
   */
  List<CourseStudentVO> selectClassList(@Param("courseId") Long courseId);
}
