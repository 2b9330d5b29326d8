/*
 * Records sign-ins (check-ins) for tutor sign-in tasks and serves the statistics, exports, photo
 * archive and selection trees built on those records. Every sign-in path ends in signIn:
 * codeSignIn and dynamicCodeSignin only assemble a SigninRecord, and signIn runs checkTime,
 * checkCancel and checkRepeat in that order before saving and optionally messaging the task
 * creator. The statistics and export methods first load the task through signinTaskService to get
 * its roster set id, executor set id, repeat rule and time slots, then hand those to
 * SigninRecordMapper queries. The tree methods build department roots first and then attach
 * majors, grades and classes in separate passes, each finding its parent node through getNodeById.
 * The current user comes from AuthUtil throughout, and several methods rewrite the caller's query
 * object or map in place, for example wrapping queryKey in % signs.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.drarara.basedata.feign.ICommonModelClient;
import com.drarara.basedata.feign.IPersonnelSetClient;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.thirdpart.feign.ISendMessageClient;
import com.drarara.thirdpart.vo.MessageReceptionVO;
import com.drarara.tutor.dto.SigninRecordDTO;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.entity.SigninTaskCancelled;
import com.drarara.tutor.excel.template.SigninExecutorExportTemplate;
import com.drarara.tutor.excel.template.SigninRecordExportTemplate;
import com.drarara.tutor.mapper.SigninRecordMapper;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninStaffService;
import com.drarara.tutor.service.ISigninTaskCancelledService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.util.TutorDateUtil;
import com.drarara.tutor.util.TutorTreeUtil;
import com.drarara.tutor.util.ZipFileUtil;
import com.drarara.tutor.vo.MessageVO;
import com.drarara.tutor.vo.SigninMsgVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SigninTaskTotalVO;
import com.drarara.tutor.vo.SigninTaskVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;
import com.drarara.tutor.vo.StatisticsVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.redis.cache.BladeRedis;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.BeanUtil;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.StringUtil;
import org.springblade.system.user.entity.User;
import org.springblade.system.user.feign.IUserClient;
import org.springblade.system.util.RedisCacheUtils;
import org.springblade.system.vo.DeptTreeVO;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 服务实现类
 */
@Service
@AllArgsConstructor
public class SigninRecordServiceImpl extends BasicServiceImpl<SigninRecordMapper, SigninRecord> implements ISigninRecordService {
	private static final Logger log = LoggerFactory.getLogger(SigninRecordServiceImpl.class);
	/**
	 * Supplies the task row and the current time slot (checkTime); most methods here read the
	 * roster set id, executor set id or task type from it before querying.
	 */
	private ISigninTaskService signinTaskService;
	/**
	 * Cancellation rows counted by checkCancel to decide whether the current slot has been
	 * cancelled today.
	 */
	private ISigninTaskCancelledService signinTaskCancelledService;
	/**
	 * Staff rows used by checkCancel when the caller is a staff member of the task, to find who
	 * created that staff entry.
	 */
	private ISigninStaffService signinStaffService;
	/**
	 * Used only by signIn to send the extra-question reminder to the task creator.
	 */
	private ISendMessageClient messageClient;
	/**
	 * Used only by signIn to turn the task creator's user id into the account the reminder is
	 * addressed to.
	 */
	private IUserClient userClient;
	/**
	 * Runs the named data models "signin_student_tree" and "signin_teacher_tree" that return the
	 * flat rows the trees are built from.
	 */
	private ICommonModelClient modelClient;
	/**
	 * Receives the final id list from selectOperation, which applies the select-all or deselect
	 * choice to a personnel set.
	 */
	private IPersonnelSetClient personnelSetClient;

	/**
	 * Checks run in a fixed order and each can end the call with a failure message: no current
	 * slot, slot cancelled, already signed in this slot today. Only after all three pass is the
	 * record stamped and saved. The returned status reflects the save alone; the reminder that
	 * follows has no effect on it.
	 */
	@Override
	public R signIn(SigninRecord record) {
		//判断当前时段是否可签到
		Long slotId = signinTaskService.checkTime(record.getTaskId());
		// checkTime returns null when the current time falls in none of the task's sign-in slots,
		// so there is no slot to attach the record to.
		if (slotId == null) {
			return R.fail("当前时间不在该任务可签到时间段内，不可签到");
		}
		//判断当前时段是否被取消
		if (checkCancel(record.getTaskId(), record.getRosterId(), slotId, false)) {
			// isStaff is false here, so checkCancel finds the relevant contacts through the roster
			// mapping rather than through a staff row.
			return R.fail("当前时段签到任务已取消，无需签到");
		}
		//判断当前时段是否重复签到
		if (checkRepeat(record.getTaskId(), slotId, record.getRosterId())) {
			// Duplicates are judged per task, slot and roster within the current day, so the same
			// slot can be signed again on another day.
			return R.fail("当前时段已签到，无需重复签到");
		}

		//保存签到记录
		record.setSlotId(slotId);
		// The server's clock sets the sign-in time, replacing whatever the caller sent;
		// checkRepeat later compares against this value.
		record.setSigninTime(DateUtil.now());
		// changeSign is the method that fills the change reason for entries made on someone's
		// behalf, so a normal sign-in clears it.
		record.setChangeReason(null);
		// The record is saved before any reminder is built, and the reminder block below runs
		// whether or not the save succeeded.
		boolean isSuccess = this.save(record);
		//发送提醒消息
		if (StrUtil.isNotEmpty(record.getExtraQuestionAnswer())) {
			//附加题目中勾选发送消息提醒的题目
			SigninTask task = signinTaskService.getOneById(record.getTaskId());
			// The answer text is a JSON array of objects with isRemind, title and label. Each item
			// whose isRemind is "1" adds "title, 选择了label;" to the message, so one flagged item
			// titled Q with label L yields "Q, 选择了L;" and an array with no flagged item leaves the
			// text empty and sends nothing.
			JSONArray answerArr = JSONObject.parseArray(record.getExtraQuestionAnswer());
			String questionContent = "";
			for (int i = 0; i < answerArr.size(); i++) {
				JSONObject answerObj = answerArr.getJSONObject(i);
				if (answerObj.getString("isRemind").equals("1")) {
					questionContent += answerObj.getString("title") + ", 选择了" + answerObj.getString("label") + ";";
				}
			}

			//发送消息提醒
			if (StrUtil.isNotEmpty(questionContent)) {
				// Built and filled below, but the message actually sent is the MessageReceptionVO.
				MessageVO messageVO = new MessageVO();
				// The signer named in the text is the logged-in user from AuthUtil, since signIn
				// is called on behalf of the current user.
				String content = "签到任务: " + task.getTaskName() + ", " + "您负责的签到人: " + AuthUtil.getUserAccount() + "-" + AuthUtil.getUserName() + ", " + "在附加题目: ";
				content += questionContent + "请您留意!";
				// The reminder goes to the task creator; if the user lookup fails, no message is
				// sent and signIn still returns the save status.
				R<User> r = userClient.userInfoById(task.getCreateUser());
				if (r.isSuccess()) {
					messageVO.setContent(content);
					// The task's msgRemindMode decides the delivery type, both here and in the
					// reception object's send type.
					messageVO.setTypes(task.getMsgRemindMode());
					messageVO.setRosterNo(r.getData().getAccount());
					MessageReceptionVO reception = new MessageReceptionVO();
					reception.setClassify("drarara-tutor");
					reception.setContent(content);
					reception.setSendType(task.getMsgRemindMode());
					reception.setName("签到提醒");
					reception.setTitle("签到提醒");
					reception.setPersonNo(r.getData().getAccount());
					// The send result is read but not used, so a failed delivery is not reported
					// to the caller.
					messageClient.sendMessageOne(reception).isSuccess();
				}
			}
		}
		return R.status(isSuccess);
	}

	/**
	 * Keys starting with "qyqr:", in any letter case, are dynamic codes resolved through Redis.
	 * Any other key is taken as the task id itself, so a non-numeric key makes Long.valueOf throw
	 * NumberFormatException. Code sign-ins use mode "2" and record the user as their own operator.
	 */
	@Override
	public R codeSignIn(String qrKey) {
		Long userId = AuthUtil.getUserId();
		// Assert.notNull throws IllegalArgumentException with this message when the login context
		// yields no user id.
		Assert.notNull(userId, "用户身份获取失败");

		//如果是以qyqr开头的公共动态码，则进入新原逻辑
		if (StringUtils.startsWithIgnoreCase(qrKey, "qyqr:")) {
			// The full "qyqr:" key is passed on; dynamicCodeSignin adds the Redis prefix to it.
			return dynamicCodeSignin(qrKey, userId);
		}

		SigninRecord record = new SigninRecord();
		record.setRosterId(userId);
		// The static code carries only the task id; the slot is still decided by signIn through
		// checkTime.
		record.setTaskId(Long.valueOf(qrKey));
		record.setOperatorId(userId);
		// signIn does the time, cancellation and duplicate checks, so this path needs no checks of
		// its own.
		record.setSigninMode("2");
		return signIn(record);
	}

	/**
	 * 动态二维码签到
	 *
	 * @param key
	 * @param rosterId
	 * @return
	 */
	private R dynamicCodeSignin(String key, Long rosterId) {
		// The Redis value holds the sign-in parameters; the key exists only while the code is
		// valid, so a missing key means the code can no longer be used.
		BladeRedis bladeRedis = RedisCacheUtils.getBladeRedis();
		// Redis keys are namespaced with this prefix in front of the scanned text.
		key = "tutor:signin::qrcode:" + key;
		//判断是否包含该二维码
		if (bladeRedis.exists(key)) {
			// The stored value is split on ':', where element 1 is the task id and element 2 is
			// the code owner. A value such as "x:1001:42" gives task 1001 and operator 42.
			String code = bladeRedis.get(key);
			log.info(code);
			//解析二维码内容
			String[] codeList = code.split(":");
			//封装后端需要进行签到的参数
			SigninRecord record = new SigninRecord();
			record.setRosterId(rosterId);
			// The operator is the owner of the code rather than the scanner; getRecentRecords
			// relies on this in mode "3" to tie records to the code owner.
			record.setTaskId(Long.valueOf(codeList[1]));
			record.setOperatorId(Long.valueOf(codeList[2]));
			// Mode "3" marks a dynamic-code sign-in, which getRecentRecords treats specially.
			record.setSigninMode("3");
			//进行签到
			return signIn(record);
		} else {
			// Returned without touching the database when the key is absent.
			return R.fail("该动态码已失效，请再次扫码！");
		}
	}

