/*
 * Declares the service for people tied to an activity. It covers paging and listing them, finding
 * added and not-yet-added personnel, Excel import with help rows and deletion. It also covers
 * apply, publish and cancel messages, remind and read flags, getApplyRadio, a student tree and
 * export rows. The activity is passed either as an activityId argument or inside ActivityPerson,
 * its VO or its DTO.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.dto.ActivityPersonDTO;
import com.drarara.tutor.entity.ActivityPerson;
import com.drarara.tutor.excel.template.ActivityPersonExportTemplate;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.vo.ActivityPersonVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;
import com.drarara.tutor.vo.TutorMessageVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.tool.api.R;

public interface IActivityPersonService extends BasicService<ActivityPerson> {

	/**
	 * 自定义分页
	 * */
	IPage<ActivityPersonVO> selectActivityPersonPage(IPage<ActivityPersonVO> page, ActivityPersonVO activityPerson);

	/**
	 * 查询本院系的学生
	 * @param page
	 * @param personnelSet
	 * @return
	 */
	IPage<PersonnelVO> getStudentPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSet);

	/**
	 * Unlike importPersonnelSet, this lookup and selectByCondition take only a PersonnelSetVO, so
	 * any activity scope has to travel inside that object.
	 */
	R selectByIds(PersonnelSetVO personnelSet);

	/**
	 * 导入人员
	 * @param personnelSetTemplateList
	 * @param bladeUser
	 * @return
	 */
	boolean importPersonnelSet(List<PersonnelSetTemplate> personnelSetTemplateList, BladeUser bladeUser, Long activityId);

	/**
	 * 获取导入学生辅导员帮助
	 * @return
	 */
	List<PersonnelSetTemplate> getExcelImportHelp();

	R selectByCondition(PersonnelSetVO personnelSet);

	/**
	 * Takes the ids as one String together with the activityId they belong to.
	 */
	boolean deleteActivityPerson(String ids, Long activityId);

	List<ActivityPersonVO> getAllList(ActivityPerson activityPerson);

	/**
	 * Messaging is split into apply, publish and cancel sends, and only the publish send also
	 * takes isTeacher and packType.
	 */
	Boolean sendApplyMsg(TutorMessageVO message);

	Boolean sendPublishMsg(TutorMessageVO message, boolean isTeacher, String packType);

	ActivityPersonVO getApplyRadio(ActivityPerson activityPerson);

	Boolean sendCancelMsg(TutorMessageVO message);

	/**
	 * Returns nothing, so a failure can surface only as an exception.
	 */
	void updateRemindStatus(Long id);

    R updateIsApply(ActivityPersonVO activityPerson);

	R updateIsCancelRead(ActivityPerson activityPerson);

	/**
	 * Only a student tree is offered here; there is no teacher tree.
	 */
	List<SmartOperationTreeVO> getStudentTree(ActivityPersonDTO activityPersonDTO);

    List<Map<String, Object>> getStudentByClassId(ActivityPersonDTO activityPersonDTO);

    R selectOperation(ActivityPersonDTO personDTO);
	/**
	 * Builds export rows from an ActivityPersonVO filter rather than from a page.
	 */
	List<ActivityPersonExportTemplate> exportActivityPerson(ActivityPersonVO activityPersonVO);
}
