/*
 * Declares the MyBatis data-access operations for notification recipient rows, on top of the
 * single-table CRUD inherited from BaseMapper<NotificationPerson>. It pages recipients, teachers
 * and students, sets per-recipient read and pushed flags, and removes recipients by notification,
 * by id string or by class or department level. It also reads unread lists and statistics, and
 * builds student lists from a caller-supplied SQL string plus CrowdCoverParamVO parameters,
 * alongside the apply-condition lookups that feed that path. MyBatis binds each method to the
 * statement carrying its name, and arguments annotated with @Param("query") are addressed there as
 * query.field.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.stuwork.support.entity.ApplyCondition;
import com.drarara.stuwork.support.vo.CrowdCoverParamVO;
import com.drarara.stuwork.support.vo.CrowdCoverResultVO;
import com.drarara.tutor.dto.NotificationPersonDTO;
import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.vo.NotificationPersonVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;

/**
 * BaseMapper supplies insert, selectById, updateById and similar single-entity operations on
 * NotificationPerson, so only the custom queries are declared here.
 */
public interface NotificationPersonMapper extends BaseMapper<NotificationPerson> {

    /**
     * The leading IPage argument carries the page bounds for the statement, while the filter
     * object is bound under the name query.
     */
    List<NotificationPersonVO> selectNotificationPersonPage(IPage page, @Param("query") NotificationPersonVO query);

    /**
     * Teacher and student lookups take the same PersonnelSetVO filter bound as query and return
     * one page of PersonnelVO rows.
     */
    List<PersonnelVO> getTeacherPage(IPage page, @Param("query") PersonnelSetVO query);

    /**
     * Shares its parameter and result types with getTeacherPage above.
     */
    List<PersonnelVO> getStudentPage(IPage page, @Param("query") PersonnelSetVO query);

    /**
     * 设置为未导入
     * @param notifyId
     */
    void deleteAllByNotifyId(Long notifyId, String personType);

    /**
     * 将excel导入的名单设置未删除状态
     * @param ids
     */
    void deletePersonByIds(String ids);

    /**
     * 获取通知接收人
     * @return
     */
    List<NotificationPerson> getPersonList();

    /**
     * 设置点击了指定的催办通知了
     * @param notifyId
     * @param personId
     */
    void updateIsRead(Long notifyId, Long personId, String personType);

    /**
     * 设置为已经消息推送
     * @param notifyId
     */
    void updateIsNotified(Long notifyId);

    /**
     * 获得指定的未读人员
     * @param notifyId
     */
    List<NotificationPersonVO> getNoReadPerson(Long notifyId,String personType);

    /**
     * 获取用户的未读消息列表
     * @param query
     * @return
     */
    List<NotificationPersonVO> getNotificationMessage(@Param("query") NotificationPersonVO query);

    /**
     *获取统计未读的消息列表
     * @param query 查询条件
     * @return
     */
    List<TutorStatisticVO> getNoReadList(@Param("query") TutorStatisticVO query);
    /**
     * 根据按班级id获取学生
     */
    @MapKey("id")
    List<Map<String,Object>> getStudentByClassId(@Param("query") NotificationPersonDTO query);
    /**
     * 根据学院id获取老师
     */
    @MapKey("id")
    List<Map<String,Object>> getTeacherByDeptId(@Param("query") NotificationPersonDTO query);

    /**
     * 按班级删除对象
     * @param query
     * @return
     */
    boolean removeStuBySelectLevel(@Param("query") NotificationPersonDTO query);
    /**
     * 根据按学院id删除对象
     * @param query
     * @return
     */
    boolean removeTeaBySelectLevel(@Param("query") NotificationPersonDTO query);

    /**
     * 获取学生列表
     * @param sql sql语句
     * @param params 参数
     * @return
     */
    List<Map<String,Object>> getStudentList(String sql, List<CrowdCoverParamVO> params);

    /**
     * 根据学生身份获取申请条件参数集合
     * @param studentId
     * @param applyId
     * @return
     */
    List<CrowdCoverResultVO> getApplyConditionParamsList(String studentId, Long applyId);

    /**
     * 根据学生身份获取申请条件SQL集合
     * @param bizCategory
     * @param itemId
     * @return
     */
    List<ApplyCondition> getApplyConditionSqlList(String bizCategory,Long itemId);
}
