/*
 * Declares database access for binding people to notifications. MyBatis-Plus BaseMapper supplies
 * generic CRUD on NotificationPerson, and each added method is bound by MyBatis to the mapped
 * statement of the same name. The added methods cover paged teacher and student lookups, deletes,
 * read and notified flag updates, and cascading removals. Filter objects are passed under the name
 * query.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.dto.NotificationPersonDTO;
import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.vo.NotificationPersonVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;

/**
 * 通知公告-人员绑定信息 Mapper 接口
 *
 */
public interface NotificationPersonMapper extends BaseMapper<NotificationPerson> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param notificationPerson
	 * @return
	 */
	List<NotificationPersonVO> selectNotificationPersonPage(IPage page, @Param("query") NotificationPersonVO notificationPerson);

	/**
	 * Returns only the rows of the requested page; MyBatis-Plus records the total on the page
	 * object.
	 */
	List<PersonnelVO> getTeacherPage(IPage page, @Param("query") PersonnelSetVO personnelSetVO);

	List<PersonnelVO> getStudentPage(IPage page, @Param("query") PersonnelSetVO personnelSetVO);

	void deleteAllByNotifyId(Long id,String personIds);

	void deletePersonByIds(String ids);

	List<NotificationPerson> getPersonList();

	/**
	 * All three arguments are unannotated and are reached positionally as param1 to param3.
	 */
	void updateIsRead(Long notifyId, Long createUser, String statisticTypeName);

	void updateIsNotified(Long id);

	/**
	 * Like every list result in MyBatis, this comes back empty rather than null when no row
	 * matches.
	 */
	List<NotificationPersonVO> getNoReadPerson(Long notificationId, String type);

    List<NotificationPersonVO> getNotificationMessage(@Param("query") NotificationPersonVO message);

	List<TutorStatisticVO> getNoReadList(@Param("query") TutorStatisticVO vo);

    /**
     * 根据班级ID获取学生信息
     * @param notificationPersonDTO
     * @return
     */
	@MapKey("id")
	List<Map<String,Object>> getStudentByClassId(@Param("query")NotificationPersonDTO notificationPersonDTO);

	/**
	 * 根据当前选择的学生通过学校、学院、专业、班级等进行级联去除学生节点
	 * @param notificationPersonDTO
	 * @return
	 */
	boolean removeStuBySelectLevel(@Param("query")NotificationPersonDTO notificationPersonDTO);

	/**
	 * 根据当前选择的教师通过学校、学院、专业、班级等进行级联去除教师节点
	 * @param notificationPersonDTO
	 * @return
	 */
	boolean removeTeaBySelectLevel(@Param("query")NotificationPersonDTO notificationPersonDTO);

	/**
	 * 获取老师信息通过学院Id
	 * @param notificationPersonDTO
	 * @return
	 */
	@MapKey("id")
	List<Map<String,Object>> getTeacherByDeptId(@Param("query")NotificationPersonDTO notificationPersonDTO);
}
