package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Course;
import com.drarara.tutor.entity.CourseWeek;
import com.drarara.tutor.excel.template.ClassroomStudentExportTemplate;
import com.drarara.tutor.vo.CourseStudentVO;
import com.drarara.tutor.vo.CourseTableVO;
import com.drarara.tutor.vo.CourseVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;

/**
 * Course service with CRUD inherited from BasicService. selectCoursePage and selectStudentPage
 * take a raw IPage, so the element type of the incoming page is not checked.
 */
public interface ICourseService extends BasicService<Course> {
    /**
     * 获取辅导员本周课表
     *
     * @return
     */
    CourseTableVO selectCurrentWeekCourseTable();

    /**
     * 获取指定周课表
     *
     * @return
     */
    CourseTableVO selectCourseTable(CourseVO params);

    /**
     * 课程名称列表
     *
     * @param params
     * @return
     */
    List<CourseVO> selectCourseNameList(CourseVO params);

    /**
     * 获取学年和学期
     * @return
     */
    CourseWeek getCurrentWeek();

    /**
     * 获取学年学计数列表
     * 
     * @param params
     * @return
     */
    List<CourseWeek> getCourseWeekList(CourseWeek params);

    /**
     * Raw IPage in and IPage<CourseVO> out. The page passed in must hold CourseVO rows.
     */
    IPage<CourseVO> selectCoursePage(IPage page, CourseVO params);

    /**
     * 分页获取所有可选课程
     * @param page
     * @param params
     * @return
     */
    IPage<CourseStudentVO> selectStudentPage(IPage page, CourseVO params);

    /**
     * 获取选择课程学生
     * @param params
     * @return
     */
    List<CourseStudentVO> selectStudentList(CourseVO params);

    /**
     * 导出需要的班级信息
     * @param params
     * @return
     */
    List<ClassroomStudentExportTemplate> selectStudentExportData(CourseVO params);

    /**
     * 从总体里面筛选课程
     * @param courseVO
     * @return
     */
    List<CourseVO> selectCourseList(CourseVO courseVO);

    /**
     * 查询未来几天的课程列表
     * @param days 未来几天
     * @return
     */
    List<Course> selectNextDaysCourseList(Integer days);

    /**
     * Takes the whole CourseVO as the filter and returns bare Long class ids, not CourseVO rows.
     */
    List<Long> selectClassIdsByStudentNos(CourseVO courseVO);

    /**
     * 暑期筛选对应周的课程
     * @return
     */
    boolean createCourseWeek();
}
