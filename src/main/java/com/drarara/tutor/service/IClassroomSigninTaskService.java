package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.ClassroomSigninTask;
import com.drarara.tutor.excel.template.ClassroomSigninNameListExportTemplate;
import com.drarara.tutor.excel.template.ClassroomStudentSigninExportTemplate;
import com.drarara.tutor.vo.ClassroomSigninRecordVO;
import com.drarara.tutor.vo.ClassroomSigninTaskVO;
import com.drarara.tutor.vo.CourseVO;
import com.drarara.tutor.vo.SigninRecordVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * Service for classroom sign-in tasks, with CRUD inherited from BasicService. checkTime returns
 * Long and checkDate returns Boolean, so by type either can return null. getCode takes rosterId as
 * Long but taskId as String, so callers convert the task id before the call. getSigninDetail,
 * getStudentSigninPage and getSignedPageByTask take a raw IPage, so the page's element type is not
 * checked at compile time.
 */
public interface IClassroomSigninTaskService extends BasicService<ClassroomSigninTask> {
    /**
     * 获取任务的具体信息
     * @param params
     * @return
     */
    ClassroomSigninTaskVO getTaskDetail(ClassroomSigninTask params);

    /**
     * 获取任务详情和统计信息
     * @param id
     * @return
     */
    ClassroomSigninTaskVO getOneById(Long id);

    /**
     * 分页获取任务列表
     * @param page
     * @param params
     * @return
     */
    IPage<ClassroomSigninTaskVO> getTaskPage(IPage<ClassroomSigninTaskVO> page, ClassroomSigninTaskVO params);

    /**
     * 分页获取我的任务列表
     * @param page
     * @param params
     * @return
     */
    IPage<ClassroomSigninTaskVO> getMyTasksPage(IPage<ClassroomSigninTaskVO> page, ClassroomSigninTaskVO params);

    /**
     * 操作发布和取消发布
     * @param id
     * @param isPublish
     * @return
     */
    R publish(Long id, boolean isPublish);

    /**
     * 操作关闭和取消关闭任务
     * @param id
     * @return
     */
    R closeTask(Long id);

    /**
     * 获取可签到的时间差
     * @param id
     * @return
     */
    Long checkTime(Long id);

    /**
     * 检查任务日期是否在时间范围内
     * @param task
     * @param date
     * @return
     */
    Boolean checkDate(ClassroomSigninTask task, Date date);

    /**
     * 删除任务并立即发送推送和撤回总管
     * @param ids
     * @return
     */
    R removeTasks(List<Long> ids);

    /**
     * 制作二维码
     * @return
     */
    String getCode(Long rosterId, String taskId);

    /**
     * 判断当前教师是否为任课教师
     * @return
     */
    R<Map> checkIdentity(Long taskId);

    /**
     * 根据课堂签到任务id获取班级所有辅导员
     * @param taskId
     * @return
     */
    R<Map> getContactByTaskId(Long taskId);

    /**
     * 创建课堂签到任务
     * @param params
     * @return
     */
    boolean createTask(CourseVO params);

    /**
     * 课堂签到统计
     * @param params
     * @return
     */
    Map getSigninStatistics(CourseVO params);

    /**
     * 分页获取每个班级签到统计
     * @param page
     * @param params
     * @return
     */
    IPage<ClassroomSigninTaskVO> getSigninDetailPage(IPage<ClassroomSigninTaskVO> page, CourseVO params);

    /**
     * 分页获取某一课堂签到统计
     * @param page
     * @param taskId
     * @return
     */
    IPage<ClassroomSigninRecordVO> getSigninDetail(IPage page, Long taskId);

    /**
     * 分页获取学生签到统计
     * @param page
     * @param params
     * @return
     */
    IPage<ClassroomSigninRecordVO> getStudentSigninPage(IPage page, ClassroomSigninTaskVO params);

    /**
     * 获取该课堂所有学生签到统计结果，用于导出
     * @param params
     * @return
     */
    List<ClassroomSigninRecordVO> getStudentSigninDetail(ClassroomSigninTaskVO params);

    /**
     * 获取该课堂所有学生签到统计结果，用于导出
     * @param params
     * @return
     */
    List<ClassroomStudentSigninExportTemplate> getStudentSigninExportData(ClassroomSigninTaskVO params);

    /**
     * 批量删除任务
     * @param tasks
     * @return
     */
    boolean removeTaskList(List<ClassroomSigninTask> tasks);

    /**
     * 自动适配已排课任务
     * @return
     */
    boolean syncClassroomSigninTask();

    /**
     * 分页获取已签到记录
     * @param page
     * @param params
     * @return
     */
    IPage<ClassroomSigninRecordVO> getSignedPageByTask(IPage page, ClassroomSigninRecordVO params);

    /**
     * 获取已签到名单，用于导出
     * @param params
     * @return
     */
    List<ClassroomSigninNameListExportTemplate> getSignedNameList(ClassroomSigninRecordVO params);

    /**
     * Same name and parameter type as ISigninRecordService.changeSign but declared here. Callers
     * choose the service by which one they inject. A Boolean result may be null by type.
     */
    Boolean changeSign(SigninRecordVO signinRecord);
}
