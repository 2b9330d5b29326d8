/*
 * Manages the people attached to an activity: it adds and removes participants by an explicit id
 * list, by query conditions, from imported student numbers or by a class-tree selection, and it
 * maintains per-person apply, remind and cancel-read flags. The query helpers wrap a free-text key
 * in SQL LIKE wildcards before passing the object to the mapper. selectByCondition runs the
 * student query without paging and feeds the resulting ids into selectByIds, so both paths share
 * one add/remove routine. The messaging methods load the activity's participants through the
 * mapper's getAllList, pick student numbers by apply and remind state, and hand them to the
 * message service.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.feign.ICommonModelClient;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.dto.ActivityPersonDTO;
import com.drarara.tutor.entity.ActivityPerson;
import com.drarara.tutor.excel.template.ActivityPersonExportTemplate;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.mapper.ActivityPersonMapper;
import com.drarara.tutor.service.IActivityPersonService;
import com.drarara.tutor.service.ITutorMessageService;
import com.drarara.tutor.util.TutorTreeUtil;
import com.drarara.tutor.vo.ActivityPersonVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;
import com.drarara.tutor.vo.TutorMessageVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.cache.SysCache;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 治理活动参与人员表 服务实现类
 *
 */
@Service
@AllArgsConstructor
public class ActivityPersonServiceImpl extends BasicServiceImpl<ActivityPersonMapper, ActivityPerson> implements IActivityPersonService {

	/**
	 * Delivers messages to lists of student numbers for the apply, publish and cancel notices.
	 */
	private ITutorMessageService messageService;

	/**
	 * Remote client whose getModelJson("activity_student_tree") call supplies the flat rows that
	 * getStudentTree turns into a tree.
	 */
	private ICommonModelClient modelClient;

