/*
 * Declares the service that manages who receives a notification and what happens to them
 * afterwards. Recipient lists are built from checked personnel, filter conditions, Excel imports
 * or student and teacher trees. After that the service tracks read and pushed status per recipient
 * and sends reminder messages. It extends BasicService<NotificationPerson> for generic
 * persistence. Many operations answer with the framework's R wrapper rather than raw data, so
 * callers read the payload and status from that object.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.dto.NotificationPersonDTO;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.vo.NotificationPersonVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;
import com.drarara.tutor.vo.TutorMessageVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.tool.api.R;

public interface INotificationPersonService extends BasicService<NotificationPerson> {

    /**
     * Returns NotificationPerson entities directly, unlike the paged queries, which return
     * NotificationPersonVO.
     */
    List<NotificationPerson> getPersonList();
    /**
     * 根据通知id获取发布人员     以及根据参数进行筛选
     * @param page
     * @return
     */
    IPage<NotificationPersonVO> selectNotificationPersonPage(IPage<NotificationPersonVO> page, NotificationPersonVO notificationPerson);

    /**
     * 通过部门id 获取该部门下的教职工  以及部门下的班级
     * @return
     */
    IPage<PersonnelVO> getTeacherPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSetVO);
    /**
     * 通过班级id  获取班级下的学生
     */
    IPage<PersonnelVO> getStudentPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSetVO);

    /**
     * 保存勾选的人员
     */
    R selectByIds(PersonnelSetVO personnelSetVO);

    /**
     * Receives the parsed Excel rows together with the importing BladeUser, the notification id
     * and a personType, and reports the outcome as a single boolean.
     */
    boolean importPersonnelSet(List<PersonnelSetTemplate> personnelSetTemplate, BladeUser user, Long id, String personType);

    /**
     * Returns rows of the same PersonnelSetTemplate type that importPersonnelSet consumes.
     */
    List<PersonnelSetTemplate> getExcelImportHelp();

    /**
     * Takes the same PersonnelSetVO input as selectByIds and likewise answers with an R wrapper.
     */
    R selectByCondition(PersonnelSetVO personnelSetVO);
    /**
     *  标记为已读状态
     * @param notifyId
     * @param userId
     * @return
     */
    boolean updateIsRead(Long notifyId, Long userId, String personType);

    /**
     * 设置为已经消息推送
     * @param notifyId
     */
    boolean updateIsNotified(Long notifyId);

    /**
     * 获得指定的未读人员
     * @param notifyId
     */
    List<NotificationPersonVO> getNoReadPerson(Long notifyId, String personType);

    /**
     * 发送推送提醒
     * @param message
     * @return
     */
    Boolean sendMessage(TutorMessageVO message,boolean flag);

    /**
     * Returns a boxed Boolean, unlike the primitive results of updateIsRead and updateIsNotified,
     * so null is a possible value for callers to handle.
     */
    Boolean deleteAllByNotifyId(Long notifyId, String personType);

    /**
     * Wraps the result in R, whereas the mapper method of the same name returns the raw
     * NotificationPersonVO list.
     */
    R getNotificationMessage(NotificationPersonVO query);
    /**
     * 获取未读列表与未读数
     * @param query
     * @return
     */
    R getNoReadList(TutorStatisticVO query);
    /**
     * 获得当前领导得 学生树
     * @param params
     * @return
     */
    List<SmartOperationTreeVO> getStudentTree(NotificationPersonDTO params);
    /**
     * 获得领导树
     */
    List<SmartOperationTreeVO> getTeacherTree(NotificationPersonDTO params);
    /**
     * 根据班级id获得学生信息
     */
    List<Map<String,Object>> getStudentByClassId(NotificationPersonDTO query);
    /**
     * 根据部门id获得老师信息
     */
    List<Map<String,Object>> getTeacherByDeptId(NotificationPersonDTO query);

    /**
     * Takes the same NotificationPersonDTO as the tree and class or department lookups above and
     * answers with an R wrapper.
     */
    R selectOperation(NotificationPersonDTO params);
    /**
     * 服务人员选择
     */
    R selectPersonByCondition(Notification notification);
}
