/*
 * Declares the service for people attached to a notification. It covers paging candidate teachers
 * and students, listing those already added or not yet added, Excel import with its help rows,
 * read and notified flags, unread lists, message sending, bulk deletion and student or teacher
 * trees. Several methods key people by a notification id plus a type string: importPersonnelSet
 * takes notifyId and type, updateIsRead takes notifyId and type, and getNoReadPerson and
 * deleteAllByNotifyId take idd and packType.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.dto.NotificationPersonDTO;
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

/**
 * Inherits the generic persistence operations for NotificationPerson from BasicService, alongside
 * the flag updates and deletions declared here.
 */
public interface INotificationPersonService extends BasicService<NotificationPerson> {
	/**
	 * 获取指定通知人员
	 * */
	List<NotificationPerson> getPersonList();
	/**
	 * 自定义分页
	 * */
	IPage<NotificationPersonVO> selectNotificationPersonPage(IPage<NotificationPersonVO> page, NotificationPersonVO notificationPerson);
	/**
	 * 获取所有本系办老师
	 * */
	IPage<PersonnelVO> getTeacherPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSet);
	/**
	 * 查询本院系的学生
	 * @param page
	 * @param personnelSet
	 * @return
	 */
	IPage<PersonnelVO> getStudentPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSet);
	/**
	 * 查询已经加过的人员名单
	 * */
	R selectByIds(PersonnelSetVO personnelSet);
	/**
	 * 导入人员
	 * @param personnelSetTemplateList
	 * @param bladeUser
	 * @return
	 */
	boolean importPersonnelSet(List<PersonnelSetTemplate> personnelSetTemplateList, BladeUser bladeUser, Long notifyId, String type);
	/**
	 * 获取导入学生辅导员帮助
	 * @return
	 */
	List<PersonnelSetTemplate> getExcelImportHelp();
	/**
	 * 查询未加的学生和老师名单
	 * */
	R selectByCondition(PersonnelSetVO personnelSet);
	/**
	 * 将infrom_person表，is_read修改为1
	 * */
	boolean updateIsRead(Long notifyId, Long personId, String type);
	/**
	 * 将infrom_person表，is_notified修改为1
	 * */
	boolean updateIsNotified(Long id);
	/**
	 * 查询未读名单
	 * */
	List<NotificationPersonVO> getNoReadPerson(Long idd,String packType);

	/**
	 * Returns a Boolean object rather than a primitive, so a caller that unboxes the result must
	 * allow for null.
	 */
	Boolean sendMessage(TutorMessageVO message, boolean isTeacher);

	/**
	 * 根据通知id和人员类型删除一批人员
	 * */
	Boolean deleteAllByNotifyId(Long idd, String packType);
	/**
	 * 资讯历史记录查询
	 * */
	R getNotificationMessage(NotificationPersonVO notificationPerson);
	/**
	 * 资讯未读名单查询
	 * @param params*/
	R getNoReadList(TutorStatisticVO params);

	/**
	 * Builds tree nodes from a NotificationPersonDTO, and getTeacherTree below takes the same DTO
	 * type, so one filter object can feed both trees.
	 */
	List<SmartOperationTreeVO> getStudentTree(NotificationPersonDTO personDTO);

	List<SmartOperationTreeVO> getTeacherTree(NotificationPersonDTO personDTO);

	/**
	 * Returns untyped maps, so callers read each person's fields by key rather than through a VO.
	 */
	List<Map<String, Object>> getStudentByClassId(NotificationPersonDTO personDTO);

	/**
	 * Uses the same NotificationPersonDTO input and untyped map rows as getStudentByClassId.
	 */
	List<Map<String, Object>> getTeacherByDeptId(NotificationPersonDTO personDTO);

    /**
     * Takes the same DTO as the tree and list methods above.
     */
    R selectOperation(NotificationPersonDTO personDTO);
}
