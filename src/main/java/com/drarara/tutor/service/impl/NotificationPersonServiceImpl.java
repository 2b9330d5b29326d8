/*
 * Manages the recipient rows (NotificationPerson) that link a notification to student or teacher
 * users, using personnel type "1" for students and "2" for teachers. Recipients are added or
 * removed by explicit id lists, by filter conditions, by Excel import, by department/class tree
 * level, by random draw or by stored SQL conditions. Most write paths first read the existing
 * rows, often through the full getPersonList result filtered in memory, so that ids already
 * present are not inserted again. Other methods update read and pushed flags, send messages to
 * unread recipients and build read/unread statistics and selection trees.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.TeacherCache;
import com.drarara.basedata.feign.ICommonModelClient;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.stuwork.support.entity.ApplyCondition;
import com.drarara.stuwork.support.vo.CrowdCoverParamVO;
import com.drarara.stuwork.support.vo.CrowdCoverResultVO;
import com.drarara.tutor.dto.NotificationPersonDTO;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.mapper.NotificationMapper;
import com.drarara.tutor.mapper.NotificationPersonMapper;
import com.drarara.tutor.service.INotificationPersonService;
import com.drarara.tutor.service.ITutorMessageService;
import com.drarara.tutor.util.CrowdCoverUtil;
import com.drarara.tutor.util.TutorTreeUtil;
import com.drarara.tutor.vo.NotificationPersonVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;
import com.drarara.tutor.vo.TutorMessageVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.cache.SysCache;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通知对象 实现类
 *
 */
@Service
@AllArgsConstructor

public class NotificationPersonServiceImpl extends BasicServiceImpl<NotificationPersonMapper, NotificationPerson> implements INotificationPersonService {
	/**
	 * Filled by the Lombok all-args constructor; sendMessage uses it to deliver to a list of
	 * person numbers.
	 */
	private ITutorMessageService messageService;

	/**
	 * Remote client used by getStudentTree and getTeacherTree to run a named model
	 * ("notification_student_tree", "notification_teacher_tree") with string parameters and get
	 * rows back as maps.
	 */
	private ICommonModelClient modelClient;
	private NotificationMapper notificationMapper;

	/**
	 * Rewrites the filter in place and returns the same object. queryKey becomes a LIKE pattern,
	 * dept ids become a quoted SQL list, and role aliases become LIKE patterns on role ids.
	 */
	private PersonnelSetVO covertQuery(PersonnelSetVO personnelSet){
		if(StrUtil.isNotBlank(personnelSet.getQueryKey())){
			personnelSet.setQueryKey("%"+personnelSet.getQueryKey()+"%");
		}
		if(CollUtil.isNotEmpty(personnelSet.getDeptIdList())){
			// Each dept id is trimmed and parsed as a Long, so a non-numeric entry throws
			// NumberFormatException here. For ids 3 and 7 the join plus format give "('3', '7')".
			List<Long> deptIdList = personnelSet.getDeptIdList().stream().map(id -> Long.valueOf(String.valueOf(id).trim())).collect(Collectors.toList());
			String deptIds = CollUtil.join(deptIdList, "', '");
			deptIds = StrUtil.format("('{}')", deptIds);
			personnelSet.setDeptIds(deptIds);
		}
		if(CollUtil.isNotEmpty(personnelSet.getRoleList())){
			// Each alias is looked up in SysCache and wrapped in %...%, so "teacher" becomes
			// "%<role id>%" for a LIKE match against stored role ids.
			List<String> roleList = personnelSet.getRoleList().stream().map(x -> StrUtil.format("%{}%",SysCache.getRoleIdByAlias(x))).collect(Collectors.toList());
			personnelSet.setRoleIdList(roleList);
		}
		return personnelSet;
	}

	@Override
	public IPage<NotificationPersonVO> selectNotificationPersonPage(IPage<NotificationPersonVO> page, NotificationPersonVO notificationPersonVO) {
		if(StrUtil.isNotBlank(notificationPersonVO.getQueryKey())){
			notificationPersonVO.setQueryKey("%"+notificationPersonVO.getQueryKey()+"%");
		}
		List<NotificationPersonVO> list = baseMapper.selectNotificationPersonPage(page, notificationPersonVO);
		return page.setRecords(list);

	}

	@Override
	public List<NotificationPerson> getPersonList() {
		return baseMapper.getPersonList();
	}

