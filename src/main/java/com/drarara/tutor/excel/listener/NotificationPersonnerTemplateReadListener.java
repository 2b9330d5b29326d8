/*
 * Validates rows of a personnel import sheet for one notification and one roster type, then hands
 * accepted rows to INotificationPersonService. The constructor loads the tenant's student and
 * teacher lookups, the smart_form_roster_type dictionary, and the people already on this
 * notification with this roster type. verifyHandler checks each row's number for blankness and
 * in-sheet duplicates. Depending on the roster type, it then checks the student roster (type "1")
 * or the staff roster (type "2"), including the name match and whether the person is already on
 * the notification. Every failed check adds its own message through setErrorMessage.
 */
package com.drarara.tutor.excel.listener;

import cn.hutool.core.util.StrUtil;

import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.StudentCache;
import com.drarara.basedata.entity.TeacherCache;
import com.drarara.basedata.excel.listener.ExcelTemplateReadListenerV1;
import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.service.INotificationPersonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springblade.core.secure.BladeUser;
import org.springblade.system.cache.DictBizCache;

/**
 * 人员模版读取类
 */
public class NotificationPersonnerTemplateReadListener extends ExcelTemplateReadListenerV1<PersonnelSetTemplate> {
	/**
	 * 通知人员服务类
	 */
	private INotificationPersonService personService;
	/**
	 * 智能通知ID
	 */
	private Long notificationId ;
	/**
	 * 人员类型
	 */
	private String rosterType;



	/**
	 * 全部已存在学生的学号与id集合
	 */
	private Map<String, Long> allStudentNoAndId = new HashMap<>();
	/**
	 * 当前导入模板中 已读取的学号集合
	 */
	private Set<String> studentNoSetByExcel = new HashSet<>();
	/**
	 * 读取 人员类型专用
	 */
	private Map<String, String> rosterTypeMap = new HashMap<>();

	/**
	 * 已存在人员集合
	 */
	private List<NotificationPerson> personList = new ArrayList<>();

	/**
	 * 全部已存在学生的学号对学生信息
	 */
	private Map<String, StudentCache> studentMapNoToStudent;

	/**
	 * 全部已存在教师 教工号对教师
	 */
	private Map<String, TeacherCache> teacherMapNoToTeacher;


	public NotificationPersonnerTemplateReadListener(INotificationPersonService personService, BladeUser user, Long notificationId, String rosterType) {
		super(user);
		this.personService = personService;
		this.notificationId = notificationId;
		this.rosterType = rosterType;
		// Called last so that personService, notificationId and rosterType are already set when it
		// filters the existing people.
		afterInit();
	}

	public String getRedisKeyPrefix() {
		// Prefix is per user; for example, user id 7 gives "tutor: notification: 7".
		return "tutor: notification: " + user.getUserId();
	}

	public void afterInit() {
		allStudentNoAndId = BaseCache.getAllStudentNoAndId(user.getTenantId());
		studentMapNoToStudent = BaseCache.getStudentMapNoToStudent(user.getTenantId());
		teacherMapNoToTeacher = BaseCache.getTeacherMapNoToTeacher(user.getTenantId());
		rosterTypeMap = DictBizCache.getKeyValueMap("smart_form_roster_type");

		// Only people on this notification with the same roster type count as existing, so the
		// same person under another type does not block a row.
		personList = personService.getPersonList().stream()
			.filter(obj->obj.getNotificationId().equals(notificationId) && obj.getPersonnelType().equals(rosterType))
			.collect(Collectors.toList());

	}

	public void importEnd() {

	}

	public boolean saveDataBase(List<PersonnelSetTemplate> successList, BladeUser user) {
		return personService.importPersonnelSet(successList,user,notificationId,rosterType);
	}

	@Override
	public boolean verifyHandler(PersonnelSetTemplate entity) {

		boolean isSuccess = true;

		String studentNo = entity.getStudentNo();

		// 人员类型校验
		if(StrUtil.isNotBlank(rosterType) && !rosterTypeMap.containsKey(rosterType)){
			this.setErrorMessage(entity, "选择的人员类型有误，无法导入");
			isSuccess = false;
		}
		// 数据必填性校验
		if (StrUtil.isBlank(studentNo) ) {
			this.setErrorMessage(entity, "[学号/教工号]不能为空;");
			isSuccess = false;
		}
		// 校验学号是否存在，学号是否存在学生名册
		if (StrUtil.isNotBlank(studentNo)) {
			// 判断学号是否在表格中重复
			if (studentNoSetByExcel.contains(studentNo)) {
				this.setErrorMessage(entity, "[学号/教工号]在表格中已存在;");
				isSuccess = false;
			}
			// Added even when the row fails, so every repeat of a number later in the sheet is
			// reported.
			studentNoSetByExcel.add(studentNo);
			//校验学生名册
			if(rosterTypeMap.containsKey(rosterType) && rosterType.equals("1")){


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
					//判断学号 在同一通知中 是否重复
					List<NotificationPerson> notificationPersonList = personList.stream()
						.filter(obj -> obj.getUserId().equals(studentCache.getId()))
						.collect(Collectors.toList());
					if (notificationPersonList != null && notificationPersonList.size() > 0) {
						this.setErrorMessage(entity, "[学号]" + entity.getStudentNo() + "已被选择");
						isSuccess = false;

					}
				}

			}

			//校验教职工名册
			if(rosterTypeMap.containsKey(rosterType) && rosterType.equals("2")){
				// Staff are looked up by number in the teacher cache directly, whereas students
				// are first checked against allStudentNoAndId before the student cache is read.
				TeacherCache teacherCache = teacherMapNoToTeacher.get(studentNo);
				if(teacherCache==null || teacherCache.equals("")){
					this.setErrorMessage(entity, "[教工号]校验不通过，请检查教工号是否存在");
					isSuccess = false;

				} else {
					//校验 教工号 和姓名是否匹配
					if (StrUtil.isNotBlank(entity.getStudentName()) && !teacherCache.getTeacherName().equals(entity.getStudentName())) {
						this.setErrorMessage(entity, "[教工号][姓名]不匹配;");
						isSuccess = false;
					}
					//判断教工号 在同一通知中 是否重复
					List<NotificationPerson> teacherList = personList.stream()
						.filter(obj -> obj.getUserId().equals(teacherCache.getId()))
						.collect(Collectors.toList());
					if (teacherList != null && teacherList.size() > 0) {
						this.setErrorMessage(entity, "[教工号]" + entity.getStudentNo() + "已被选择");
						isSuccess = false;

					}
				}

			}
		}
		return isSuccess;
	}
}