	/**
	 * 参与人员列表选人sql语句查询参数处理
	 * @param personnelSet
	 * @return
	 */
    private PersonnelSetVO covertQuery(PersonnelSetVO personnelSet) {
        // Mutates the passed object in place and returns that same object; a key "abc" becomes
        // "%abc%" for a LIKE match.
        if (StrUtil.isNotBlank(personnelSet.getQueryKey())) {
            personnelSet.setQueryKey("%" + personnelSet.getQueryKey() + "%");
        }
        if (CollUtil.isNotEmpty(personnelSet.getDeptIdList())) {
            List<Long> deptIdList = personnelSet.getDeptIdList().stream()
                .map(deptId -> Func.toLong(deptId))
                .collect(Collectors.toList());
            // Example: dept ids [3, 7] join to "3', '7", and the format below turns that into
            // "('3', '7')", a ready-made IN-list string stored in deptIds.
            String deptIds = CollUtil.join(deptIdList, "', '");
            deptIds = StrUtil.format("('{}')", deptIds);
            personnelSet.setDeptIds(deptIds);
        }
        if (CollUtil.isNotEmpty(personnelSet.getRoleList())) {
            // Each role alias is resolved to its role id through SysCache, and the id is wrapped
            // in % wildcards for a LIKE match.
            List<String> roleList = personnelSet.getRoleList().stream().map(role -> {
                return StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role));
            }).collect(Collectors.toList());
            personnelSet.setRoleIdList(roleList);
        }
        return personnelSet;
    }

	/**
	 * The mapper receives the page so it can apply paging; the list it returns becomes the page's
	 * records.
	 */
	@Override
	public IPage<ActivityPersonVO> selectActivityPersonPage(IPage<ActivityPersonVO> page, ActivityPersonVO activityPerson) {
	    if (StrUtil.isNotBlank(activityPerson.getQueryKey())) {
            activityPerson.setQueryKey("%" + activityPerson.getQueryKey() + "%");
        }
		return page.setRecords(baseMapper.selectActivityPersonPage(page, activityPerson));
	}

	@Override
	public IPage<PersonnelVO> getStudentPage(IPage<PersonnelVO> page, PersonnelSetVO personnelSetVO) {
        if (StrUtil.isNotBlank(personnelSetVO.getQueryKey())) {
            personnelSetVO.setQueryKey("%" + personnelSetVO.getQueryKey() + "%");
        }
        personnelSetVO = covertQuery(personnelSetVO);
	    return page.setRecords(baseMapper.getStudentPage(page, personnelSetVO));
	}

	/**
	 * selectType "1" adds the listed users who are not yet participants, "0" deletes their
	 * participant rows, and any other value returns a failure. The current user is read up front
	 * to fill createUser on new rows.
	 */
	@Override
	public R selectByIds(PersonnelSetVO personnelSet) {
        BladeUser user = SecureUtil.getUser();
		//添加选中的同学
		if ("1".equals(personnelSet.getSelectType())) {
			List<ActivityPerson> personList = new ArrayList<ActivityPerson>();
			List<Long> userIds = personnelSet.getPersonnelIdList();
			//已添加的人
			ActivityPerson activityPerson = new ActivityPerson();
			activityPerson.setActivityId(personnelSet.getId());
			List<ActivityPersonVO>  personVOList = getAllList(activityPerson);
			//查询不重复的userId
			if (personVOList != null && personVOList.size() > 0) {
				// Users who already participate are dropped from the list, so saveBatch inserts
				// only new rows; e.g. ids [1,2,3] with existing [2] insert 1 and 3.
				List<Long> exitList =  personVOList.stream().map(entity -> entity.getUserId()).collect(Collectors.toList());
				userIds.removeAll(exitList);
			}
			userIds.forEach(userId -> {
				ActivityPerson person = new ActivityPerson();
				person.setActivityId(personnelSet.getId());
				person.setUserId(userId);
				person.setCreateUser(user.getUserId());
				person.setCreateTime(DateUtil.now());
				personList.add(person);
			});
			// If every id already existed, personList is empty and saveBatch receives an empty
			// list.
			return R.status(saveBatch(personList));
		} else if ("0".equals(personnelSet.getSelectType())){
			//取消选中的同学
			List<Long> userIds = personnelSet.getPersonnelIdList();
			// Builds a comma-prefixed id string. For example, users 5 and 9 with row ids 11 and 14
			// give ",11,14", which deleteByIds receives together with the activity id. If no
			// listed user matches, the string stays empty.
			String ids = "";
			ActivityPerson activityPerson = new ActivityPerson();
			activityPerson.setActivityId(personnelSet.getId());
			List<ActivityPersonVO>  cancelPersonList = baseMapper.getAllList(activityPerson);
			for (int i=0;i< userIds.size(); i++) {
				Long userId = userIds.get(i);
				// A user can match several rows; every matching row id is appended.
				List<ActivityPersonVO> exitList =  cancelPersonList.stream().filter(obj -> obj.getUserId().equals(userId)).collect(Collectors.toList());
				if (exitList.size() > 0 ) {
					for (int j=0;j< exitList.size(); j++) {
						ids = ids + "," + exitList.get(j).getId();
					}
				}
			}
			baseMapper.deleteByIds(ids,personnelSet.getId());
			return R.data(true);
		} else {
			return R.fail("是否选择参数不合法");
		}
	}

	/**
	 * Imported student numbers are mapped to user ids through the tenant's cached number-to-id
	 * map, and the resulting ids are collected in a set so duplicate rows collapse. Only ids not
	 * already participating are inserted. The method returns true for any non-empty input, false
	 * only for a null or empty list.
	 */
	@Override
	public  boolean importPersonnelSet(List<PersonnelSetTemplate> successList, BladeUser user, Long activityId) {
		if(successList != null && !successList.isEmpty()){
			ActivityPerson entity = new ActivityPerson();
			entity.setActivityId(activityId);
			// 已有的参与人员
			List<ActivityPersonVO> list = baseMapper.getAllList(entity);
			Set<Long> exists = new HashSet<>();
			// 待插入的数据
			Set<Long> needInsert = new HashSet<>();

			// 注入学号，学号利用set去重
			Map<String, Long> allStudentNoAndId = BaseCache.getAllStudentNoAndId(user.getTenantId());
			list.forEach(a->exists.add(a.getUserId()));
			successList.forEach((personnelSetTemplate -> {
				String studentNo = personnelSetTemplate.getStudentNo();
				// A student number missing from the cache maps to null; the set holds at most one
				// null, and the isNotEmpty check below skips it.
				Long studentId = allStudentNoAndId.get(studentNo);
				needInsert.add(studentId);
			}));

			//needInsert - exists
			needInsert.removeAll(exists);
			exists.clear();
			List<ActivityPerson> activityPersonList = new ArrayList<>();
			//批量新增数据
			if(needInsert.size() > 0){
				needInsert.forEach(id1->{
					if(Func.isNotEmpty(id1)){
						ActivityPerson person = new ActivityPerson();
						person.setActivityId(activityId);
						person.setUserId(id1);
						person.setCreateUser(user.getUserId());
						person.setCreateTime(DateUtil.now());
						activityPersonList.add(person);
					}
				});
				this.saveBatch(activityPersonList);
			}
			return true;
		}
		return false;
	}

	@Override
	public List<PersonnelSetTemplate> getExcelImportHelp() {
		// Returns a single template row whose student-number cell carries the hint text.
		PersonnelSetTemplate  personnelSetTemplate = new PersonnelSetTemplate();
		personnelSetTemplate.setStudentNo("学号/教工号唯一");
		List<PersonnelSetTemplate> list = new ArrayList<PersonnelSetTemplate>();
		list.add(personnelSetTemplate);
		return list;
	}

	@Transactional
	@Override
	public R selectByCondition(PersonnelSetVO personnelSet) {
		String selectType = personnelSet.getSelectType();
		// The flag is inverted relative to the action: adding ("1") queries with isSelect "0", and
		// any other type queries with "1".
		String isSelect = "1".equals(personnelSet.getSelectType()) ? "0" : "1";
		personnelSet.setIsSelect(isSelect);

        personnelSet = covertQuery(personnelSet);
		// A null page makes the mapper return the full, unpaged result list.
		List<PersonnelVO> resList = baseMapper.getStudentPage(null, personnelSet);
		List<Long> idList = resList.stream().map(personnel -> personnel.getId()).collect(Collectors.toList());
		// With no matching people, the method stops before selectByIds is reached.
		if (CollUtil.isEmpty(idList)) {
			return R.fail("无符合指定条件人员信息");
		}
		personnelSet.setPersonnelIdList(idList);

		// On removal, the result of selectByIds is discarded and the activity id is returned as
		// the data instead.
		if (selectType.equals("0")) {
			selectByIds(personnelSet);
			return R.data(personnelSet.getId());
		}

		// For every other type, selectByIds decides the outcome; a type other than "0" or "1"
		// yields its failure message.
		return selectByIds(personnelSet);
	}

	@Override
	public List<ActivityPersonVO> getAllList(ActivityPerson activityPerson) {
		return baseMapper.getAllList(activityPerson);
	}

	@Transactional
	@Override
	public boolean deleteActivityPerson(String ids , Long activityId) {
		// Returns true regardless of how many rows were deleted.
		baseMapper.deleteByIds(ids, activityId);
		return true;
	}

	@Override
	public ActivityPersonVO getApplyRadio(ActivityPerson activityPerson) {
		List<ActivityPersonVO> personVOList = getAllList(activityPerson);
		int count = personVOList.size();
		int applyNum = 0;
		String radio = "";
		if (count> 0) {
			applyNum = personVOList.stream().filter(obj -> "1".equals(obj.getIsApply())).collect(Collectors.toList()).size();
			radio = new DecimalFormat("#0.00").format(applyNum * 100.0 / count) + "%";
		} else {
			radio = "0%";
		}
		ActivityPersonVO activityPersonVO = new ActivityPersonVO();
		activityPersonVO.setCount(count);
		activityPersonVO.setApplyNum(applyNum);
		activityPersonVO.setApplyRadio(radio);
		return activityPersonVO;
	}

	@Override
	public Boolean sendApplyMsg(TutorMessageVO messageVO) {
		List<String> stuNoList = new ArrayList<>();
		ActivityPerson activityPerson = new ActivityPerson();
		activityPerson.setActivityId(messageVO.getId());
		List<ActivityPersonVO> personVOList = baseMapper.getAllList(activityPerson);
		if (CollectionUtil.isNotEmpty(personVOList)) {
			//催单至未报名同学
			if ("noRead".equals(messageVO.getRemindObj())) {
				stuNoList = personVOList.stream().filter(
					obj -> StrUtil.isBlank(obj.getIsApply()) || "0".equals(obj.getIsApply()))
					.map(ActivityPersonVO::getStudentNo).collect(Collectors.toList());
			} else if ("all".equals(messageVO.getRemindObj())) {
				//催单至全部
				stuNoList = personVOList.stream().map(ActivityPersonVO::getStudentNo).collect(Collectors.toList());
			}
		}
		boolean isSuccess = messageService.sendMsgByList(messageVO, stuNoList);
		// The remind flag for the activity is updated only when the send reports success.
		if (isSuccess) {
			//发送成功后更新参与人表的会发送状态
			baseMapper.updateIsRemind(messageVO.getId());
		}
		return isSuccess;
	}

	@Override
	public Boolean sendPublishMsg(TutorMessageVO messageVO, boolean isFirstPublish, String activityName) {
		boolean isNoApplySuccess = true;
		// 查询参与人员是否已有报名状态，以及不为空
		ActivityPerson person = new ActivityPerson();
		person.setActivityId(messageVO.getId());
		List<ActivityPersonVO> list = baseMapper.getAllList(person);
		if(list.size() > 0){
			// "Not applied" here means a blank isApply. On a first publish, the list is further
			// limited to rows whose isRemind is also blank.
			List<ActivityPersonVO> noList = list.stream().filter(obj -> StrUtil.isBlank(obj.getIsApply())).collect(Collectors.toList());

			// 首次发布只发给未报名且尚未收到提醒的人员；非首次发给全部未报名人员
			if(isFirstPublish){
				noList = noList.stream().filter(obj -> StrUtil.isBlank(obj.getIsRemind())).collect(Collectors.toList());
			}
			List<String> noApplyList = new ArrayList<>();
			noList.forEach(noApply ->{
				noApplyList.add(noApply.getStudentNo());
			});
			// 发送通知到未报名的同学
			messageVO.setContent("您有新活动【" + activityName + "】可以报名参加,前往查看。");
			isNoApplySuccess = messageService.sendMsgByList(messageVO, noApplyList);
			//非首次发布则发送给已报名的同学，告知发生变动
			if(!isFirstPublish){
				// Reuses the same filter object, now restricted to isApply "1", to collect the
				// participants who already applied.
				person.setIsApply("1");
				List<ActivityPersonVO> applyList = baseMapper.getAllList(person);
				// 已报名的参与人
				List<String> applyStudentNos = new ArrayList<>();
				applyList.forEach(apply->{
					applyStudentNos.add(apply.getStudentNo());
				});

				// 已报名同学，发送发生变更的推送
				TutorMessageVO applyMessageVo = messageVO;
				applyMessageVo.setContent("您参与的活动进行了重新发布,请关注活动时间地点信息是否有变动。");
				messageService.sendMsgByList(applyMessageVo, applyStudentNos);
			}
			if(isNoApplySuccess){
				//发送成功后更新参与人表的会发送状态
				baseMapper.updateIsRemind(messageVO.getId());
			}
		}
		return isNoApplySuccess;
	}

	@Override
	public Boolean sendCancelMsg(TutorMessageVO messageVO) {
		// 查询参与人员是否已有报名状态，以及不为空
		ActivityPerson activityPerson = new ActivityPerson();
		activityPerson.setActivityId(messageVO.getId());
		// 已报名学生
		activityPerson.setIsApply("1");
		List<ActivityPersonVO> personVOList = baseMapper.getAllList(activityPerson);
		List<String> executorList = new ArrayList<>();
		personVOList.forEach(person->{
			executorList.add(person.getStudentNo());
		});
		return messageService.sendMsgByList(messageVO, executorList);
	}

	@Transactional
	@Override
	public void updateRemindStatus(Long activityId) {
		baseMapper.updateIsRemind(activityId);
	}

	@Transactional
	@Override
	public R updateIsApply(ActivityPersonVO activityPerson) {
		Long userId = SecureUtil.getUserId();
		List<ActivityPersonVO>  list = baseMapper.getAllList(activityPerson);
		if (list == null || list.size() == 0) {
			return R.fail("未选择学生范围");
		}
		List<ActivityPersonVO> currentList =  list.stream().filter(obj -> obj.getUserId().equals(userId)).collect(Collectors.toList());
		if (currentList == null || currentList.size() == 0) {
			return R.fail("未选择该学生参加活动");
		}
		if ("1".equals(activityPerson.getIsLimitApplyNum())) {
			Long count = list.stream().filter(obj -> "1".equals(obj.getIsApply())).count();
			if (count >= activityPerson.getLimitApplyNum()) {
				// 活动报名人数已达上限, 下次早点来哦!
				return R.fail("活动报名人数已达上限, 下次早点来哦!");
			}
		}
		activityPerson.setUserId(userId);
		baseMapper.updateIsApply(activityPerson);
		return R.status(true);
	}

	@Transactional
	@Override
	public R updateIsCancelRead(ActivityPerson activityPerson) {
		// The user id is set before the query, so the list already holds only the current user's
		// rows. Only the first row's isApply is checked for "1" before the update.
		Long userId = SecureUtil.getUserId();
		activityPerson.setUserId(userId);
		List<ActivityPersonVO>  list = baseMapper.getAllList(activityPerson);
		if (list == null || list.size() == 0) {
			return R.fail("未选择学生范围");
		}
		List<ActivityPersonVO> currentList =  list.stream().filter(obj -> obj.getUserId().equals(userId)).collect(Collectors.toList());
		if (currentList == null || currentList.size() == 0) {
			return R.fail("未选择该学生参加活动");
		}
		if (StrUtil.isBlank(currentList.get(0).getIsApply()) || !currentList.get(0).getIsApply().equals("1") ) {
			return R.fail("该学生未报名活动");
		}
		baseMapper.updateIsCancelRead(activityPerson);
		return R.status(true);
	}

	@Override
	public List<SmartOperationTreeVO> getStudentTree(ActivityPersonDTO activityPersonDTO) {
		List<SmartOperationTreeVO> resultList = new ArrayList<>();
		if (StrUtil.isNotBlank(activityPersonDTO.getQueryKey())) {
			activityPersonDTO.setQueryKey("%" + activityPersonDTO.getQueryKey() + "%");
		}
		Map<String, String> map = new HashMap<>();
		map.put("activityId", activityPersonDTO.getTaskId().toString());
		map.put("queryKey", activityPersonDTO.getQueryKey());

		if (Func.isNotEmpty(activityPersonDTO.getDeptId())) {
			map.put("deptId", activityPersonDTO.getDeptId().toString());
		}
		if (Func.isNotEmpty(activityPersonDTO.getClassId())) {
			map.put("classId", activityPersonDTO.getClassId().toString());
		}
		if (Func.isNotEmpty(activityPersonDTO.getMajorId())) {
			map.put("majorId",  activityPersonDTO.getMajorId().toString());
		}
		map.put("grade",  activityPersonDTO.getGrade());

		R<List<Map<String, Object>>> rData = modelClient.getModelJson("activity_student_tree", map);
		if (rData.isSuccess()) {
			List<Map<String, Object>> dataList = rData.getData();
			if (dataList != null && dataList.size() > 0) {
				resultList = TutorTreeUtil.getDeptTreeByDataResult(dataList);

				// resultList is reassigned above, so it is not effectively final. Each lambda
				// therefore captures a final alias of it. The passes run in dept, major, grade,
				// class order over the same dataList.
				List<SmartOperationTreeVO> finalDeptTreeVOList = resultList;
				dataList.forEach(major -> {
					TutorTreeUtil.appendMajorToDeptTree(major, finalDeptTreeVOList, dataList);
				});
				List<SmartOperationTreeVO> finalDeptTreeVOList2 = resultList;
				dataList.forEach(grade -> {
					TutorTreeUtil.appendGradeToDeptTree(grade, finalDeptTreeVOList2, dataList);
				});
				List<SmartOperationTreeVO> finalDeptTreeVOList3 = resultList;
				dataList.forEach(classes -> {
					TutorTreeUtil.appendClassToDeptTree(classes, finalDeptTreeVOList3, dataList);
				});
			}
		}

		return resultList;
	}

	@Override
	public List<Map<String, Object>> getStudentByClassId(ActivityPersonDTO activityPersonDTO) {
		if (StrUtil.isNotBlank(activityPersonDTO.getQueryKey())) {
			activityPersonDTO.setQueryKey("%" + activityPersonDTO.getQueryKey() + "%");
		}
		List<Map<String, Object>> resultList = baseMapper.getStudentByClassId(activityPersonDTO);
		return resultList;
	}

	@Override
	public R selectOperation(ActivityPersonDTO activityPersonDTO) {
		// Each row carries an "id" and an "isSelected" flag. Type "1" inserts the rows whose flag
		// is "0"; any other type removes students through removeStuBySelectLevel using the whole
		// DTO.
		List<Map<String, Object>> hasSelectList = baseMapper.getStudentByClassId(activityPersonDTO);
		if (activityPersonDTO.getSelectType().equals("1")) {
			//添加选中的同学
			List<ActivityPerson> personList = new ArrayList<>();
			// The flag is compared via toString, so a numeric 0 and a string "0" both count as
			// unselected.
			List<Map<String, Object>>  noSelectList = hasSelectList.stream().filter(obj -> obj.get("isSelected").toString().equals("0")).collect(Collectors.toList());
			noSelectList.forEach(dto -> {
				ActivityPerson person = new ActivityPerson();
				person.setUserId(Long.valueOf(dto.get("id").toString()));
				person.setActivityId(activityPersonDTO.getTaskId());
				person.setCreateUser(SecureUtil.getUserId());
				person.setCreateTime(DateUtil.now());
				personList.add(person);
			});
			return R.status(saveBatch(personList));
		} else {
			baseMapper.removeStuBySelectLevel(activityPersonDTO);
			return R.status(true);
		}
	}

	@Override
	public List<ActivityPersonExportTemplate> exportActivityPerson(ActivityPersonVO activityPersonVO) {
		List<ActivityPersonExportTemplate> resultList = new ArrayList<>();
		if (StrUtil.isNotBlank(activityPersonVO.getQueryKey())) {
			activityPersonVO.setQueryKey("%" + activityPersonVO.getQueryKey() + "%");
		}
		List<ActivityPersonVO> list = baseMapper.selectActivityPersonPage(null, activityPersonVO);
		if (CollectionUtil.isNotEmpty(list)) {
			list.forEach(vo -> {
				ActivityPersonExportTemplate template = new ActivityPersonExportTemplate();
				template.setStudentNo(vo.getStudentNo());
				template.setStudentName(vo.getStudentName());
				template.setClassName(vo.getClassName());
				resultList.add(template);
			});
		}
		return resultList;
	}

}