	/**
	 * Counts records for the same task, slot and roster whose sign-in time falls between the start
	 * and end of the current server day. Records created through changeSign for today carry
	 * midnight as their time and fall inside this window too.
	 */
	@Override
	public Boolean checkRepeat(Long taskId, Long slotId, Long rosterId) {
		long cnt = this.count(Wrappers.<SigninRecord>lambdaQuery()
			.eq(SigninRecord::getTaskId, taskId)
			.eq(SigninRecord::getSlotId, slotId)
			.eq(SigninRecord::getRosterId, rosterId)
			.ge(SigninRecord::getSigninTime, cn.hutool.core.date.DateUtil.beginOfDay(DateUtil.now()))
			.le(SigninRecord::getSigninTime, cn.hutool.core.date.DateUtil.endOfDay(DateUtil.now()))
		);
		return cnt > 0;
	}

	/**
	 * Builds the list of user ids whose cancellation entries apply to this user, then checks
	 * whether any of them cancelled this slot of this task for today.
	 */
	@Override
	public boolean checkCancel(Long taskId, Long userId, Long slotId, Boolean isStaff) {
		// Loaded for both branches: the roster set id is needed below, and the task type decides
		// whether the creator is added.
		SigninTask task = signinTaskService.getOneById(taskId);
		List<Long> contactIds = new ArrayList<>();
		//如果是签到人进行查询的情况
		if (isStaff) {
			// For a staff caller, the relevant contact is whoever created that caller's staff row
			// in this task; with no staff row, the list stays empty at this point.
			SigninStaff staff = signinStaffService.getOne(Wrappers.<SigninStaff>lambdaQuery()
				.eq(SigninStaff::getTaskId, taskId)
				.eq(SigninStaff::getStaffId, userId)
			);
			if(staff != null) {
				contactIds.add(staff.getCreateUser());
			}
		} else {
			//学生/教师自己录入
			contactIds = baseMapper.getContactIdByRoster(task.getRosterSetId(), userId);
		}
		//指定任务则需要增加当前任务创建者的ID判定
		if ("1".equals(task.getTaskType())) {
			// For task type "1" a cancellation made by the task creator applies to everyone, so
			// the creator's id is always included.
			contactIds.add(task.getCreateUser());
		}
		// With no contacts at all, nothing can have been cancelled on this user's behalf, and the
		// query below would have an empty IN list.
		if (CollUtil.isEmpty(contactIds)) {
			return false;
		}
		// cancelDate is compared for equality with the start of today, so cancellations must be
		// stored as a midnight date to match.
		long cnt = signinTaskCancelledService.count(Wrappers.<SigninTaskCancelled>lambdaQuery()
			.eq(SigninTaskCancelled::getTaskId, taskId)
			.eq(SigninTaskCancelled::getCancelDate, cn.hutool.core.date.DateUtil.beginOfDay(new Date()))
			.eq(SigninTaskCancelled::getSlotId, slotId)
			.in(SigninTaskCancelled::getCreateUser, contactIds)
		);
		return cnt > 0;
	}

	@Override
	public Map getCntStatistics(Long taskId, Long slotId, Date date, Long setId, Long userId) {
		// The date is passed as "yyyy-MM-dd" text, and the last argument, the person-type filter,
		// is left empty.
		return baseMapper.getCntSigin(taskId, slotId, DateUtil.format(date, "yyyy-MM-dd"), setId, userId, null);
	}

	@Override
	public SigninRecord getLatestRecord(Long taskId) {
		return baseMapper.getLatestRecord(taskId);
	}

	/**
	 * 获取当前时段的最近签到记录
	 *
	 * @param page
	 * @param record
	 * @return
	 */
	@Override
	public IPage<SigninRecordVO> getRecentRecords(IPage<SigninRecordVO> page, SigninRecordVO record) {
		//记录当前签到方式
		SigninTask task = signinTaskService.getOneById(record.getTaskId());
		// Throws IllegalArgumentException when the task id does not resolve.
		Assert.notNull(task, "指定任务获取失败");
		// The mapper receives the task's sign-in mode through the query record, overriding
		// whatever the caller set.
		record.setSigninMode(task.getSigninMode());
		//扫码签到的情况需要记录操作人，用于判定签到码所有人是否一致
		if("3".equals(task.getSigninMode())) {
			// In dynamic-code mode the current user is set as operator, so the mapper can match
			// records against the owner of the code the current user shows; other modes clear the
			// field so no operator filter is applied.
			record.setOperatorId(AuthUtil.getUserId());
		} else {
			record.setOperatorId(null);
		}

		//首先判定当前所属于的时段
		Long slotId = signinTaskService.checkTime(record.getTaskId());
		// Outside any slot there is nothing recent to show; a new empty Page is returned instead
		// of the caller's page object.
		if (slotId == null) {
			return new Page<>();
		}
		// The mapper is limited to the slot that is open right now.
		record.setSlotId(slotId);
		return baseMapper.getRecentRecords(page, record);
	}

	@Override
	public List<String> getDateListByTask(Long taskId) {
		// Dates that already hold records for the task, in the order the mapper returns them.
		List<String> resList = baseMapper.getDateListByTask(taskId);
		// Used only for its start and end dates, to decide whether today is part of the task's
		// plan.
		SigninTaskVO task = signinTaskService.getOneById(taskId);
		//做当前时间在签到计划中的判断
		if (
			(DateUtil.parse(cn.hutool.core.date.DateUtil.today(), "yyyy-MM-dd").compareTo(task.getStartDate()) >= 0) &&
				(DateUtil.parse(cn.hutool.core.date.DateUtil.today(), "yyyy-MM-dd").compareTo(task.getEndDate()) <= 0)
		) {
			// Today is added when it lies within the task's start and end dates inclusive, so the
			// current day can be chosen even before anyone has signed.
			resList.add(cn.hutool.core.date.DateUtil.today());
		}
		// distinct keeps the first copy of each date and reverse flips the order. For mapper
		// output [A, B] and today T this gives [T, B, A]; if T equals B, the later copy is dropped
		// and the result is [B, A].
		return CollUtil.reverse(CollUtil.distinct(resList));
	}

	@Override
	public Boolean changeSign(SigninRecordVO signinRecord) {
		// Looks for an existing record of this task, slot and roster whose sign-in time matches
		// the given date text with a LIKE condition.
		SigninRecord record = this.getOne(Wrappers.<SigninRecord>lambdaQuery().eq(SigninRecord::getTaskId, signinRecord.getTaskId()).eq(SigninRecord::getSlotId, signinRecord.getSlotId()).eq(SigninRecord::getRosterId, signinRecord.getRosterId()).like(SigninRecord::getSigninTime, signinRecord.getDate()));
		// With no existing record a new one is created, so changeSign both adds sign-ins on
		// someone's behalf and edits existing ones.
		if (record == null) {
			record = new SigninRecord();
			record.setTaskId(signinRecord.getTaskId());
			record.setSlotId(signinRecord.getSlotId());
			record.setRosterId(signinRecord.getRosterId());
		}
		// The change reason marks the entry as made on someone's behalf; signIn clears it for
		// normal sign-ins.
		record.setChangeReason(signinRecord.getChangeReason());
		record.setOperatorId(AuthUtil.getUserId());
		// The date text is parsed to midnight of that day, so a record made here shows midnight as
		// its sign-in time.
		record.setSigninTime(cn.hutool.core.date.DateUtil.parseDate(signinRecord.getDate()));
		// Inserts when the record has no id yet, otherwise updates the row found above.
		return this.saveOrUpdate(record);
	}

	@Override
	public Map<String, String> getCntStatExecutor(Long executorSetId, Long rosterSetId) {
		return baseMapper.getCntStatExecutor(executorSetId, rosterSetId);
	}

	@Override
	public Integer getCntExecuted(Long rosterSetId, Long userId) {
		return baseMapper.getCntExecuted(rosterSetId, userId);
	}

	@Override
	public Boolean getCntRoster(Long setId, Long userId) {
		// The mapper's count is turned into a yes/no: any matching row gives true.
		return baseMapper.getCntRoster(setId, userId) > 0;
	}

	/**
	 * Lists roster entries with no executor assigned, using the task's executor and roster sets.
	 */
	@Override
	public List<String> getUnExecutedListByTask(Long taskId) {
		SigninTask task = signinTaskService.getOneById(taskId);
		//如果是自选任务，则没有执行人排班情况
		if ("3".equals(task.getTaskType())) {
			// Task type "3" is self-chosen and has no executor assignment, so it skips the query
			// and returns an empty list.
			return new ArrayList<>();
		}
		return this.baseMapper.getUnExecutedListByTask(task.getExecutorSetId(), task.getRosterSetId());
	}

	/**
	 * Lists people in the task's roster who have not signed for the given date and slot.
	 */
	@Override
	public List<String> getUnSignedListByTask(Long taskId, String date, Long slotId) {
		SigninTask task = signinTaskService.getOneById(taskId);
		Long userId = AuthUtil.getUserId();
		//判断为任务创建人
		if (userId.equals(task.getCreateUser())) {
			// The task creator gets the whole roster, with no user filter; any other caller gets
			// only the people linked to their own id.
			userId = null;
		}
		return this.baseMapper.getUnSignedListByTask(taskId, date, slotId, task.getRosterSetId(), userId);
	}

	/**
	 * Same query as getUnSignedListByTask, but the executor id is given by the caller, with no
	 * creator check.
	 */
	@Override
	public List<String> getUnSignedListByExecutorId(Long taskId, String date, Long slotId, Long executorId) {
		SigninTask task = signinTaskService.getOneById(taskId);
		return this.baseMapper.getUnSignedListByTask(taskId, date, slotId, task.getRosterSetId(), executorId);
	}

	@Override
	public List<SigninRecordVO> getRecordList(Long studentId, Long taskId, String month) {
		List<SigninRecordVO> resList = new ArrayList<>();
		// With no month given, the first entry of getMonthList is used; the order of that list
		// comes from the mapper.
		if (StrUtil.isBlank(month)) {
			List<String> monthList = this.getMonthList(studentId, taskId);
			if (CollUtil.isEmpty(monthList)) {
				// No months at all means the student has no records for the task, so an empty list
				// is returned without querying.
				return resList;
			}
			month = monthList.get(0);
		}
		return baseMapper.getRecordList(studentId,taskId, month);
	}

	@Override
	public List<String> getMonthList(Long studentId, Long taskId) {
		return baseMapper.getMonthList(studentId, taskId);
	}

	/**
	 * Returns executor rows for the task, built from its executor and roster sets.
	 */
	@Override
	public IPage<StatisticsVO> getExecutedPage(IPage<StatisticsVO> page, StatisticsVO query) {
		if (StrUtil.isNotBlank(query.getQueryKey())) {
			// The search key is wrapped as "%key%" for a LIKE match; this changes the caller's
			// query object.
			query.setQueryKey(StrUtil.format("%{}%", query.getQueryKey()));
		}
		SigninTask task = signinTaskService.getOneById(query.getTaskId());
		// setRecords returns the same page, now holding the mapper's rows.
		return page.setRecords(baseMapper.getExecutedPage(page, query, task.getExecutorSetId(), task.getRosterSetId()));
	}

