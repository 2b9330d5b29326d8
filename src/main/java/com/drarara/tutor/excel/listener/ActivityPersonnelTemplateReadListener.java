/*
 * Validates each row of a personnel import sheet for one activity and hands the accepted rows to
 * IActivityPersonService for saving. The constructor loads the tenant's student lookups and the
 * activity's existing members once. verifyHandler then checks every row against them and against
 * student numbers already seen earlier in the same sheet. Every failed check on a row is recorded
 * through setErrorMessage, so one row can carry several messages.
 */
package com.drarara.tutor.excel.listener;

import cn.hutool.core.util.StrUtil;

import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.StudentCache;
import com.drarara.basedata.excel.listener.ExcelTemplateReadListenerV1;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.service.IActivityPersonService;
import com.drarara.tutor.vo.ActivityPersonVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springblade.core.secure.BladeUser;

/**
 * 人员模版读取类
 */
public class ActivityPersonnelTemplateReadListener extends ExcelTemplateReadListenerV1<PersonnelSetTemplate> {
	/**
	 * 活动人员服务类
	 */
	private IActivityPersonService personService;
	/**
	 * 活动ID
	 */
	private Long activityId ;

	/**
	 * 全部已存在学生的学号与id集合
	 */
	private Map<String, Long> allStudentNoAndId = new HashMap<>();
	/**
	 * 当前导入模板中 已读取的学号集合
	 */
	private Set<String> studentNoSetByExcel = new HashSet<>();
	/**
	 * 已存在人员集合
	 */
	private List<ActivityPersonVO> personList = new ArrayList<>();

	/**
	 * 全部已存在学生的学号对学生信息
	 */
	private Map<String, StudentCache> studentMapNoToStudent;


	public ActivityPersonnelTemplateReadListener(IActivityPersonService personService, BladeUser user, Long activityId) {
		super(user);
		this.personService = personService;
		this.activityId = activityId;
		// Must run after personService and activityId are set, because it uses both to load the
		// activity's existing members.
		afterInit();
	}

	public String getRedisKeyPrefix() {
		// Keyed per user; for example, user id 42 gives "tutor: activity: 42".
		return "tutor: activity: " + user.getUserId();
	}

	public void afterInit() {
		allStudentNoAndId = BaseCache.getAllStudentNoAndId(user.getTenantId());
		studentMapNoToStudent = BaseCache.getStudentMapNoToStudent(user.getTenantId());
		ActivityPersonVO activityPersonVO = new ActivityPersonVO();
		activityPersonVO.setActivityId(activityId);

		personList = personService.getAllList(activityPersonVO);
	}

	public void importEnd() {

	}

	public boolean saveDataBase(List<PersonnelSetTemplate> successList, BladeUser user) {
		// Delegates to the service together with the activity id given at construction.
		return personService.importPersonnelSet(successList,user,activityId);
	}

	@Override
	public boolean verifyHandler(PersonnelSetTemplate entity) {

		boolean isSuccess = true;

		String studentNo = entity.getStudentNo();

		// 数据必填性校验
		if (StrUtil.isBlank(studentNo) ) {
			this.setErrorMessage(entity, "[学号]不能为空;");
			isSuccess = false;
		}
		// 校验学号是否存在，学号是否存在学生名册
		if (StrUtil.isNotBlank(studentNo)) {
			// 判断学号是否在表格中重复
			if (studentNoSetByExcel.contains(studentNo)) {
				this.setErrorMessage(entity, "[学号]在表格中已存在;");
				isSuccess = false;
			}
			// The number is recorded even when the row fails, so every later row with the same
			// number is flagged as a duplicate too.
			studentNoSetByExcel.add(studentNo);

			if (!allStudentNoAndId.containsKey(studentNo)) {
				this.setErrorMessage(entity, "[学号]校验不通过，请检查学号是否存在");
				isSuccess = false;
			} else {
				StudentCache studentCache = studentMapNoToStudent.get(studentNo);
				//校验 学号 和姓名是否匹配
				if (StrUtil.isNotBlank(entity.getStudentName()) && !studentCache.getStudentName().equals(entity.getStudentName())) {
					this.setErrorMessage(entity, "[学号][姓名]不匹配;");
					isSuccess = false;
				}
				//判断学号 在同一活动中 是否重复
				List<ActivityPersonVO> activityPersonVOList = personList.stream()
					.filter(obj -> obj.getUserId().equals(studentCache.getId()))
					.collect(Collectors.toList());
				if (activityPersonVOList != null && activityPersonVOList.size() > 0) {
					this.setErrorMessage(entity, "[学号]" + entity.getStudentNo() + "已被选择");
					isSuccess = false;

				}
			}
		}
		return isSuccess;
	}
}
