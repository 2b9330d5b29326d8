/*
 * Serves HTTP endpoints under /notificationperson for the people attached to a notification:
 * paging recipients and candidate teachers or students, selecting and deselecting them by id list
 * or by condition, Excel template, import and error export, read-progress figures, reminders to
 * unread recipients, and statistics. Most handlers check required request fields, return R.fail on
 * bad input, and hand the work to the notification-person service. The two read-progress handlers
 * filter the service's full person list in memory and compute the percentage themselves. The
 * reminder handler first loads the notification through the notification service to check its
 * state.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.basedata.excel.utils.ExcelImportUtils;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.excel.listener.NotificationPersonnerTemplateReadListener;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.service.INotificationPersonService;
import com.drarara.tutor.service.INotificationService;
import com.drarara.tutor.vo.NotificationPersonVO;
import com.drarara.tutor.vo.TutorMessageVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 通知人员表 控制器
 */
@AllArgsConstructor
@RestController
@RequestMapping("/notificationperson")
@PreAuth("permissionAllV2()")
@Api(value = "辅导小筑-通知人员表", tags = "辅导小筑-通知人员表接口")
public class NotificationPersonController extends BladeController {

	/**
	 * Does nearly all the work: queries, selection changes, Excel help rows, message sending and
	 * statistics.
	 */
	private final INotificationPersonService notificationPersonService;

	/**
	 * Used only by sendNoReadMessage, to load the notification whose unread recipients get a
	 * reminder.
	 */
	private INotificationService notificationService;

