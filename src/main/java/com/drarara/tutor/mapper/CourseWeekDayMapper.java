package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.CourseWeekDay;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 课程周 Mapper 接口
 * </p>
 *
 */
public interface CourseWeekDayMapper extends BaseMapper<CourseWeekDay> {

  /**
   * 清空当前学年学期课程周表
   *
   * @param schoolYear
   * @param term
   * @return
   */
  Integer deleteAll(@Param("schoolYear") String schoolYear, @Param("schoolTerm") String term);
}