	/**
	 * Returns the counts from getCntSigin plus a table for the page: "title" holds the header
	 * list, "pages" the page whose records are row lists in the same column order, and "userId"
	 * the current user.
	 */
	@Override
	public Map<String, Object> getSignedPage(IPage<List<Object>> page, StatisticsVO vo, Long userId) {
		if (StrUtil.isNotBlank(vo.getQueryKey())) {
			// "%key%" makes the mapper match the key anywhere in the searched fields.
			vo.setQueryKey(StrUtil.format("%{}%", vo.getQueryKey()));
		}
		SigninTask task = signinTaskService.getOneById(vo.getTaskId());
		// The count map is the base of the result; title, pages and userId are added to it at the
		// end.
		Map resMap = baseMapper.getCntSigin(vo.getTaskId(), vo.getSlotId(), vo.getDate(), task.getRosterSetId(), userId, vo.getSelectPersonType());
		//表头集合
		List<String> titleList = new ArrayList<>();
		// The first five headers line up with row cells 0 to 4. The extra-question cell is
		// inserted into each row at index 3 after the row is built, which moves the position cell
		// from 3 to 4 to match the "上报位置" header.
		titleList.add("id");
		titleList.add("rosterId");
		titleList.add("签到照片");
		titleList.add("签到附加题目");
		titleList.add("上报位置");
		titleList.add("姓名");
		titleList.add("学号");
		// Roster type "1" gets college, major, grade and class columns; any other type gets a
		// single unit column. Rows below follow the same split, with deptName filling the first of
		// these columns.
		if (task.getRosterType().equals("1")) {
			titleList.add("学院");
			titleList.add("专业");
			titleList.add("年级");
			titleList.add("班级");
		} else {
			titleList.add("所属单位");
		}
		titleList.add("签到状态");
		titleList.add("签到时间");
		titleList.add("代签原因");
		//数据
		List<List<Object>> resultList = new ArrayList<>();
		// Rows for this page of the task's roster, limited to userId when it is given.
		List<StatisticsVO> voList = baseMapper.getSignedPage(page, vo, task.getRosterSetId(), userId);
		//判断是否需要拍照
		if (task.getIsNeedPhoto().equals("1")) {
			titleList.add("签到照片");
		}
		//判断是否存在附加问题
		if (task.getIsOpenExtraQuestion().equals("1")) {
			// One header is added per question title in the task's extra-question JSON array, in
			// array order.
			String extraQuestion = task.getExtraQuestion();
			JSONArray jsonArray = JSONArray.parseArray(extraQuestion);
			if (Func.isNotEmpty(jsonArray)) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject questionObj = jsonArray.getJSONObject(i);
					titleList.add(questionObj.getString("title"));
				}
			}
		}
		//生成数据顺序要一致
		voList.forEach(statisticsVO -> {
			// Cells are appended in header order, except the extra-question cell, which is
			// inserted at index 3 at the end.
			List<Object> entityList = new ArrayList<>();
			entityList.add(statisticsVO.getId());
			entityList.add(statisticsVO.getRosterId());
			entityList.add(statisticsVO.getSigninPhoto());
			// Position becomes an object with text, longitude and latitude when text is present,
			// otherwise null, so the column count stays the same.
			if (StrUtil.isNotEmpty(statisticsVO.getSigninPosition())) {
				JSONObject positionObj = new JSONObject();
				positionObj.put("position", statisticsVO.getSigninPosition());
				positionObj.put("longitude", statisticsVO.getSigninLongitude());
				positionObj.put("latitude", statisticsVO.getSigninLatitude());
				entityList.add(positionObj);
			} else {
				entityList.add(null);
			}
			entityList.add(statisticsVO.getRosterName());
			entityList.add(statisticsVO.getRosterNo());
			entityList.add(statisticsVO.getDeptName());
			// Mirrors the header branch for roster type "1" so rows and headers have the same
			// width.
			if (task.getRosterType().equals("1")) {
				entityList.add(statisticsVO.getMajorName());
				entityList.add(String.valueOf(statisticsVO.getGrade()));
				entityList.add(statisticsVO.getClassName());
			}
			entityList.add(statisticsVO.getStatus());
			// Sign-in time is formatted as "yyyy-MM-dd HH:mm:ss"; people with no record get null.
			if (Func.isNotEmpty(statisticsVO.getSigninTime())) {
				entityList.add(DateUtil.format((statisticsVO.getSigninTime()), "yyyy-MM-dd HH:mm:ss"));
			} else {
				entityList.add(null);
			}
			entityList.add(statisticsVO.getChangeReason());
			// Matches the conditional photo header added earlier.
			if (task.getIsNeedPhoto().equals("1")) {
				entityList.add(statisticsVO.getSigninPhoto());
			}
			// Each question column gets a label, taken in the order of the stored answer array,
			// and the whole array goes into cell 3.
			if (task.getIsOpenExtraQuestion().equals("1")) {
				String answerStr = statisticsVO.getExtraQuestionAnswer();
				if (StrUtil.isNotEmpty(answerStr)) {
					// Re-parses the answer text held in answerStr.
					JSONArray answerArr = JSONObject.parseArray(statisticsVO.getExtraQuestionAnswer());
					for (int k = 0; k < answerArr.size(); k++) {
						entityList.add(answerArr.getJSONObject(k).getString("label"));
					}
					// Inserting at index 3 shifts every later cell right by one, which lines the
					// rows up with the "签到附加题目" header.
					entityList.add(3, answerArr);
				} else {
					// With no answers, one null per task question keeps the row as wide as the
					// header list.
					for (int k = 0; k < JSONObject.parseArray(task.getExtraQuestion()).size(); k++) {
						entityList.add(null);
					}
					entityList.add(3, null);
				}
			} else {
				// Without extra questions the cell at index 3 is still inserted, as null, so the
				// fixed columns stay aligned.
				entityList.add(3, null);
			}
			resultList.add(entityList);
		});
		// The page now holds row lists instead of StatisticsVO objects, which is why its type is
		// IPage of List of Object.
		page.setRecords(resultList);
		resMap.put("title", titleList);
		resMap.put("pages", page);
		resMap.put("userId", AuthUtil.getUserId());
		return resMap;
	}

	/**
	 * Lists the executors of an assigned task, each with their roster total and signed count, plus
	 * overall counts for the task.
	 */
	@Override
	public Map<String, Object> getSignedPageOfAssign(IPage<StatisticsVO> page, StatisticsVO vo) {
		SigninTask task = signinTaskService.getOneById(vo.getTaskId());
		// Only task type "1" has executors; any other type fails here with
		// IllegalArgumentException.
		Assert.isTrue("1".equals(task.getTaskType()), "指定任务非下派任务");
		//查询出对应任务的执行人，并对其下未签到和已签到人按条件检索
		List<StatisticsVO> executorList = baseMapper.getExecutorByTask(page, vo, task.getExecutorSetId());
		//查询执行人的人数统计
		executorList.stream().forEach(executor -> {
			// One count query per executor on the page, filtered by that executor's id.
			Map map = baseMapper.getCntSigin(vo.getTaskId(), vo.getSlotId(), vo.getDate(), task.getRosterSetId(), executor.getExecutorId(), null);
			// The counts come back under these column keys, of unknown numeric type, so they are
			// read through toString and Integer.valueOf.
			executor.setCntTotal(Integer.valueOf(map.get("CNT_ROSTER_TOTAL").toString()));
			executor.setCntAlready(Integer.valueOf(map.get("CNT_ROSTER_ALREADY").toString()));
		});
		page.setRecords(executorList);
		// The totals for the whole task come from the same query with no executor filter.
		Map resMap = baseMapper.getCntSigin(vo.getTaskId(), vo.getSlotId(), vo.getDate(), task.getRosterSetId(), null, null);
		resMap.put("pages", page);
		resMap.put("userId", AuthUtil.getUserId());
		return resMap;
	}

	@Override
	public Long getContactIdByRoster(Long rosterSetId, Long rosterId) {
		List<Long> contactIds = baseMapper.getContactIdByRoster(rosterSetId, rosterId);
		// Returns only the first contact id when there are several, and null when there are none.
		if (CollUtil.isEmpty(contactIds)) {
			return null;
		}
		return contactIds.get(0);
	}

	/**
	 * 对已签到的人员的统计方法
	 *
	 * @param vo
	 * @return
	 */
	@Override
	public R getSignedInfo(StatisticsVO vo) {
		// Compares the expected sign-in occasions of one user, given in vo.userId, over the
		// [beginTime, overTime] range with the records they actually have. Returns counts, a ratio
		// and the occasions with no matching record.
		Map map = new HashMap();
		// beginTime and overTime must be "yyyy-MM-dd HH:mm:ss" text; both are parsed into the
		// query object for the mapper.
		vo.setStartDate(DateUtil.parse(vo.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
		vo.setEndDate(DateUtil.parse(vo.getOverTime(), "yyyy-MM-dd HH:mm:ss"));
		// The mapper queries by rosterId, so the requested user id is copied into it.
		vo.setRosterId(vo.getUserId());
		// Task-slot rows for this user's tasks in the range; each row is expanded into one or more
		// expected occasions below.
		List<SigninTaskTotalVO> signinTaskTotalVOs = baseMapper.getSignedInfo(vo);
		// The user's actual records in the range; their count is used as the signed total.
		List<SigninRecordVO> signinRecordVOS = baseMapper.getRecords(vo);
		List<SigninTaskTotalVO> list = new ArrayList<>();
		List<SigninTaskTotalVO> list1 = new ArrayList<>();

		// A repeating task ("1") becomes one entry per matching day in the clipped range; any
		// other task is one entry spanning its start and end dates.
		for (SigninTaskTotalVO signinTaskTotal : signinTaskTotalVOs) {
			if ("1".equals(signinTaskTotal.getIsRepeat())) {
				//结束时间以取消时间为准
				if (signinTaskTotal.getCancelDate() != null) {
					// A cancelled repeating task counts only up to its cancellation date.
					signinTaskTotal.setEndDate(signinTaskTotal.getCancelDate());
				}
				//开始时间和结束时间
				try {
					// The day range is the overlap of the query range and the task's own dates;
					// the ends are replaced only where the task is narrower.
					String startDate = vo.getBeginTime();
					String endDate = vo.getOverTime();
					//判断开始时间和起始日期
					if (signinTaskTotal.getStartDate().after(DateUtil.parse(startDate, "yyyy-MM-dd HH:mm:ss"))) {
						// A task that starts after the query begins moves the start to its own
						// start day, as "yyyy-MM-dd".
						startDate = DateUtil.format(signinTaskTotal.getStartDate(), "yyyy-MM-dd");
					}
					//判断结束时间和截止日期
					if (signinTaskTotal.getEndDate().before(DateUtil.parse(endDate, "yyyy-MM-dd HH:mm:ss"))) {
						// A task that ends before the query ends moves the end to its own end
						// date.
						endDate = DateUtil.format(signinTaskTotal.getEndDate(), "yyyy-MM-dd");
					}

					//获取以循环规则的所有时间
					List<String> strings = TutorDateUtil.dateSplit(startDate, endDate, signinTaskTotal.getRepeatRule());

					// Each day from dateSplit gets its own copy of the row, with the slot's start
					// and end times joined to that day.
					for (String string : strings) {
						// Copies keep the task id and slot data; only the occasion start and end
						// strings differ between copies.
						SigninTaskTotalVO signinTaskTotalVO = Objects.requireNonNull(BeanUtil.copy(signinTaskTotal, SigninTaskTotalVO.class));
						signinTaskTotalVO.setNoSmartFormDateStart(string.concat(" " + signinTaskTotal.getStartTime()));
						signinTaskTotalVO.setNoSmartFormDateEnd(string.concat(" " + signinTaskTotal.getEndTime()));
						list.add(signinTaskTotalVO);
					}

				} catch (Exception e) {
					// A failure while expanding one repeating task is printed and that task adds
					// no occasions; the other tasks still count.
					e.printStackTrace();
				}


			} else {
				// A one-time task is a single occasion from its start date to its end date,
				// formatted to the second.
				SigninTaskTotalVO signinTaskTotalVO = Objects.requireNonNull(BeanUtil.copy(signinTaskTotal, SigninTaskTotalVO.class));
				signinTaskTotalVO.setNoSmartFormDateStart(DateUtil.format(signinTaskTotal.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				signinTaskTotalVO.setNoSmartFormDateEnd(DateUtil.format(signinTaskTotal.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				list.add(signinTaskTotalVO);
			}
		}


		// Keeps the occasions for which no record of the same task has a sign-in time strictly
		// between the occasion's start and end; these are the ones still unsigned.
		list1 = list.stream()
			.filter(new Predicate<SigninTaskTotalVO>() {
				@Override
				public boolean test(SigninTaskTotalVO signinTaskTotalVO) {
					for (SigninRecordVO children : signinRecordVOS) {
						// Both bounds are exclusive, so a record stamped exactly at an occasion's
						// start or end does not count as covering it.
						if (signinTaskTotalVO.getId().equals(children.getTaskId())
							&& children.getSigninTime().after(DateUtil.parse(signinTaskTotalVO.getNoSmartFormDateStart(), "yyyy-MM-dd HH:mm:ss"))
							&& children.getSigninTime().before(DateUtil.parse(signinTaskTotalVO.getNoSmartFormDateEnd(), "yyyy-MM-dd HH:mm:ss"))
						) {
							return false;
						}
					}
					return true;
				}
			})
			.collect(Collectors.toList());

		// "#.##" prints at most two decimals and drops trailing zeros, so 75.0 becomes "75".
		DecimalFormat df = new DecimalFormat("#.##");
		DecimalFormat df1 = new DecimalFormat("#");
		Double totalCount = Double.valueOf(list.size());
		// The expected total passes through a double and the "#" format and comes back as an
		// Integer equal to list.size().
		map.put("signinTotal", Integer.valueOf(df1.format(totalCount)));
		// The signed total is the number of records, not the number of occasions covered.
		map.put("isSigninTotal", signinRecordVOS.size());
		// With 4 occasions and 3 records this is 1. Records outside any occasion still count as
		// signed, so this value can be smaller than the size of the records list.
		map.put("noSigninTotal", list.size() - signinRecordVOS.size());
		// With 4 occasions and 3 records the ratio is 3 / 4.0 * 100 = 75, shown as "75%"; with no
		// occasions the string is fixed at "0.00%" to avoid dividing by zero.
		map.put("signinRadio", list.size() == 0 ? "0.00%" : df.format(signinRecordVOS.size() / totalCount.doubleValue() * 100) + "%");
		// "records" holds the unsigned occasions, not the sign-in records.
		map.put("records", list1);
		return R.data(map);
	}

	/**
	 * 获取签到统计信息（包括已签到和未签到）
	 *
	 * @param statisticVO
	 * @return
	 */
	@Override
	public R getSignStatistic(TutorStatisticVO statisticVO) {
		// The search key is wrapped in % signs in place for a LIKE match.
		if (StrUtil.isNotBlank(statisticVO.getQueryKey())) {
			statisticVO.setQueryKey('%' + statisticVO.getQueryKey() + '%');
		}

		// Per person and task, works out how many sign-ins were due, subtracts those completed,
		// and returns the totals plus the people with missing sign-ins, most missing first.
		Map<String, Object> resultMap = new HashMap<>();
		int signedNum = 0;
		int noSignedNum = 0;
		List<TutorStatisticVO> noCompleteList = new ArrayList<>();
		// One row per task and person, carrying the task's dates, repeat rule, time slots and the
		// person's completeNum.
		List<TutorStatisticVO> list = baseMapper.getSignStatistic(statisticVO);

		if (CollectionUtil.isNotEmpty(list)) {
			// The end of the counting window as "yyyy-MM-dd"; it caps repeating tasks that end
			// later.
			String overTime = statisticVO.getOverTime();
			//以签到任务id进行分组
			Map<Long, List<TutorStatisticVO>> taskMap = list.stream().collect(Collectors.groupingBy(TutorStatisticVO::getId));
			// Task fields are read from the first row of each group, since every row of a group
			// comes from the same task.
			for (Map.Entry<Long, List<TutorStatisticVO>> entry : taskMap.entrySet()) {
				List<TutorStatisticVO> taskList = entry.getValue();

				if (CollectionUtil.isNotEmpty(taskList)) {
					// All rows of a task share these task fields, so the first row stands for the
					// group.
					Date startDate = taskList.get(0).getStartDate();
					Date endDate = taskList.get(0).getEndDate();
					String isRepeat = taskList.get(0).getIsRepeat();
					// count becomes the number of sign-ins due per person for this task.
					int count = 0;
					//如果为重复签到任务则计算重复天数，否则为一次签到任务
					if (isRepeat.equals("1")) {
						//拼接时间为“yyyy-MM-dd HH:mm:ss”格式
						String startTime = DateUtil.format(startDate, "yyyy-MM-dd") + " 00:00:00";
						// The window ends at the task's end day when overTime is on or after it,
						// otherwise at overTime, in both cases at 23:59:59.
						String endTime = DateUtil.parse(overTime, "yyyy-MM-dd").compareTo(endDate) >= 0 ? DateUtil.format(endDate, "yyyy-MM-dd") + " 23:59:59" : overTime + " 23:59:59";
						//获取签到任务加在时间之间的所有星期数的天数
						Map<String, Integer> weekMap = TutorDateUtil.getCycleRuleDays(startTime, endTime);
						//存储该时段的一周重复规则
						List<String> repeatRule = Arrays.asList(taskList.get(0).getRepeatRule().split(","));
						//按照重复规则取值
						if (repeatRule.contains("1")) {
							// Weekday keys run "0" to "6". For rule "1,3,5" over a window with two
							// Mondays, two Wednesdays and one Friday, count is 2 + 2 + 1 = 5
							// before slots are applied.
							count += weekMap.get("1");
						}
						if (repeatRule.contains("2")) {
							count += weekMap.get("2");
						}
						if (repeatRule.contains("3")) {
							count += weekMap.get("3");
						}
						if (repeatRule.contains("4")) {
							count += weekMap.get("4");
						}
						if (repeatRule.contains("5")) {
							count += weekMap.get("5");
						}
						if (repeatRule.contains("6")) {
							count += weekMap.get("6");
						}
						if (repeatRule.contains("0")) {
							count += weekMap.get("0");
						}
						//该段时间内的所有签到次数为签到天数乘以签到时间段的个数
						count *= taskList.get(0).getTimeSlot().split(",").length;
					} else {
						// A non-repeating task is due exactly once per person.
						count = 1;
					}

					//对签到次数计算未签到次数并赋值
					int countTime = count;
					// Each row gets the due count, and noCompleteNum = due - completeNum. With due
					// 10 and 7 completed, that is 3.
					taskList.forEach(taskVo -> {
						taskVo.setCount(countTime);
						// The count is copied into countTime first because a lambda can only read
						// effectively final locals.
						taskVo.setNoCompleteNum(countTime - taskVo.getCompleteNum());
					});
				}
			}

			//根据签到任务统计当前签到状态
			signedNum = list.stream().mapToInt(obj -> obj.getCompleteNum()).sum();
			// Runs after every group has been processed, so every row has noCompleteNum set.
			noSignedNum = list.stream().mapToInt(obj -> obj.getNoCompleteNum()).sum();

			//统计未签到的人员信息并按人员分组
			Map<Long, List<TutorStatisticVO>> noSignedMap = list.stream().filter(obj -> obj.getNoCompleteNum() > 0).collect(Collectors.groupingBy(TutorStatisticVO::getRosterId));

			// Only rows with something missing are kept, grouped by person, so one person's
			// shortfalls across several tasks are added together.
			for (Map.Entry<Long, List<TutorStatisticVO>> noEntry : noSignedMap.entrySet()) {
				List<TutorStatisticVO> voList = noEntry.getValue();
				//未签到的人员，把他的未签到次数相加
				int noNum = voList.stream().mapToInt(obj -> obj.getNoCompleteNum()).sum();
				//储存未签到的人员信息
				TutorStatisticVO vo = new TutorStatisticVO();
				// Identity and organisation fields come from the person's first row; they describe
				// the person, not a task.
				vo.setRosterName(voList.get(0).getRosterName());
				vo.setRosterNo(voList.get(0).getRosterNo());
				vo.setRosterId(voList.get(0).getRosterId());
				vo.setDeptId(voList.get(0).getDeptId());
				vo.setMajorId(voList.get(0).getMajorId());
				vo.setClassId(voList.get(0).getClassId());
				vo.setDeptName(voList.get(0).getDeptName());
				vo.setMajorName(voList.get(0).getMajorName());
				vo.setClassName(voList.get(0).getClassName());
				vo.setGrade(voList.get(0).getGrade());
				//设置该人员未签到次数
				vo.setNoCompleteNum(noNum);
				// One entry per person, carrying only their summed missing count.
				noCompleteList.add(vo);
			}
			// Sorted by missing count, highest first.
			noCompleteList = noCompleteList.stream().sorted(Comparator.comparing(TutorStatisticVO::getNoCompleteNum).reversed()).collect(Collectors.toList());
		}

		resultMap.put("isSigninTotal", signedNum);
		resultMap.put("noSigninTotal", noSignedNum);
		resultMap.put("noSigninList", noCompleteList);
		return R.data(resultMap);
	}

	/**
	 * 返回所有有未签到的人员，数量，未签到率
	 *
	 * @param vo
	 * @return
	 */
	@Override
	public R getAllSignInfo(IPage<SigninRecordVO> page, StatisticsVO vo) {
		// Runs getSignedInfo once for each person on the page and adds up their expected, signed
		// and unsigned totals into overall ratios.
		Map map = new HashMap();
		Double totalCount = 0.0;
		Integer isSigninTotal = 0;
		Integer noSigninTotal = 0;

		List<SigninRecordVO> list = new ArrayList<>();
		// The page of people whose totals are computed; the mapper fills the page.
		List<SigninRecordVO> personInfoCount = baseMapper.getPersonInfoCount(page, vo);
		// The same vo is reused for every person: userId is replaced each time, and getSignedInfo
		// also rewrites its dates and rosterId on each call.
		for (SigninRecordVO signinRecordVO : personInfoCount) {
			//每一位获取他的数据进行汇总
			vo.setUserId(signinRecordVO.getRosterId());

			// getSignedInfo always returns R.data with a map, so getData can be cast to Map here.
			R signedInfo = getSignedInfo(vo);
			Map data = (Map) signedInfo.getData();
			list.add(signinRecordVO);
			// The person's totalCount holds their unsigned count, as shown in the returned
			// records.
			signinRecordVO.setTotalCount((Integer) data.get("noSigninTotal"));
			// totalCount adds up the expected occasions of all people on the page and is the
			// denominator for both ratios below.
			totalCount += (Integer) data.get("signinTotal");
			isSigninTotal += (Integer) data.get("isSigninTotal");
			noSigninTotal += (Integer) data.get("noSigninTotal");
		}
		// The page's records become the same person rows, now with their unsigned counts.
		page.setRecords(list);

		DecimalFormat df = new DecimalFormat("#.##");
		map.put("isSigninTotal", isSigninTotal);
		map.put("noSigninTotal", noSigninTotal);
		// People expecting 4 and 6 with 3 and 6 signed give isSigninTotal 9 and noSigninTotal 1 of
		// 10, shown as "90%" and "10%"; with nothing expected both ratios are "0.00%".
		map.put("isSigninRadio", totalCount == 0.0 ? "0.00%" : df.format(isSigninTotal / totalCount * 100) + "%");
		map.put("noSigninRadio", totalCount == 0.0 ? "0.00%" : df.format(noSigninTotal / totalCount * 100) + "%");
		map.put("records", page);
		return R.data(map);
	}

	/**
	 * Returns the mapper's page of people without the per-person totals added by getAllSignInfo.
	 */
	@Override
	public List<SigninRecordVO> getPersonInfoCount(IPage<SigninRecordVO> page, StatisticsVO query) {
		return baseMapper.getPersonInfoCount(page, query);
	}

	/**
	 * Builds export rows of each person's sign-in status for each due occasion of the task in the
	 * requested range.
	 */
	@Override
	public List<SigninRecordExportTemplate> export(Map<String, Object> map) {
		List<SigninRecordExportTemplate> templateList = new ArrayList<>();
		// The map must contain taskId, dateRange and timeSlot; all three are read through
		// toString.
		SigninTask task = signinTaskService.getById(Long.valueOf(map.get("taskId").toString()));
		// dateRange has the form "start~end" in "yyyy-MM-dd"; timeSlot uses the same "~" split for
		// its start and end times.
		String dateRange = map.get("dateRange").toString();
		String[] timeSlot = map.get("timeSlot").toString().split("~");
		List<Map<String, Object>> dateList = new ArrayList<>();
		//是否是重复签到
		if (task.getIsRepeat().equals("1")) {
			// Repeating tasks get one occasion for each day in the range whose weekday is in the
			// repeat rule.
			dateList = this.getDateRange(timeSlot, task.getRepeatRule(), dateRange);
		} else {
			//只有一天
			Map<String, Object> dateMap = new HashMap<>();
			// A one-time task has a single occasion from the range's first day at slot start to
			// its last day at slot end, dated by the first day.
			dateMap.put("startTime", dateRange.split("~")[0] + " " + timeSlot[0]);
			dateMap.put("endTime", dateRange.split("~")[1] + " " + timeSlot[1]);
			dateMap.put("date", dateRange.split("~")[0]);
			dateList.add(dateMap);
		}
		//判断当前用户是否为任务创建人
		if (task.getCreateUser().equals(AuthUtil.getUserId())) {
			// Stored in the caller's map as "1" or "0" so the export query can tell whether the
			// current user created the task.
			map.put("isCreator", "1");
		} else {
			map.put("isCreator", "0");
		}
		// One row per person per occasion, based on the map's filters and the occasion list.
		List<StatisticsVO> voList = baseMapper.exportPerson(map, dateList);
		voList.forEach(vo -> {
			SigninRecordExportTemplate template = new SigninRecordExportTemplate();
			template.setRosterName(vo.getRosterName());
			template.setRosterNo(vo.getRosterNo());
			template.setRosterType(vo.getRosterType());
			template.setDeptName(vo.getDeptName());
			template.setMajorName(vo.getMajorName());
			// Grade and sign-in time are set only when present, so missing values stay null in the
			// template instead of becoming the text "null".
			if (Func.isNotEmpty(vo.getGrade())) {
				template.setGrade(vo.getGrade().toString());
			}
			template.setClassName(vo.getClassName());
			template.setSigninDate(vo.getSigninDate());
			template.setStatus(vo.getStatus());
			// Formatted to the second for the export.
			if (Func.isNotEmpty(vo.getSigninTime())) {
				template.setSigninTime(DateUtil.format(vo.getSigninTime(), "yyyy-MM-dd HH:mm:ss"));
			}
			templateList.add(template);
		});

		return templateList;
	}

	/**
	 * Lists the occasions between the two dates of dateRange, both included, on the weekdays named
	 * in repeatRule, each with start and end times built from timeSlot.
	 */
	public List<Map<String, Object>> getDateRange(String[] timeSlot, String repeatRule, String dateRange) {
		// Both ends are parsed as midnight dates, so the loop compares whole days.
		Date startDate = DateUtil.parse(dateRange.split("~")[0], "yyyy-MM-dd");
		Date endDate = DateUtil.parse(dateRange.split("~")[1], "yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		calendar.setTime(startDate);
		endCalendar.setTime(endDate);
		List<Map<String, Object>> dateList = new ArrayList<>();
		// The end day is included, so a range of a single day yields at most one entry.
		while (calendar.before(endCalendar) || calendar.equals(endCalendar)) {
			// Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 for
			// Sunday up to 6 for Saturday, matching the weekday keys used in repeat rules.
			int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			// The digit is looked up as text in the whole rule string; rule "1,3,5" over a
			// Sunday-to-Saturday week yields Monday, Wednesday and Friday.
			if (repeatRule.contains(String.valueOf(weekIndex))) {
				Map<String, Object> dateMap = new HashMap<>();
				dateMap.put("startTime", DateUtil.format(calendar.getTime(), "yyyy-MM-dd") + " " + timeSlot[0]);
				dateMap.put("endTime", DateUtil.format(calendar.getTime(), "yyyy-MM-dd") + " " + timeSlot[1]);
				dateMap.put("date", DateUtil.format(calendar.getTime(), "yyyy-MM-dd"));
				dateList.add(dateMap);
			}
			// Moves one day forward; once past the end date, the loop stops.
			calendar.add(Calendar.DATE, 1);
		}
		return dateList;
	}

	/**
	 * 将问题和答案拼接并且导出
	 *
	 * @param extraQuestion
	 * @param extraQuestionAnswer
	 * @return
	 */
	public JSONArray getQuestionAnswer(String extraQuestion, String extraQuestionAnswer) {
		// Pairs each question with its answer, producing one object per answered question as
		// {title: answer}, in question order.
		JSONArray resultArray = new JSONArray();
		JSONArray questionArr = JSONObject.parseArray(extraQuestion);
		JSONArray answerArray = JSONObject.parseArray(extraQuestionAnswer);
		// Each question's "index" value is looked up as a key in the answer objects; the first
		// answer object holding that key supplies the value.
		for (int i = 0; i < questionArr.size(); i++) {
			JSONObject questionObj = questionArr.getJSONObject(i);
			for (int j = 0; j < answerArray.size(); j++) {
				// Questions with no answer object holding their index key add nothing to the
				// result.
				if (answerArray.getJSONObject(j).containsKey(questionObj.getString("index"))) {
					JSONObject object = new JSONObject();
					object.put(questionObj.getString("title"), answerArray.getJSONObject(j).getString(questionObj.getString("index")));
					resultArray.add(object);
					// Only the first matching answer object is used for each question.
					break;
				}
			}
		}
		return resultArray;
	}


	/**
	 * Summarises, day by day for the given "yyyy-MM" month, how many of the current user's
	 * sign-ins were due and how many were done, with totals for the month.
	 */
	@Override
	public Map<String, Object> getMonthSigninedCount(String month) {
		Map<String, Object> resultMap = new HashMap<>();
		List<Map<String, Object>> dailyList = new ArrayList<>();
		int monthCount = 0;
		int monthSigninedCount = 0;
		Long userId = AuthUtil.getUserId();
		// Used to decide whether the requested month is the current one.
		String currentDateStr = DateUtil.format(DateUtil.now(), "yyyy-MM");
		// The loop starts at the first day of the month at midnight.
		Date startDate = DateUtil.parse(month + "-01", "yyyy-MM-dd");
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		Calendar endCal = Calendar.getInstance();
		// The current month stops at this moment, which still includes today because today's
		// midnight is earlier than now; any other month runs to its last day.
		if (currentDateStr.equals(month)) {
			endCal.setTime(DateUtil.now());
		} else {
			// First day plus one month minus one day gives the last day of the month.
			endCal.setTime(startDate);
			endCal.add(Calendar.MONTH, 1);
			endCal.add(Calendar.DATE, -1);
		}
		// One map is added per day, including days with nothing due.
		while (startCal.compareTo(endCal) <= 0) {
			Map<String, Object> dailyMap = new HashMap<>();
			dailyMap.put("date", DateUtil.format(startCal.getTime(), "yyyy-MM-dd"));
			// One DTO per sign-in due for the user on that day, each with status "1" (signed) or
			// "0".
			List<SigninRecordDTO> dtoList = baseMapper.getDailySigninedCount(userId, startCal.getTime());
			if (Func.isNotEmpty(dtoList)) {
				int count = dtoList.size();
				// Signed means status "1"; the unsigned count is what remains of the day's total.
				int signinedCount = (int) dtoList.stream().filter(obj -> obj.getSigninedStatus().equals("1")).count();
				dailyMap.put("shouldSignin", count);
				dailyMap.put("signined", signinedCount);
				dailyMap.put("noSignin", count - signinedCount);
				// 1 means everything was signed, 0 nothing and 2 part; with 3 due and 2 signed
				// this is 2. Days with nothing due get 3 below.
				dailyMap.put("isAllSigned", count == signinedCount ? 1 : signinedCount == 0 ? 0 : 2);
				dailyMap.put("signList", dtoList.stream().filter(dto -> dto.getSigninedStatus().equals("1")).collect(Collectors.toList()));
				dailyMap.put("noSignList", dtoList.stream().filter(noDto -> noDto.getSigninedStatus().equals("0")).collect(Collectors.toList()));
				monthCount += count;
				monthSigninedCount += signinedCount;
			} else {
				//该天无需要签到的签到任务
				dailyMap.put("shouldSignin", 0);
				dailyMap.put("signined", 0);
				dailyMap.put("noSignin", 0);
				// Status 3 marks a day with nothing due, so the client can tell it from a day
				// where nothing was signed.
				dailyMap.put("isAllSigned", 3);
				// Both lists hold the mapper's result as returned, which is empty or null on this
				// branch.
				dailyMap.put("signList", dtoList);
				dailyMap.put("noSignList", dtoList);
			}

			dailyList.add(dailyMap);
			startCal.add(Calendar.DATE, 1);
		}
		resultMap.put("monthCount", monthCount);
		resultMap.put("monthSigninedCount", monthSigninedCount);
		resultMap.put("monthNoSignin", monthCount - monthSigninedCount);
		resultMap.put("dailyList", dailyList);
		return resultMap;
	}

	@Override
	public List<SigninRecordDTO> getMonthSigninList(String month, String signinedStatus) {
		// Status "1" lists what the user signed in the month, with no day list needed.
		if (signinedStatus.equals("1")) {
			return baseMapper.getMonthSigninedByMe(AuthUtil.getUserId(), month);
		}

		// For any other status, every day from the first of the month up to today (current month)
		// or to the month's last day is passed to the mapper.
		List<Date> dateList = new ArrayList<>();
		Date startDate = DateUtil.parse(month + "-01", "yyyy-MM-dd");
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		Calendar endCal = Calendar.getInstance();
		// Same month bounds as getMonthSigninedCount.
		if (DateUtil.format(DateUtil.now(), "yyyy-MM").equals(month)) {
			endCal.setTime(DateUtil.now());
		} else {
			endCal.setTime(startDate);
			endCal.add(Calendar.MONTH, 1);
			endCal.add(Calendar.DATE, -1);
		}
		while (startCal.compareTo(endCal) <= 0) {
			dateList.add(startCal.getTime());
			startCal.add(Calendar.DATE, 1);
		}
		// The mapper gets the status and the day list, so it can list what was due but not signed
		// on those days.
		return baseMapper.getMonthNoSigninedByMe(AuthUtil.getUserId(), month, signinedStatus, dateList);
	}

	@Override
	public List<SigninExecutorExportTemplate> exportExecutorList(StatisticsVO statisticsVO) {
		List<SigninExecutorExportTemplate> templateList = new ArrayList<>();
		// The search key is wrapped as "%key%" for the LIKE filter, changing the caller's object.
		if (StrUtil.isNotBlank(statisticsVO.getQueryKey())) {
			statisticsVO.setQueryKey(StrUtil.format("%{}%", statisticsVO.getQueryKey()));
		}
		SigninTask task = signinTaskService.getOneById(statisticsVO.getTaskId());
		// A null page makes the same query used by getExecutedPage return all matching executors
		// instead of one page.
		List<StatisticsVO> list = baseMapper.getExecutedPage(null, statisticsVO, task.getExecutorSetId(), task.getRosterSetId());
		if (CollectionUtil.isNotEmpty(list)) {
			list.forEach(vo -> {
				SigninExecutorExportTemplate template = new SigninExecutorExportTemplate();
				template.setExecutorName(vo.getRosterName());
				template.setExecutorNo(vo.getRosterNo());
				template.setDeptName(vo.getDeptName());
				// "1" maps to read and executed; any other value is shown as unread or not
				// executed.
				template.setReadStatus(vo.getReadStatus().equals("1") ? "已读" : "未读");
				template.setExecStatus(vo.getStatus().equals("1") ? "已执行" : "未执行");
				templateList.add(template);
			});
		}
		return templateList;
	}

	/**
	 * Builds the selection tree for a task: department nodes for every roster type, with major,
	 * grade and class levels added when rosterType is "1".
	 */
	@Override
	public List<DeptTreeVO> getSigninTree(String taskAscription, Long rosterSetId, String rosterType) {
		List<DeptTreeVO> resultList = new ArrayList<>();
		// The mapper filters by task ascription and roster set, and by the current user as
		// creator.
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("taskAscription", taskAscription);
		paramMap.put("rosterSetId", rosterSetId);
		paramMap.put("createUser", AuthUtil.getUserId());
		// Flat rows, each carrying department, parent department, and, where present, major, grade
		// and class columns.
		List<Map<String, Object>> signinList = baseMapper.getSigninTree(paramMap);
		if (CollectionUtil.isNotEmpty(signinList)) {
			resultList = getDeptTreeByDataResult(signinList);
			// Only roster type "1" has major, grade and class levels; any other type gets
			// departments only.
			if (rosterType.equals("1")) {
				// The lambdas below need an effectively final reference to the tree list.
				List<DeptTreeVO> finalDeptTreeVOList = resultList;
				List<Map<String, Object>> schemeList = new ArrayList<>(signinList);

				signinList.forEach(major -> {
					// Three full passes are made in this order, so every major exists before any
					// grade looks for it and every grade before any class.
					appendMajorToDeptTree(major, finalDeptTreeVOList, signinList);
				});
				signinList.forEach(grade -> {
					// Grades are found under their major by major id.
					appendGradeToDeptTree(grade, finalDeptTreeVOList, signinList);
				});
				signinList.forEach(classes -> {
					// Classes are found under a grade by both grade value and major id, because
					// the same grade value can appear under several majors.
					appendClassToDeptTree(classes, finalDeptTreeVOList, signinList);
				});
			}
		}
		return resultList;
	}

	/**
	 * 根据查询结果构建部门树
	 *
	 * @param dataList
	 * @return
	 */
	public List<DeptTreeVO> getDeptTreeByDataResult(List<Map<String, Object>> dataList) {
		// Turns flat department rows into a tree: parent 0 rows become roots, other rows are hung
		// under their parents, and rows whose parent never appears become extra roots.
		List<DeptTreeVO> resultList = new ArrayList<>();
		// Null or empty input returns an empty list.
		if (dataList != null && dataList.size() > 0) {
			//顶级部门
			resultList = dataList.stream().filter(dept -> Long.valueOf(dept.get("DEPT_PARENT_ID").toString()).equals(0L)).map(dept -> {
				DeptTreeVO deptTreeVO = new DeptTreeVO();
				deptTreeVO.setTitle(dept.get("DEPT_NAME").toString());
				deptTreeVO.setLabel(deptTreeVO.getTitle());
				deptTreeVO.setValue(Long.valueOf(dept.get("DEPT_ID").toString()));
				deptTreeVO.setId(Long.valueOf(dept.get("DEPT_ID").toString()));
				deptTreeVO.setKey(Long.valueOf(dept.get("DEPT_ID").toString()));
				deptTreeVO.setParentId(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()));
				deptTreeVO.setLevel("LEVEL_DEPT");
				// "1" flags a root as not yet expanded; appendDeptToDeptTree sets it to "0" once a
				// child department is attached.
				deptTreeVO.setIsTriggerLoad("1");
				// hasChildren is true when any row has this department as parent or carries a
				// major for it.
				deptTreeVO.setHasChildren(checkDeptHasChild(dataList, dept.get("DEPT_ID").toString()));
				return deptTreeVO;
			}).distinct().collect(Collectors.toList());
			//非顶级部门
			List<Map<String, Object>> subList = dataList.stream().filter(dept -> !Long.valueOf(dept.get("DEPT_PARENT_ID").toString()).equals(0L)).collect(Collectors.toList());
			// subMap holds the departments not yet attached, keyed by id; a department on several
			// rows keeps only its last row.
			Map<Long, Map<String, Object>> subMap = new HashMap<>();
			// Filled from every candidate before attaching, so a child can find a parent that has
			// not been attached yet.
			subList.forEach(dept -> subMap.put(Long.valueOf(dept.get("DEPT_ID").toString()), dept));
			List<DeptTreeVO> finalTreeVOList = resultList;
			// Each attach removes its department from subMap, so subMap ends up holding only
			// departments whose parent chain never reached the tree.
			subList.forEach(dept -> appendDeptToDeptTree(dept, finalTreeVOList, subMap, dataList));
			//未能挂到上级部门下的部门作为顶级节点
			if (subMap.size() > 0) {
				// The key set is a view of subMap, so each id still maps to its row here.
				Set<Long> remainDeptSet = subMap.keySet();
				remainDeptSet.forEach(deptId -> {
					Map<String, Object> dept = subMap.get(deptId);
					DeptTreeVO deptTreeVO = new DeptTreeVO();
					deptTreeVO.setTitle(dept.get("DEPT_NAME").toString());
					deptTreeVO.setLabel(deptTreeVO.getTitle());
					deptTreeVO.setValue(Long.valueOf(dept.get("DEPT_ID").toString()));
					deptTreeVO.setId(Long.valueOf(dept.get("DEPT_ID").toString()));
					deptTreeVO.setKey(Long.valueOf(dept.get("DEPT_ID").toString()));
					deptTreeVO.setParentId(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()));
					deptTreeVO.setLevel("LEVEL_DEPT");
					deptTreeVO.setIsTriggerLoad("1");
					deptTreeVO.setHasChildren(checkDeptHasChild(dataList, dept.get("DEPT_ID").toString()));
					finalTreeVOList.add(deptTreeVO);
				});
			}
		}
		return resultList;
	}

	/**
	 * 判断部门下是否存在子部门或专业
	 *
	 * @param depts
	 * @param deptId
	 * @return
	 */
	public boolean checkDeptHasChild(List<Map<String, Object>> depts, String deptId) {
		// Counts rows that name this department as parent.
		long deptChildCount = depts.stream().filter(d -> deptId.equals(d.get("DEPT_PARENT_ID").toString())).count();
		// Counts rows of this department that carry a major; either count above zero gives true.
		long majorChildCount = depts.stream().filter(d -> deptId.equals(d.get("DEPT_ID").toString()) && Func.isNotEmpty(d.get("MAJOR_ID"))).count();
		return deptChildCount > 0 || majorChildCount > 0;
	}

	/**
	 * 将部门挂到其上级部门下，上级部门尚未挂到树上时先挂上级部门
	 *
	 * @param dept
	 * @param deptTree
	 * @param subMap
	 * @param dataList
	 */
	public void appendDeptToDeptTree(Map<String, Object> dept, List<DeptTreeVO> deptTree, Map<Long, Map<String, Object>> subMap, List<Map<String, Object>> dataList) {
		// Null rows and rows that list themselves as parent are skipped; attaching a department
		// under itself would make a loop.
		if (dept == null || Long.valueOf(dept.get("DEPT_ID").toString()).equals(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()))) {
			return;
		}
		// Searches the whole tree depth-first for the parent by id.
		DeptTreeVO parentNode = getNodeById(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()), null, deptTree);
		if (parentNode != null) {
			// The parent now has a child attached, so it is no longer marked as not expanded.
			parentNode.setIsTriggerLoad("0");
			// Child ids are gathered so a department met again on another row is not added twice.
			List<Long> childIds = parentNode.getChildren().stream().map(child -> child.getId()).collect(Collectors.toList());
			// Only a department not yet under this parent is added; repeated rows for it are
			// ignored.
			if (!childIds.contains(Long.valueOf(dept.get("DEPT_ID").toString()))) {
				DeptTreeVO deptNode = new DeptTreeVO();
				deptNode.setTitle(dept.get("DEPT_NAME").toString());
				deptNode.setLabel(deptNode.getTitle());
				deptNode.setValue(Long.valueOf(dept.get("DEPT_ID").toString()));
				deptNode.setId(Long.valueOf(dept.get("DEPT_ID").toString()));
				deptNode.setKey(Long.valueOf(dept.get("DEPT_ID").toString()));
				deptNode.setParentId(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()));
				deptNode.setLevel("LEVEL_DEPT");
				deptNode.setHasChildren(checkDeptHasChild(dataList, dept.get("DEPT_ID").toString()));
				parentNode.getChildren().add(deptNode);
				// Removing it marks the department as attached, so it is not promoted to a root at
				// the end.
				subMap.remove(deptNode.getId());
			}
		} else if (subMap.get(Long.valueOf(dept.get("DEPT_PARENT_ID").toString())) != null) {
			//先挂上级部门，再挂当前部门
			appendDeptToDeptTree(subMap.get(Long.valueOf(dept.get("DEPT_PARENT_ID").toString())), deptTree, subMap, dataList);
			// The parent is looked up again after the recursive call because it may have been
			// attached just now.
			DeptTreeVO parentExist = getNodeById(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()), null, deptTree);
			if (parentExist != null) {
				// With the parent in place, the retry takes the first branch. A parent found
				// neither in the tree nor in subMap leaves this department in subMap.
				appendDeptToDeptTree(dept, deptTree, subMap, dataList);
			}
		}
	}

	/**
	 * 为部门添加专业数据
	 *
	 * @param major
	 * @param deptTree
	 */
	public void appendMajorToDeptTree(Map<String, Object> major, List<DeptTreeVO> deptTree, List<Map<String, Object>> dataList) {
		//如果没有专业，直接退出
		String major_id = major.get("MAJOR_ID") + "";

		// A missing MAJOR_ID becomes the text "null" after joining with "", so both blank and
		// "null" mean there is no major on the row.
		if (StringUtil.isBlank(major_id) || StringUtil.equals(major_id, "null")) {
			return;
		}
		// The major hangs under its department, found by DEPT_ID anywhere in the tree.
		DeptTreeVO parentNode = getNodeById(Long.valueOf(major.get("DEPT_ID").toString()), null, deptTree);
		if (parentNode != null) {
			DeptTreeVO majorNode = new DeptTreeVO();
			majorNode.setTitle(major.get("MAJOR_NAME").toString());
			majorNode.setLabel(majorNode.getTitle());
			majorNode.setValue(Long.valueOf(major.get("MAJOR_ID").toString()));
			majorNode.setId(Long.valueOf(major.get("MAJOR_ID").toString()));
			majorNode.setKey(Long.valueOf(major.get("MAJOR_ID").toString()));
			majorNode.setParentId(Long.valueOf(major.get("DEPT_ID").toString()));
			majorNode.setLevel("LEVEL_MAJOR");
			// The same major appears on one row per grade or class, so it is added only if no
			// child of the department already has its id.
			if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(majorNode.getId()))) {
				parentNode.getChildren().add(majorNode);
			}
		}
	}

	/**
	 * 为专业添加年级数据
	 *
	 * @param grade
	 * @param deptTree
	 */
	public void appendGradeToDeptTree(Map<String, Object> grade, List<DeptTreeVO> deptTree, List<Map<String, Object>> dataList) {
		//如果没有专业，直接退出
		String major_id = grade.get("MAJOR_ID") + "";
		// Rows without a major cannot place a grade, so they are skipped.
		if (StringUtil.isBlank(major_id) || StringUtil.equals(major_id, "null")) {
			return;
		}
		//如果没有年级，直接退出
		String grade_str = grade.get("GRADE") + "";
		// A missing grade is joined to the text "null", so blank and "null" are both skipped.
		if (StringUtil.isBlank(grade_str) || StringUtil.equals(grade_str, "null")) {
			return;
		}
		// The major is found by its id alone, with no major id filter.
		DeptTreeVO parentNode = getNodeById(Long.valueOf(grade.get("MAJOR_ID").toString()), null, deptTree);
		if (parentNode != null) {
			DeptTreeVO gradeNode = new DeptTreeVO();
			gradeNode.setTitle(grade.get("GRADE").toString());
			gradeNode.setLabel(gradeNode.getTitle());
			// The grade value itself is the node's id, value and key, so grades with the same
			// value under different majors share an id.
			gradeNode.setValue(Long.valueOf(grade.get("GRADE").toString()));
			gradeNode.setId(Long.valueOf(grade.get("GRADE").toString()));
			gradeNode.setKey(Long.valueOf(grade.get("GRADE").toString()));
			// The parent id is the major id, which getNodeById checks when looking for a grade
			// under a given major.
			gradeNode.setParentId(Long.valueOf(grade.get("MAJOR_ID").toString()));
			gradeNode.setLevel("LEVEL_GRADE");
			// Several class rows share one grade, so the grade is added once per major.
			if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(gradeNode.getId()))) {
				parentNode.getChildren().add(gradeNode);
			}
		}
	}

	/**
	 * 为年级添加班级数据
	 *
	 * @param classes
	 * @param deptTree
	 */
	public void appendClassToDeptTree(Map<String, Object> classes, List<DeptTreeVO> deptTree, List<Map<String, Object>> dataList) {
		//如果没有专业，直接退出
		String major_id = classes.get("MAJOR_ID") + "";
		// A class needs a major, grade and class id on the row; missing values become the text
		// "null" and end the call.
		if (StringUtil.isBlank(major_id) || StringUtil.equals(major_id, "null")) {
			return;
		}
		//如果没有年级，直接退出
		String grade_str = classes.get("GRADE") + "";
		if (StringUtil.isBlank(grade_str) || StringUtil.equals(grade_str, "null")) {
			return;
		}
		//如果没有班级，直接退出
		String class_id = classes.get("CLASS_ID") + "";
		if (StringUtil.isBlank(class_id) || StringUtil.equals(class_id, "null")) {
			return;
		}
		// Passing the major id makes getNodeById match only a grade node whose parent is that
		// major.
		DeptTreeVO parentNode = getNodeById(Long.valueOf(classes.get("GRADE").toString()), Long.valueOf(classes.get("MAJOR_ID").toString()), deptTree);
		if (parentNode != null) {
			DeptTreeVO classNode = new DeptTreeVO();
			classNode.setTitle(classes.get("CLASS_NAME").toString());
			classNode.setLabel(classNode.getTitle());
			classNode.setValue(Long.valueOf(classes.get("CLASS_ID").toString()));
			classNode.setId(Long.valueOf(classes.get("CLASS_ID").toString()));
			classNode.setKey(Long.valueOf(classes.get("CLASS_ID").toString()));
			// The class's parent id is the grade value, not a unique node id.
			classNode.setParentId(Long.valueOf(classes.get("GRADE").toString()));
			classNode.setLevel("LEVEL_CLASS");
			// A class is added once per grade node even when it appears on several rows.
			if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(classNode.getId()))) {
				parentNode.getChildren().add(classNode);
			}
		}
	}

	/**
	 * 指定Id查父部门/专业/年级用
	 *
	 * @param deptParentId
	 * @return
	 */
	public DeptTreeVO getNodeById(Long deptParentId, Long zyId, List<DeptTreeVO> signinTree) {
		// Depth-first search through the tree for the first node that matches; null when nothing
		// does.
		DeptTreeVO result = null;
		// Ids of the nodes at this level, used to decide whether to search deeper.
		List<Long> idList = signinTree.stream().map(node -> node.getId()).collect(Collectors.toList());
		for (DeptTreeVO treeNode : signinTree) {
			// Without a major id, any node whose id matches is the result. With a major id, only a
			// grade-level node whose id is the grade and whose parent id is that major counts.
			if (zyId == null && deptParentId.equals(treeNode.getId())) {
				result = treeNode;
				break;
				//如果年级Id为不为null,则该父ID为专业Id，继续查找属于该专业的年级
			} else if ("LEVEL_GRADE".equals(treeNode.getLevel()) && zyId != null && deptParentId.equals(treeNode.getId()) && zyId.equals(treeNode.getParentId())) {
				result = treeNode;
				break;
				//如果查询的专业和当前专业不匹配，若该id存在，继续判断子节点
			} else if (!idList.contains(deptParentId) && treeNode.getChildren() != null && treeNode.getChildren().size() > 0) {
				// Children are searched only when the wanted id is not among this level's ids.
				// They are cast to DeptTreeVO for the recursive call.
				List<DeptTreeVO> children = treeNode.getChildren().stream().map(childNode -> (DeptTreeVO) childNode).collect(Collectors.toList());
				// The first match found in a subtree ends the search at this level.
				DeptTreeVO temp = this.getNodeById(deptParentId, zyId, children);
				if (temp != null) {
					result = temp;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 表单下载图片打包成zip文件
	 *
	 * @param request
	 * @param paramMap
	 * @return
	 * @throws IOException
	 */
	@Override
	public R imgToZip(HttpServletRequest request, HttpServletResponse response, Map<String, Object> paramMap) throws IOException {
		// Collects the task's sign-in photos into one folder per person and zips them, writing
		// progress and result details into the HTTP session for the client to read.
		SigninTaskVO taskVO = signinTaskService.getOneById(Long.valueOf(paramMap.get("taskId").toString()));
		// Tasks that do not require photos ("1") have nothing to export; the failure flag is set
		// in the session and a message is returned as data.
		if (taskVO == null || !taskVO.getIsNeedPhoto().equals("1")) {
			request.getSession().setAttribute("isFail", 1);
			return R.data("该任务不存在或无图片可导出");
		}

		// For "assigned" tasks the photo query is limited to the current user.
		if (paramMap.get("taskAscription").equals("assigned")) {
			paramMap.put("userId", AuthUtil.getUserId());
		}
		// The task's rosterId is added to the parameters for the photo query.
		paramMap.put("rosterId", taskVO.getRosterId());
		// Each row holds ROSTER_ID, XGH, XG_NAME, SIGNIN_PHOTO and SIGNIN_TIME, which are read
		// below.
		List<Map<String, Object>> signinPhotoList = baseMapper.getSigninPhoto(paramMap);

		if (CollectionUtil.isNotEmpty(signinPhotoList)) {
			//临时文件路径
			String tempPath = "D:/signin_img_file/" + UUID.randomUUID().toString() + "/";
			//按照学工号区分不同学生的图片
			Map<String, List<Map<String, Object>>> stuImgMap = signinPhotoList.stream().collect(Collectors.groupingBy(m -> m.get("ROSTER_ID").toString()));
			for (Map.Entry<String, List<Map<String, Object>>> entry : stuImgMap.entrySet()) {
				List<Map<String, Object>> stuList = entry.getValue();
				List<Map<String, Object>> zipImgList = new ArrayList<>();
				// The folder name is the person's number and name from their first row, under a
				// random temporary directory unique to this call.
				String stuPath = tempPath + stuList.get(0).get("XGH").toString() + "_" + stuList.get(0).get("XG_NAME").toString() + "/";
				//对一个学生，可能存在多组图片
				for (int i = 0; i < stuList.size(); i++) {
					Map<String, Object> imgMap = new HashMap<>();
					// Each photo entry carries its URL plus name, number and sign-in time, which
					// ZipFileUtil uses when writing the person's files.
					imgMap.put("url", stuList.get(i).get("SIGNIN_PHOTO"));
					imgMap.put("name", "签到拍照图片");
					imgMap.put("studentName", stuList.get(i).get("XG_NAME"));
					imgMap.put("studentNo", stuList.get(i).get("XGH"));
					imgMap.put("fillDate", stuList.get(i).get("SIGNIN_TIME").toString());
					imgMap.put("type", "img");
					zipImgList.add(imgMap);
				}
				// Writes this person's images into their folder inside the temporary directory.
				ZipFileUtil.fileListToZip(zipImgList, stuPath);
			}

			//导出zip文件
			String zipName = taskVO.getTaskName().replaceAll("[\\\\/:]", "_") + DateUtil.format(DateUtil.now(), "yyyyMMddHHmmss") + ".zip";
			// The zip is written under a fixed root directory, outside the temporary directory
			// that is deleted below.
			String zipNamePath = "D:/" + zipName;
			// The output stream to the zip file is handed to ZipFileUtil along with the request
			// and response.
			FileOutputStream out = new FileOutputStream(new File(zipNamePath));
			// Zips the whole temporary directory, one folder per person, into the zip file.
			ZipFileUtil.fileDirToZip(tempPath, out, true, request, response);
			// The session values let the client see the zip path, a finished progress of "100.00",
			// success, the file name and the temp path.
			request.getSession().setAttribute("zipPath", zipNamePath);
			request.getSession().setAttribute("progress", "100.00");
			request.getSession().setAttribute("isFail", "0");
			request.getSession().setAttribute("fileName", zipName);
			request.getSession().setAttribute("tempPath", tempPath);
			// Deleted after zipping, because the zip file now holds the images.
			ZipFileUtil.deleteDirectory(tempPath);
			Map<String, Object> map = new HashMap<>();
			map.put("zipName", zipName);
			map.put("zipNamePath", zipNamePath);
			return R.data(map);
		} else {
			// The task needs photos but none were found; the failure flag is set as in the
			// missing-task case.
			request.getSession().setAttribute("isFail", 1);
			return R.data("无图片可导出");
		}
	}

	/**
	 * 学生签到树形
	 *
	 * @param map
	 * @return
	 */
	@Override
	public List<SmartOperationTreeVO> getStudentTree(Map<String, String> map) {
		// Builds the student selection tree from rows returned by a named data model, using
		// TutorTreeUtil in the same department, major, grade, class order as getSigninTree.
		List<SmartOperationTreeVO> resultList = new ArrayList<>();
		// The caller's map is changed: queryKey becomes "%key%" and userId is added as text.
		if (map.containsKey("queryKey")) {
			map.put("queryKey", "%" + map.get("queryKey") + "%");
		}
		// The model receives the current user's id as text.
		map.put("userId", AuthUtil.getUserId().toString());
		// The model "signin_student_tree" returns the flat rows; a failed call leaves the result
		// empty.
		R<List<Map<String, Object>>> rData = modelClient.getModelJson("signin_student_tree", map);
		// A failed remote call or empty data returns an empty list instead of throwing.
		if (rData.isSuccess()) {
			List<Map<String, Object>> dataList = rData.getData();
			if (dataList != null && dataList.size() > 0) {
				// Department nodes come first, so the major, grade and class passes below can find
				// their parents.
				resultList = TutorTreeUtil.getDeptTreeByDataResult(dataList);
				List<SmartOperationTreeVO> finalDeptTreeVOList = resultList;
				// Each pass goes through every row before the next starts, so all parents exist
				// before their children are attached.
				dataList.forEach(major -> TutorTreeUtil.appendMajorToDeptTree(major, finalDeptTreeVOList, dataList));
				dataList.forEach(grade -> TutorTreeUtil.appendGradeToDeptTree(grade, finalDeptTreeVOList, dataList));
				dataList.forEach(classes -> TutorTreeUtil.appendClassToDeptTree(classes, finalDeptTreeVOList, dataList));
			}
		}
		return resultList;
	}

	/**
	 * 教师签到树形
	 *
	 * @param map
	 * @return
	 */
	@Override
	public List<SmartOperationTreeVO> getTeacherTree(Map<String, String> map) {
		List<SmartOperationTreeVO> resultList = new ArrayList<>();
		if (map.containsKey("queryKey")) {
			map.put("queryKey", "%" + map.get("queryKey") + "%");
		}
		map.put("userId", AuthUtil.getUserId().toString());
		// The teacher model's rows are built into departments only, with no major, grade or class
		// levels.
		R<List<Map<String, Object>>> rData = modelClient.getModelJson("signin_teacher_tree", map);
		if (rData.isSuccess()) {
			List<Map<String, Object>> dataList = rData.getData();
			if (dataList != null && dataList.size() > 0) {
				// Teachers are grouped only by department, so no further passes follow.
				resultList = TutorTreeUtil.getDeptTreeByDataResult(dataList);
			}
		}
		return resultList;
	}

	/**
	 * 选人表格学生信息拿取
	 *
	 * @param map
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getStudentByClassId(Map<String, Object> map) {
		// The caller's map is changed: queryKey is wrapped for a LIKE match and userId is added as
		// text.
		if (map.containsKey("queryKey")) {
			map.put("queryKey", "%" + map.get("queryKey") + "%");
		}
		// The current user's id is passed as text, like the other picker queries.
		map.put("userId", AuthUtil.getUserId().toString());
		// Each row includes an isSelected flag that selectOperation relies on.
		List<Map<String, Object>> resultList = baseMapper.getStudentByClassId(map);
		return resultList;
	}

	/**
	 * 选人表格教师信息拿取
	 *
	 * @param map
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getTeacherByDeptId(Map<String, Object> map) {
		// Same rewriting of queryKey and userId as for the student query, applied to the teacher
		// query.
		if (map.containsKey("queryKey")) {
			map.put("queryKey", "%" + map.get("queryKey") + "%");
		}
		map.put("userId", AuthUtil.getUserId().toString());
		List<Map<String, Object>> resultList = baseMapper.getTeacherByDeptId(map);
		return resultList;
	}

	/**
	 * 选人的操作
	 *
	 * @param map
	 */
	@Override
	public R selectOperation(Map<String, Object> map) {
		// Applies a select-all or deselect action to the personnel set: it reloads the rows the
		// current filter shows, works out which ids to change, and sends them to the personnel set
		// service.
		String setType = "";
		//准备好当前的
		if (map.containsKey("queryKey")) {
			// The key is wrapped in % signs before the same queries the picker tables use.
			map.put("queryKey", "%" + map.get("queryKey").toString() + "%");
		}
		List<Map<String, Object>> hasSelectList = new ArrayList<>();
		//取到对应的选中人员
		if (map.get("rosterType").toString().equals("1")) {
			// Roster type "1" picks students and "2" teachers; any other type leaves the list
			// empty and the set type blank.
			hasSelectList = baseMapper.getStudentByClassId(map);
			setType = "stu";
		} else if (map.get("rosterType").toString().equals("2")) {
			// Teachers are filtered by department through the same map.
			hasSelectList = baseMapper.getTeacherByDeptId(map);
			setType = "tea";
		}
		List<Long> personnelIdList = new ArrayList<>();
		//若为全选操作，筛选出未被选中的人员Id
		if (map.get("selectType").toString().equals("1")) {
			// Select-all sends only the rows not yet selected; of 5 shown rows with 2 selected,
			// the 3 unselected ids are sent.
			List<Map<String, Object>> noSelectList = hasSelectList.stream().filter(obj -> obj.get("isSelected").toString().equals("0")).collect(Collectors.toList());
			noSelectList.forEach(dto -> {
				personnelIdList.add(Long.valueOf(dto.get("id").toString()));
			});
		} else {
			//若为反选，筛选出当前人员中已被选中的人员id
			List<Map<String, Object>> idList = hasSelectList.stream().filter(obj -> obj.get("isSelected").toString().equals("1")).collect(Collectors.toList());
			// Any other selectType sends the rows currently selected; in the same 5-row case, the
			// 2 selected ids are sent.
			idList.forEach(idMap -> {
				personnelIdList.add(Long.valueOf(idMap.get("id").toString()));
			});
		}

		// The personnel set service gets the ids, the action type, the set id and the set type,
		// and decides what to add or remove.
		PersonnelSetVO setVO = new PersonnelSetVO();
		setVO.setPersonnelIdList(personnelIdList);
		setVO.setSelectType(map.get("selectType").toString());
		setVO.setId(Long.valueOf(map.get("rosterSetId").toString()));
		// The set category is fixed to "tutor_signin" for sets made from this screen.
		setVO.setSetCategory("tutor_signin");
		setVO.setSetType(setType);
		// The remote call's result is returned to the caller as is.
		R result = personnelSetClient.selectByIds(setVO);

		return result;
	}

	/**
	 * 获取未签到信息
	 *
	 * @return
	 */
	@Override
	public List<SigninMsgVO> getNotSigninInfo() {
		// Returned exactly as the mapper produces it, without filtering by the current user.
		return baseMapper.getNotSigninInfo();
	}
}