	/**
	 * 分页查询通知人员
	 */
	@ApiLog("分页查询")
	@GetMapping("/page")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "分页查询通知人员详情",notes = "通知ID和人员类型必传")
	public R<IPage<NotificationPersonVO>> page(NotificationPersonVO notificationPerson, Query query){
		// Condition.getPage turns the paging parameters in Query into a page object. The service
		// fills that page using the filter fields bound from the request.
		IPage<NotificationPersonVO> pages = notificationPersonService.selectNotificationPersonPage(Condition.getPage(query),notificationPerson);
		return R.data(pages);
	}

	/**
	 * 获取教工分页列表
	 */
	@ApiLog("获取教工分页列表")
	@GetMapping("/getTeacherPage")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "获取教工分页列表",notes = "传入personnelSetVO,[是否已选择isSelect必填]")
	public R<IPage<PersonnelVO>> getTeacherPage(PersonnelSetVO personnelSetVO, Query query){
		// The isSelect flag in personnelSetVO is documented as required, but only the service
		// reads it. The controller passes the VO through unchecked.
		IPage<PersonnelVO> pages = notificationPersonService.getTeacherPage(Condition.getPage(query),personnelSetVO);
		return R.data(pages);
	}

	/**
	 * 获取学生分页列表
	 */
	@ApiLog("获取学生分页列表")
	@GetMapping("/getStudentPage")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取学生分页列表",notes = "传入personnelSetVO,[是否已选择isSelect必填]")
	public R<IPage<PersonnelVO>> getStudentPage(PersonnelSetVO personnelSet, Query query){
		IPage<PersonnelVO> pages = notificationPersonService.getStudentPage(Condition.getPage(query), personnelSet);
		return R.data(pages);
	}

	/**
	 * 选择/取消选择指定人员至集合
	 */
	@ApiLog("选择/取消选择指定人员至集合")
	@PostMapping("/selectByIds")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "选择/取消选择指定人员至集合",notes = "必填[setType、selectType、personnelIdList、id]")
	public R selectByIds(@Valid@RequestBody PersonnelSetVO personnelSet) {
		// Func.hasEmpty rejects the request if any of the four values is null or empty. An empty
		// personnelIdList counts as missing.
		if(Func.hasEmpty(personnelSet.getSelectType(), personnelSet.getPersonnelIdList(), personnelSet.getId(), personnelSet.getSetType())){
			return R.fail("是否选择, 人员集合, 通知id, 通知人员类型均不能为空");
		}

		// Only the literal strings "1" and "2" are accepted. Any other value stops the request
		// before the service is called.
		if(!personnelSet.getSetType().equals("1") && !personnelSet.getSetType().equals("2")){
			return R.fail("通知人员类型错误");
		}

		R result = notificationPersonService.selectByIds(personnelSet);
		// On success the caller gets back only the notification id as a string. On any other code
		// the service's own R is wrapped as the data of a new R.
		if(result.getCode() == 200){
			return R.data(personnelSet.getId().toString());
		}else{
			return R.data(result);
		}
	}

	/**
	 * 获取导入指定人员至集合模板
	 */
	@ApiLog("获取导入指定人员至集合模板")
	@PostMapping("/exportTemplate")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取导入指定人员至集合模板", notes = "")
	public void templateStudent(HttpServletRequest request, HttpServletResponse response) throws IOException {
		List<PersonnelSetTemplate> helpList = notificationPersonService.getExcelImportHelp();
		// The help rows from the service go into the template alongside the blank
		// PersonnelSetTemplate header, and the file is written straight to the response.
		ExcelExportUtils.exportTemplate("指定人员导入模板",new PersonnelSetTemplate(),helpList,request,response);
	}

	/**
	 * 导入指定人员至集合
	 */
	@ApiLog("导入指定人员至集合")
	@PostMapping("/importExcel")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "导入指定人员至集合", notes = "传入file")
	public R importExcel1(@RequestParam("file") MultipartFile file, @RequestParam("setId") Long setId, @RequestParam("rosterType") String rosterType){
		// The current user is read here on the request thread and handed to the listener, so the
		// listener does not need the security context during parsing.
		BladeUser bladeUser = SecureUtil.getUser();
		// Each uploaded row is handled by this listener against the given setId and rosterType.
		// The listener also gets the service for saving.
		NotificationPersonnerTemplateReadListener listener = new NotificationPersonnerTemplateReadListener(notificationPersonService, bladeUser, setId, rosterType);
		return ExcelImportUtils.importExcel(file, listener, new PersonnelSetTemplate());
	}

	/**
	 * 导入指定人员至集合错误数据导出
	 */
	@ApiLog("导入指定人员至集合错误数据导出")
	@PostMapping("/exportError")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "导入指定人员至集合错误数据导出", notes = "")
	public void errorStudent(HttpServletRequest request, HttpServletResponse response) throws IOException {
		List<PersonnelSetTemplate> helpList = notificationPersonService.getExcelImportHelp();
		// Uses the same help rows and template type as the import template, so the error file has
		// the same layout as the upload.
		ExcelExportUtils.exportErrorNew("指定人员导入",new PersonnelSetTemplate(),helpList,request,response);
	}

	/**
	 * 全部选择或全部取消选择指定人员至集合
	 */
	@ApiLog("全部选择或全部取消选择指定人员至集合")
	@PostMapping("/selectByCondition")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "选择/取消选择指定人员至集合",notes = "必填[setType、selectType、personnelIdList、id]")
	public R selectByCondition(@Valid@RequestBody PersonnelSetVO personnelSet) {
		// Hutool's Assert throws IllegalArgumentException instead of returning R.fail, so these
		// three checks fail differently from the setType check below. Unlike selectByIds,
		// personnelIdList is not required here.
		Assert.notEmpty(personnelSet.getSelectType(), "是否选择不能为空");
		Assert.notNull(personnelSet.getId(), "通知id不能为空");
		Assert.notEmpty(personnelSet.getSetType(), "人员类型不能为空");

		if(!personnelSet.getSetType().equals("1") && !personnelSet.getSetType().equals("2")){
			return R.fail("通知人员类型错误");
		}

		R result = notificationPersonService.selectByCondition(personnelSet);
		if(result.getCode() == 200){
			return R.data(personnelSet.getId().toString());
		}else{
			return R.data(result);
		}
	}

	/**
	 * 所有人员类型的已读进度
	 */
	@ApiLog("所有人员类型的已读进度")
	@GetMapping("/getReadRadio")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "所有人员类型的已读进度",notes = "传入notificationPerson,通知Id[notificationId]不可为空")
	public R getReadRadio(NotificationPerson notificationPerson){
		if(Func.isEmpty(notificationPerson.getNotificationId())){
			return R.fail("通知Id不可为空");
		}

		NotificationPersonVO personVO = new NotificationPersonVO();
		// Loads every notification-person row and keeps those for this notification in memory. The
		// cost grows with the whole table, not with one notification.
		List<NotificationPerson> personList = notificationPersonService.getPersonList().stream().filter(obj -> obj.getNotificationId().equals(notificationPerson.getNotificationId())).collect(Collectors.toList());

		if(personList.size() > 0){
			// Only isRead equal to "1" counts as read. Any other value, including an empty string,
			// counts as unread.
			int readNum = personList.stream().filter(person -> person.getIsRead().equals("1")).collect(Collectors.toList()).size();
			int notifyCount = personList.size();
			personVO.setReadNum(String.valueOf(readNum));
			personVO.setNotifyCount(String.valueOf(notifyCount));
			// Example: 3 read out of 8 gives 3.0/8*100 = 37.5, formatted as "37.50%". The cast to
			// double prevents integer division, and the size check above rules out dividing by
			// zero.
			personVO.setNotifyRadio(new DecimalFormat("#0.00").format((double)readNum/notifyCount*100) + "%");
		}else{
			// With no recipients, all three fields are set to zero strings rather than left null.
			personVO.setReadNum("0");
			personVO.setNotifyCount("0");
			personVO.setNotifyRadio("0%");
		}

		return R.data(personVO);
	}

	/**
	 * 学生或教师已读进度
	 */
	@ApiLog("学生或教师已读进度")
	@GetMapping("/getReadRadioByStuOrTea")
	@ApiOperationSupport(order = 10)
	@ApiOperation(value = "学生或教师已读进度",notes = "传入notificationPerson, 通知ID[notificationId]和人员类型[personnerType]不可为空")
	public R getReadRadioByStuOrTea(NotificationPerson notificationPerson){
		if(Func.hasEmpty(notificationPerson.getNotificationId(), notificationPerson.getPersonnelType())){
			return R.fail("通知ID和人员类型不可为空");
		}

		NotificationPersonVO personVO = new NotificationPersonVO();
		// Same in-memory filtering as getReadRadio, but it also matches personnelType, so the
		// figures cover one kind of recipient only.
		List<NotificationPerson> personList = notificationPersonService.getPersonList().stream().filter(obj -> obj.getNotificationId().equals(notificationPerson.getNotificationId()) && obj.getPersonnelType().equals(notificationPerson.getPersonnelType())).collect(Collectors.toList());
		if(personList.size() > 0){
			int readNum = personList.stream().filter(person -> person.getIsRead().equals("1")).collect(Collectors.toList()).size();
			int notifyCount = personList.size();
			personVO.setReadNum(String.valueOf(readNum));
			personVO.setNotifyCount(String.valueOf(notifyCount));
			personVO.setNotifyRadio(new DecimalFormat("#0.00").format((double)readNum/notifyCount*100) + "%");
		}else{
			personVO.setReadNum("0");
			personVO.setNotifyCount("0");
			personVO.setNotifyRadio("0%");
		}

		return R.data(personVO);
	}

	/**
	 * 提醒未读人员
	 */
	@ApiLog("提醒未读人员")
	@GetMapping("/sendNoReadMessage")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "消息提醒未读人员",notes = "[通知ID,通知人员类型rosterType不能为空]")
	public R sendNoReadMessage(@Valid TutorMessageVO messageVO){
		if(Func.hasEmpty(messageVO.getId(), messageVO.getRosterType())){
			return R.fail("通知id,通知人员类型rosterType不能为空");
		}

		// A reminder is refused unless the notification exists, has a publish time and has a
		// reminder mode set.
		Notification notification = notificationService.getById(messageVO.getId());
		if(notification == null){
			return R.fail("通知不存在!");
		}

		if(Func.isEmpty(notification.getPublishTime())){
			return R.fail("通知未发布");
		}

		if(StrUtil.isBlank(notification.getMsgRemindMode())){
			return R.fail("未配置提醒策略。");
		}

		//预留发送消息内容
		boolean isSave = false;
		// Default content is built from the notification title only when the caller sends none.
		// isSave is true only in that case, and the service receives that flag.
		if(StrUtil.isBlank(messageVO.getContent())){
			messageVO.setContent("您有一条待阅读的通知["+ notification.getTitle() +"],请前往阅读。");
			isSave = true;
		}
		// If no channel types are given, the notification's configured reminder mode is used.
		if(StrUtil.isBlank(messageVO.getTypes())){
			messageVO.setTypes(notification.getMsgRemindMode());
		}

		boolean isSucess = notificationPersonService.sendMessage(messageVO, isSave);
		if(isSucess){
			// The notified flag is updated only after a successful send, so a failed send leaves
			// it unchanged.
			notificationPersonService.updateIsNotified(messageVO.getId());
		}
		return R.status(isSucess);
	}

	/**
	 * 通过人员id查询通知信息的已读进度
	 */
	@ApiLog("通过人员id查询通知信息的已读进度")
	@GetMapping("/getReadRadioByUserId")
	@ApiOperationSupport(order = 9)
	@ApiOperation(value = "通过人员id查询通知信息的已读进度",notes = "传入notificationPerson,人员Id[userId]不可为空")
	public R getReadRadioByUserId(NotificationPersonVO notificationPersonVO){
		if(Func.isEmpty(notificationPersonVO.getUserId())){
			return R.fail("人员Id不可为空");
		}
		// Only userId is checked here. The service's R is returned unchanged.
		return notificationPersonService.getNotificationMessage(notificationPersonVO);
	}

	/**
	 * 通知统计
	 */
	@ApiLog("辅导小筑业务查询台-通知统计")
	@GetMapping("/getNoReadList")
	@ApiOperationSupport(order = 10)
	@ApiOperation(value = "通知", notes = "")
	public R<Map<String, Object>> getNoReadList(TutorStatisticVO statisticVO){
		// The statistics filters in statisticVO go to the service unchecked.
		return notificationPersonService.getNoReadList(statisticVO);
	}

	/**
	 * 按条件选择通知人员
	 */
	@ApiLog("按条件选择通知人员")
	@PostMapping("/selectPersonByCondition")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "", notes = "")
	public R selectPersonByCondition(@RequestBody Notification notification){
		// The service is called only when personSelectType is "02" and personnelType is "03".
		// Every other combination returns the failure message below.
		if("02".equals(notification.getPersonSelectType()) && "03".equals(notification.getPersonnelType())){
			if(StrUtil.isBlank(notification.getPersonnelType())){
				return R.fail("选择人员类型不能为空!");
			}
			return notificationPersonService.selectPersonByCondition(notification);
		}else{
			return R.fail("请按随机数量和条件选择通知人员!");
		}
	}
}
