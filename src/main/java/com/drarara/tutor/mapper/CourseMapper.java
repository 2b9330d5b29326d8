package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Course;
import com.drarara.tutor.entity.CourseView;
import com.drarara.tutor.entity.CourseWeek;
import com.drarara.tutor.excel.template.ClassroomStudentExportTemplate;
import com.drarara.tutor.vo.CourseVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 课程信息 Mapper 接口
 * </p>
 *
 */
public interface CourseMapper extends BaseMapper<Course> {

    /**
     * 课程表查询
     *
     * @param courseVO
     * @return
     */
    List<CourseVO> selectCourseTable(@Param("query") CourseVO courseVO);

    /**
     * 课程名称集合查询
     *
     * @param courseVO
     * @return
     */
    List<CourseVO> selectCourseNameList(@Param("query") CourseVO courseVO);

    /**
     * 课程周接口
     *
     * @return
     */
    CourseWeek getCurrentWeek();

    /**
     * 周集合查询
     *
     * @param courseWeek
     * @return
     */
    List<CourseWeek> selectCourseWeekList(@Param("query") CourseWeek courseWeek);

    /**
     * 课程查询
     *
     * @param page
     * @param courseVO
     * @return
     */
    List<CourseVO> selectCoursePage(IPage page, @Param("query") CourseVO courseVO);

    /**
     * 课程导出数据
     *
     * @param courseId
     * @return
     */
    List<ClassroomStudentExportTemplate> selectStudentExportData(@Param("courseId") Long courseId);

    /**
     * 课程视图信息查询
     *
     * @return
     */
    List<CourseView> selectCourseViewList();

    /**
     * 查询未开课且未提醒过的课程集合
     *
     * @return
     */
    List<Course> selectNotStartCourseList();

    /**
     * 查询下{days}天开课的课程集合
     *
     * @param days
     * @return
     */
    List<Course> selectNextDaysCourseList(@Param("days") Integer days);

    /**
     * 根据学生id集合查询班级集合
     *
     * @param courseVO
     * @return
     */
    List<Long> selectClassIdsByStudentNos(@Param("query") CourseVO courseVO);
}
