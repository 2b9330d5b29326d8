package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.ClassroomSigninTask;
import com.drarara.tutor.excel.template.ClassroomSigninNameListExportTemplate;
import com.drarara.tutor.excel.template.ClassroomStudentSigninExportTemplate;
import com.drarara.tutor.vo.ClassroomSigninRecordVO;
import com.drarara.tutor.vo.ClassroomSigninTaskVO;
import com.drarara.tutor.vo.CourseVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 课堂签到任务 Mapper 接口
 * </p>
 *
 */
public interface ClassroomSigninTaskMapper extends BaseMapper<ClassroomSigninTask> {

    /**
     * 课堂签到快速签到查询
     */
    List<ClassroomSigninTaskVO> selectClassroomSigninTaskPage(IPage page, @Param("query") ClassroomSigninTaskVO classroomSigninTaskVO,
                                                              @Param("sortType") String sortType);

    /**
     * 课堂签到快速签到查询
     *
     * @param taskId
     * @return
     */
    ClassroomSigninTaskVO getDetailById(@Param("id") Long taskId);

    /**
     * 获取任课老师电话
     *
     * @param userId
     * @return
     */
    Map getContact(@Param("userId") Long userId);

    /**
     * 课堂签到签到详情查询
     *
     * @param courseVO
     * @return
     */
    Integer getSigninCount(@Param("query") CourseVO courseVO);

    /**
     * 签到学生信息
     * @param courseVO
     */
    Map<String, String> getSigninStudentCount(@Param("query") CourseVO courseVO);

    /**
     * 课堂签到签到详情查询
     *
     * @param page
     * @param courseVO
     * @return
     */
    List<ClassroomSigninTaskVO> getSigninDetailPage(IPage page, @Param("query") CourseVO courseVO);

    /**
     * 分页获取学生签到信息
     *
     * @param page
     * @param classroomSigninTaskVO
     * @return
     */
    List<ClassroomSigninRecordVO> getStudentSigninPage(IPage page, @Param("query") ClassroomSigninTaskVO classroomSigninTaskVO);

    /**
     * 获取签到任务的学生签到详情
     *
     * @param classroomSigninTaskVO
     * @return
     */
    List<ClassroomSigninRecordVO> getStudentSigninDetail(@Param("query") ClassroomSigninTaskVO classroomSigninTaskVO);

    /**
     * 获取课堂签到任务的详情
     *
     * @param classroomSigninTaskVO
     * @return
     */
    List<ClassroomStudentSigninExportTemplate> getStudentSigninExportData(@Param("query") ClassroomSigninTaskVO classroomSigninTaskVO);

    /**
     * 根据人员名单集合id分页查询已签到学生名单
     *
     * @param page
     * @param classroomSigninRecordVO
     * @param rosterId
     * @return
     */
    List<ClassroomSigninRecordVO> getSignedPageByTask(IPage page, @Param("query") ClassroomSigninRecordVO classroomSigninRecordVO,
                                                      @Param("rosterSetId") Long rosterId);

    /**
     * 根据人员名单集合查询已签到学生信息
     *
     * @param classroomSigninRecordVO
     * @param rosterId
     * @return
     */
    List<ClassroomSigninNameListExportTemplate> getSignedNameList(@Param("query") ClassroomSigninRecordVO classroomSigninRecordVO,
                                                                  @Param("rosterSetId") Long rosterId);

    /**
     * 查询已经被删除的课程的签到任务
     *
     * @return
     */
    List<ClassroomSigninTask> selectDeletedCourseTaskList();

    /**
     * 删除签到人员集
     *
     * @param rosterId
     * @return
     */
    Integer deletePersonnelSet(@Param("rosterSetId") Long rosterId);

    /**
     * 删除签到人员集学生信息
     *
     * @param rosterId
     * @return
     */
    Integer deletePersonnelSetStudent(@Param("rosterSetId") Long rosterId);
}