	/**
	 * The key is wrapped here and again in covertQuery, so "abc" reaches the mapper as "%%abc%%".
	 * Under SQL LIKE this matches the same rows as "%abc%".
	 */
	@Override
	public IPage<PersonnelVO> getTeacherPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSetVO) {
		if(StrUtil.isNotBlank(personnelSetVO.getQueryKey())){
			personnelSetVO.setQueryKey("%"+personnelSetVO.getQueryKey()+"%");
		}
		personnelSetVO = covertQuery(personnelSetVO);
		return page.setRecords(baseMapper.getTeacherPage(page,personnelSetVO));
	}

	@Override
	public IPage<PersonnelVO> getStudentPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSetVO) {
		if(StrUtil.isNotBlank(personnelSetVO.getQueryKey())){
			personnelSetVO.setQueryKey("%"+personnelSetVO.getQueryKey()+"%");
		}
		personnelSetVO = covertQuery(personnelSetVO);
		return page.setRecords(baseMapper.getStudentPage(page, personnelSetVO));
	}

	/**
	 * Adds or removes recipients by explicit user ids. selectType "1" inserts and "0" deletes; any
	 * other value returns a failure without touching data.
	 */
	@Override
	public R selectByIds(PersonnelSetVO personnelSet) {
		BladeUser user = SecureUtil.getUser();
		if("1".equals(personnelSet.getSelectType())){
			//选择
			List<NotificationPerson> personList = new ArrayList<>();
			List<Long> userIds = personnelSet.getPersonnelIdList();
			// Existing rows are matched on notification id only, not on personnel type, so a user
			// already present under either type is skipped.
			List<NotificationPerson> notificationPersonList = getPersonList().stream().filter(obj -> obj.getNotificationId().equals(personnelSet.getId())).collect(Collectors.toList());
			//判断：用户Id 存在下发列表，则去除
			if(notificationPersonList != null && notificationPersonList.size()>0){
				List<Long> exitList = notificationPersonList.stream().map(NotificationPerson::getUserId).collect(Collectors.toList());
				// userIds is the list held by personnelSet, so removing the existing ids here also
				// changes the caller's object.
				userIds.removeAll(exitList);
			}

			userIds.forEach(userId -> {
				NotificationPerson person = new NotificationPerson();
				person.setNotificationId(personnelSet.getId());
				person.setUserId(userId);
				person.setPersonnelType(personnelSet.getSetType());
				person.setIsRead("0");
				person.setCreateUser(user.getUserId());
				person.setCreateTime(DateUtil.now());
				personList.add(person);
			});
			// Every new row starts unread ("0") and carries the current user and time. If all ids
			// were already present, saveBatch receives an empty list.
			return R.status(saveBatch(personList));
		}else if("0".equals(personnelSet.getSelectType())) {
			//取消选择
			Assert.notNull(personnelSet.getId(),"通知id不能为空");
			List<Long> userIds = personnelSet.getPersonnelIdList();
			String ids = "";

			// Unlike the select branch, cancel matches both notification id and personnel type, so
			// rows under the other type stay.
			List<NotificationPerson> cancelPersonList = baseMapper.getPersonList().stream().filter(person -> person.getNotificationId().equals(personnelSet.getId()) && person.getPersonnelType().equals(personnelSet.getSetType())).collect(Collectors.toList());
			for (int i = 0; i < userIds.size(); i++) {
				Long userId = userIds.get(i);
				List<NotificationPerson> exitList = cancelPersonList.stream().filter(obj -> obj.getUserId().equals(userId)).collect(Collectors.toList());
				if(exitList.size()>0){
					for (int j = 0; j < exitList.size(); j++) {
						// Ids accumulate as a comma-prefixed string; rows 5 and 9 give ",5,9".
						// That string is passed unchanged to deletePersonByIds.
						ids = ids+","+exitList.get(j).getId();
					}
				}
			}
			baseMapper.deletePersonByIds(ids);
			return R.data(true);
		}else{
			return R.fail("是否选择参数不合法");
		}
	}

	/**
	 * Imports recipients from parsed Excel rows whose studentNo holds a student or staff number.
	 * It returns false only when there are no rows.
	 */
	@Override
	public boolean importPersonnelSet(List<PersonnelSetTemplate> successList, BladeUser user,Long notificationId,String setType) {
		if (successList == null || successList.isEmpty()) {
			return false;
		}
		// 通知id，以及找到 设置的人员类型
		List<NotificationPerson> list = baseMapper.getPersonList().stream().filter(person -> person.getNotificationId().equals(notificationId) && person.getPersonnelType().equals(setType)).collect(Collectors.toList());
		Set<Long> exists = new HashSet<>();
		Set<Long> needInsert = new HashSet<>();
		// Both number-to-id caches for the user's tenant are loaded on every call, even though
		// only one is used for a given setType.
		Map<String, Long> allStudentNoAndId = BaseCache.getAllStudentNoAndId(user.getTenantId());
		Map<String, TeacherCache> allTeacher = BaseCache.getTeacherMapNoToTeacher(user.getTenantId());
		list.forEach(obj -> {
			exists.add(obj.getUserId());
		});
		// 遍历，将人员id 放在 needInsert
		successList.forEach(personnelSetTemplate -> {
			String studentNo = personnelSetTemplate.getStudentNo();
			// For setType "2" the number is resolved through the teacher cache, and numbers with
			// no teacher are skipped.
			if (setType.equals("2")) {//老师
				TeacherCache teacher = allTeacher.get(studentNo);
				if (teacher != null) {
					Long teacherId = teacher.getId();
					needInsert.add(teacherId);
				}
			}
			if(setType.equals("1")){
				// 学生
				Long studentId = allStudentNoAndId.get(studentNo);
				needInsert.add(studentId);
			}
		});

		// The sets deduplicate ids, so a number repeated in the sheet or already stored yields at
		// most one new row.
		needInsert.removeAll(exists);

		exists.clear();
		List<NotificationPerson> notificationPeoples = new ArrayList<>();

		if(needInsert.size()>0){
			needInsert.forEach(id->{
				if(Func.isNotEmpty(id)){
					NotificationPerson person = new NotificationPerson();
					person.setNotificationId(notificationId);
					person.setPersonnelType(setType);//类型
					person.setUserId(id);
					person.setIsRead("0");
					person.setCreateUser(user.getUserId());
					person.setCreateTime(DateUtil.now());
					notificationPeoples.add(person);
				}
			});
			this.saveBatch(notificationPeoples);
		}
		return true;
	}

	@Override
	public List<PersonnelSetTemplate> getExcelImportHelp() {
		// Returns a one-row sample that tells the user the number column must be a unique student
		// or staff number.
		PersonnelSetTemplate  personnelSetTemplate= new PersonnelSetTemplate();
		personnelSetTemplate.setStudentNo("学号/教工号唯一");
		List<PersonnelSetTemplate> list = new ArrayList<>();
		list.add(personnelSetTemplate);
		return list;
	}

	@Override
	@Transactional
	public R selectByCondition(PersonnelSetVO personnelSet) {
		// With selectType "1" the query looks for people not yet selected (isSelect "0"). With "0"
		// it looks for those already selected (isSelect "1"), so the id list holds only rows that
		// can change.
		String selectType = personnelSet.getSelectType();//是否选择，1：选择；0：取消
		String isSelect = "1".equals(personnelSet.getSelectType())?"0":"1";//选择时查未选人员，取消时查已选人员
		personnelSet.setIsSelect(isSelect);
		personnelSet = covertQuery(personnelSet);
		List<PersonnelVO> resList = new ArrayList<>();
		if("2".equals(personnelSet.getSetType())){//教师
			// Passing a null page makes the mapper return every matching person instead of one
			// page.
			resList = baseMapper.getTeacherPage(null,personnelSet);
		}else if("1".equals(personnelSet.getSetType())){//学生
			resList = baseMapper.getStudentPage(null,personnelSet);
		}
		List<Long> idList = resList.stream().map(personnel -> personnel.getId()).collect(Collectors.toList());
		if(CollUtil.isEmpty(idList)){
			// When no person matches, a failure is returned before any insert or delete. An
			// unrecognised setType leaves resList empty and ends up here too.
			return R.fail("无符合指定条件人员信息");
		}
		personnelSet.setPersonnelIdList(idList);
		if(selectType.equals("0")){//取消
			// Cancelling removes only the matched ids of this notification and type.
			selectByIds(personnelSet);
			return R.data(personnelSet.getId());
		}
		// Selection hands the computed ids to selectByIds, which still filters out users who are
		// already recipients.
		return selectByIds(personnelSet);
	}

	@Override
	@Transactional
	public boolean updateIsRead(Long notificationId, Long userId, String isRead) {
		// 更新是否已读
		baseMapper.updateIsRead(notificationId,userId,isRead);
		return true;
	}

	@Override
	@Transactional
	public boolean updateIsNotified(Long notificationId) {
		// 更新是否已推送
		baseMapper.updateIsNotified(notificationId);
		return true;
	}

	@Override
	public List<NotificationPersonVO> getNoReadPerson(Long notificationId,String personnelType) {
		List<NotificationPersonVO> personList = baseMapper.getNoReadPerson(notificationId,personnelType);
		return  personList;
	}

	@Override
	public Boolean sendMessage(TutorMessageVO messageVO, boolean isSave) {
		// Collects unread recipients, and with isSave true keeps only those whose isNotified is
		// blank. This stops people who were already pushed from being messaged twice.
		List<NotificationPersonVO> personList = getNoReadPerson(messageVO.getId(),messageVO.getRosterType());
		if(isSave){
			personList = personList.stream().filter(obj->StrUtil.isBlank(obj.getIsNotified())).collect(Collectors.toList());
		}
		List<String> executorList = new ArrayList<>();
	    // Messages are addressed by personNo, not by user id.
	    personList.forEach(entity->executorList.add(entity.getPersonNo()));

		return messageService.sendMsgByList(messageVO,executorList);
	}

	@Override
	@Transactional
	public Boolean deleteAllByNotifyId(Long notificationId,String setType) {
		baseMapper.deleteAllByNotifyId(notificationId,setType);
		return true;
	}

	@Override
	public R getNotificationMessage(NotificationPersonVO notificationPersonVO) {
		// Builds read statistics for a time window whose begin and end strings must use the
		// pattern yyyy-MM-dd HH:mm:ss.
		Map<String,Object> map =  new HashMap<>();
		// 1 全部
		notificationPersonVO.setStartDate(DateUtil.parse(notificationPersonVO.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
		notificationPersonVO.setEndDate(DateUtil.parse(notificationPersonVO.getOverTime(), "yyyy-MM-dd HH:mm:ss"));
		List<NotificationPersonVO>  list= baseMapper.getNotificationMessage(notificationPersonVO);
		// 2 未读
		List<NotificationPerson> list1 = list.stream().filter(person->person.getIsRead().equals("0")).collect(Collectors.toList());
		DecimalFormat df = new DecimalFormat("#.##");
		DecimalFormat df1 = new DecimalFormat("#");
		// 3 计算总人数 == list.size()，已读数 == 总人数 - 未读数
		Double totalNum = (double) list.size();
		Integer noReadNum = list1.size();
		map.put("totalNum",Integer.valueOf(df1.format(totalNum)));
		map.put("readNum",Integer.valueOf(df1.format(totalNum.doubleValue() - noReadNum.intValue())));
		map.put("noReadNum",noReadNum);//未读人数
		// The "#.##" format drops trailing zeros, so 7 of 10 read gives "70%" and 2 of 3 gives
		// "66.67%". An empty window returns "0.00%" and avoids dividing by zero.
		map.put("notifyRadio",totalNum.doubleValue()==0? "0.00%":df.format(((totalNum.doubleValue()-noReadNum.intValue())/totalNum.doubleValue())*100)+"%");
		// Only the unread rows are returned as records.
		map.put("records",list1);
		return R.data(map);
	}

	/**
	 * 获取未读详情列表
	 * @param statisticVO
	 * @return
	 */
	@Override
	public R getNoReadList(TutorStatisticVO statisticVO) {
		// Counts read ("1") and unread ("0") rows and lists people with unread items. Rows with
		// any other isRead value are in neither count.
		if(StrUtil.isNotBlank(statisticVO.getQueryKey())){
			statisticVO.setQueryKey("%"+statisticVO.getQueryKey()+"%");
		}
		int count = 0;
		int hasRead = 0;
		int noRead = 0;
		List<TutorStatisticVO> resultList = new ArrayList<>();
		Map<String,Object> resultMap = new HashMap<>();
		List<TutorStatisticVO> list = baseMapper.getNoReadList(statisticVO);
		if(CollectionUtil.isNotEmpty(list)){
			hasRead = (int)list.stream().filter(obj->obj.getIsRead().equals("1")).count();
			List<TutorStatisticVO> noReadList = list.stream().filter(obj->obj.getIsRead().equals("0")).collect(Collectors.toList());
			noRead = noReadList.size();
			if(noReadList.size()>0){
				// 按人员id 分组计数
				Map<Long, List<TutorStatisticVO>> studentMap = noReadList.stream().collect(Collectors.groupingBy(TutorStatisticVO::getRosterId));
				for (Map.Entry<Long, List<TutorStatisticVO>> entry : studentMap.entrySet()) {
					List<TutorStatisticVO> noReadStuList = entry.getValue();
					TutorStatisticVO entity = new TutorStatisticVO();
					entity.setRosterName(noReadStuList.get(0).getRosterName());
					entity.setRosterNo(noReadStuList.get(0).getRosterNo());
					entity.setRosterId(noReadStuList.get(0).getRosterId());
					entity.setDeptId(noReadStuList.get(0).getDeptId());
					entity.setDeptName(noReadStuList.get(0).getDeptName());
					entity.setMajorId(noReadStuList.get(0).getMajorId());
					entity.setMajorName(noReadStuList.get(0).getMajorName());
					entity.setClassId(noReadStuList.get(0).getClassId());
					entity.setClassName(noReadStuList.get(0).getClassName());
					entity.setGrade(noReadStuList.get(0).getGrade());
					entity.setNoCompleteNum(noReadStuList.size());
					resultList.add(entity);
				}
				// People with the most unread items come first; with three unread for A and one
				// for B, A is listed first.
				resultList = resultList.stream().sorted(Comparator.comparing(TutorStatisticVO::getNoCompleteNum).reversed()).collect(Collectors.toList());
			}
		}
		resultMap.put("readNum",hasRead);
		resultMap.put("noReadNum",noRead);
		resultMap.put("noReadList",resultList);
		return R.data(resultMap);
	}

	@Override
	public List<SmartOperationTreeVO> getStudentTree(NotificationPersonDTO notificationPersonDTO) {
		List<SmartOperationTreeVO> resultList = new ArrayList<>();
		if(StrUtil.isNotBlank(notificationPersonDTO.getQueryKey())){
			notificationPersonDTO.setQueryKey("%"+notificationPersonDTO.getQueryKey()+"%");
		}
		Map<String,String> map = new HashMap<>();
		map.put("notificationId",notificationPersonDTO.getTaskId().toString());
		map.put("personnelType","1");
		// queryKey and grade are put even when null; dept, class and major are added only when
		// present.
		map.put("queryKey",notificationPersonDTO.getQueryKey());
		if(Func.isNotEmpty(notificationPersonDTO.getDeptId())){
			map.put("deptId",notificationPersonDTO.getDeptId().toString());
		}
		if(Func.isNotEmpty(notificationPersonDTO.getClassId())){
			map.put("classId",notificationPersonDTO.getClassId().toString());
		}
		if(Func.isNotEmpty(notificationPersonDTO.getMajorId())){
			map.put("majorId",notificationPersonDTO.getMajorId().toString());
		}
		map.put("grade",notificationPersonDTO.getGrade());
		R<List<Map<String,Object>>> rData = modelClient.getModelJson("notification_student_tree",map);
		if(rData.isSuccess()){
			List<Map<String,Object>> dataList = rData.getData();
			if(dataList!=null && dataList.size()>0){
				// 生成department树结构
				resultList = com.drarara.tutor.util.TutorTreeUtil.getDeptTreeByDataResult(dataList);
				// The lambdas below need an effectively final reference, so the tree list is
				// copied into a final variable.
				final List<SmartOperationTreeVO> finalDeptTreeVOList = resultList;
				// 塞进专业
				dataList.forEach(major ->{
					// Major
					com.drarara.tutor.util.TutorTreeUtil.appendMajorToDeptTree(major, finalDeptTreeVOList,dataList);
				});
				// 塞进年级
				dataList.forEach(grade ->{
					// Grade
					com.drarara.tutor.util.TutorTreeUtil.appendGradeToDeptTree(grade, finalDeptTreeVOList,dataList);
				});
				// 塞进班级
				dataList.forEach(classes ->{
					// Class
					com.drarara.tutor.util.TutorTreeUtil.appendClassToDeptTree(classes, finalDeptTreeVOList,dataList);
				});

				//完成学生树结构
			}
		}
		// A failed remote call or empty data yields an empty list rather than an error.
		return resultList;
	}

	@Override
	public List<SmartOperationTreeVO> getTeacherTree(NotificationPersonDTO notificationPersonDTO) {
		List<SmartOperationTreeVO> resultList = new ArrayList<>();
		if(StrUtil.isNotBlank(notificationPersonDTO.getQueryKey())){
			notificationPersonDTO.setQueryKey("%"+notificationPersonDTO.getQueryKey()+"%");
		}

		Map<String,String> map = new HashMap<>();
		map.put("notificationId",notificationPersonDTO.getTaskId().toString());
		map.put("personnelType","2");
		map.put("queryKey",notificationPersonDTO.getQueryKey());
		if(Func.isNotEmpty(notificationPersonDTO.getDeptId())){
			map.put("deptId",notificationPersonDTO.getDeptId().toString());
		}

		R<List<Map<String,Object>>> rData = modelClient.getModelJson("notification_teacher_tree",map);
		if(rData.isSuccess()){
			List<Map<String,Object>> dataList = rData.getData();
			if(dataList!=null && dataList.size()>0){
				// 生成department树结构
				resultList = com.drarara.tutor.util.TutorTreeUtil.getDeptTreeByDataResult(dataList);
			}
		}
		return resultList;
	}

	@Override
	public List<Map<String,Object>> getStudentByClassId(NotificationPersonDTO notificationPersonDTO) {
		if(StrUtil.isNotBlank(notificationPersonDTO.getQueryKey())){
			notificationPersonDTO.setQueryKey("%"+notificationPersonDTO.getQueryKey()+"%");
		}
		notificationPersonDTO.setPersonType("1");
		List<Map<String,Object>> resultList = baseMapper.getStudentByClassId(notificationPersonDTO);
		return resultList;
	}

	@Override
	public List<Map<String,Object>> getTeacherByDeptId(NotificationPersonDTO notificationPersonDTO) {
		if(StrUtil.isNotBlank(notificationPersonDTO.getQueryKey())){
			notificationPersonDTO.setQueryKey("%"+notificationPersonDTO.getQueryKey()+"%");
		}
		notificationPersonDTO.setPersonType("2");
		List<Map<String,Object>> resultList = baseMapper.getTeacherByDeptId(notificationPersonDTO);
		return resultList;
	}

	@Override
	public R selectOperation(NotificationPersonDTO notificationPersonDTO) {
		List<Map<String,Object>> hasSelectList = new ArrayList<>();
		if(notificationPersonDTO.getPersonType().equals("1")){
			hasSelectList = baseMapper.getStudentByClassId(notificationPersonDTO);
		}else if(notificationPersonDTO.getPersonType().equals("2")){
			hasSelectList = baseMapper.getTeacherByDeptId(notificationPersonDTO);
		}

		if(notificationPersonDTO.getSelectType().equals("1")){
			List<NotificationPerson> personList = new ArrayList<>();
			// Only people with isSelected "0" are inserted, so selecting a node twice adds no
			// duplicates.
			List<Map<String,Object>> noSelectList = hasSelectList.stream().filter(obj->obj.get("isSelected").toString().equals("0")).collect(Collectors.toList());
			noSelectList.forEach(dto ->{
				NotificationPerson person = new NotificationPerson();
				person.setUserId(Long.valueOf(dto.get("id").toString()));
				person.setPersonnelType(notificationPersonDTO.getPersonType());
				person.setNotificationId(notificationPersonDTO.getTaskId());
				person.setIsRead("0");
				person.setCreateUser(SecureUtil.getUserId());
				person.setCreateTime(DateUtil.now());
				personList.add(person);
			});
			return R.status(saveBatch(personList));
		}else if(notificationPersonDTO.getPersonType().equals("1")){
			// Removal goes by the select level held in the DTO and is chosen by person type; the
			// people read above are not used in this branch.
			return R.status(baseMapper.removeStuBySelectLevel(notificationPersonDTO));
		}else if(notificationPersonDTO.getPersonType().equals("2")){
			//教师级别删除

			return R.status(baseMapper.removeTeaBySelectLevel(notificationPersonDTO));
		}else {
			return R.fail("人员类型不符");
		}
	}

	@Override
	public R selectPersonByCondition(Notification notification){
		boolean isSuccess = true;
		String personSelectType = notification.getPersonSelectType();
		String selectDept = notification.getSelectDept();
		deleteAllByNotifyId(notification.getId(),null);
		List<NotificationPerson> saveList = new ArrayList<>();
		// 随机选择人员
		if("02".equals(personSelectType)){
			int randomNumber = notification.getRandomNumber();
			List<Map<String,Object>> studentList = baseMapper.getStudentList(selectDept,null);
			// For example, with 5 students and randomNumber 3 the loop collects three distinct
			// values in 1 to 5, such as {2,4,5}.
			int max = studentList.size();

			HashSet<Integer> randomSet = new HashSet<>();

			while (randomSet.size() < Math.min(randomNumber, max)) {
				// randomInt excludes its upper bound, so max+1 draws from 1 to max inclusive.
				// Drawing repeats until randomNumber distinct numbers are held, or every student
				// when there are fewer; an empty list draws nothing.
				Integer randomNum = RandomUtil.randomInt(1, max+1);
				randomSet.add(randomNum);
			}

			// Drawn numbers are matched against each row's SORT_NUM column, and rows without an ID
			// are skipped.
			List<Long> studentIdList = studentList.stream()
				.filter(obj-> randomSet.contains(Integer.parseInt((obj.get("SORT_NUM").toString())))
					&& obj.containsKey("ID") && Func.isNotEmpty(obj.get("ID"))
			)
				.map(s->Long.valueOf(s.get("ID").toString())).collect(Collectors.toList());
			if(CollectionUtil.isNotEmpty(studentIdList)){
				//插入数据
				studentIdList.forEach(id->{
					NotificationPerson person = new NotificationPerson();
					person.setUserId(id);
					person.setIsRead("0");
					person.setNotificationId(notification.getId());
					person.setPersonnelType(notification.getPersonnelType());
					person.setCreateTime(DateUtil.now());
					person.setCreateUser(AuthUtil.getUserId());
					saveList.add(person);
				});
				isSuccess = saveBatch(saveList);
			}
		}else if("03".equals(personSelectType)){
			// 条件选择人员
			List<CrowdCoverResultVO> crowdCoverResultVOList = new ArrayList<>();
			// 去查询sql
			List<ApplyCondition> applyConditionSqlList = baseMapper.getApplyConditionSqlList("tutor_notice",notification.getId());
			if(CollectionUtil.isNotEmpty(applyConditionSqlList)){
				// Non-blank fragments are joined with "###CROWD_SPLIT###" into one value. With no
				// fragments the joined string is blank and no condition parameter is added.
				String sqlContents = StrUtil.join("###CROWD_SPLIT###",applyConditionSqlList.stream().filter(obj->StrUtil.isNotBlank(obj.getSqlContent())).map(ApplyCondition::getSqlContent).collect(Collectors.toList()));

				if(StrUtil.isNotBlank(sqlContents) && !sqlContents.equals(",")){
					crowdCoverResultVOList.add(new CrowdCoverResultVO(){{
						setParamCode("qualifiedStudents");
						setParamValue(sqlContents);
					}});
				}
			}
			List<CrowdCoverParamVO> crowdCoverParamVOList = new ArrayList<>();
			if(CollectionUtil.isNotEmpty(crowdCoverResultVOList)){
				// When there are no conditions the list of parameters stays empty, so
				// getStudentList gets the dept filter only.
				crowdCoverParamVOList = CrowdCoverUtil.INSTANCE.buildParam(crowdCoverResultVOList);
			}
			List<Map<String,Object>> studentList = baseMapper.getStudentList(selectDept,crowdCoverParamVOList);
			if(CollectionUtil.isNotEmpty(studentList)){
				List<Long> studentIdList = studentList.stream().filter(obj->obj.containsKey("ID") && Func.isNotEmpty(obj.get("ID"))).map(obj->Long.valueOf(obj.get("ID").toString())).collect(Collectors.toList());
				//插入数据
				studentIdList.forEach(id->{
					NotificationPerson person = new NotificationPerson();
					person.setUserId(id);
					person.setIsRead("0");
					person.setNotificationId(notification.getId());
					person.setPersonnelType(notification.getPersonnelType());
					person.setCreateTime(DateUtil.now());
					person.setCreateUser(AuthUtil.getUserId());
					saveList.add(person);
				});
				isSuccess = saveBatch(saveList);
			}

		}

		// Reports the last save result, or true when nothing had to be saved.
		return R.status(isSuccess);
	}
}
