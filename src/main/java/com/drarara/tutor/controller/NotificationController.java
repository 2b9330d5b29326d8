/*
 * Handles notification requests: fetching details, paging, creating or editing, deleting, issuing
 * ids in advance, clearing an empty notification's selected persons, and publishing or
 * unpublishing. Each endpoint delegates storage to INotificationService. The submit endpoint also
 * calls INotificationPersonService to build the recipient rows, and calls the remote
 * IConditionClient for condition sets. Within submit, the notification is saved first, then its
 * condition set is registered, then recipients are generated, because both later steps use the
 * notification id.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.stuwork.support.feign.IConditionClient;
import com.drarara.stuwork.support.vo.ConditionSetDetailVO;
import com.drarara.stuwork.support.vo.ConditionSetVO;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.service.INotificationPersonService;
import com.drarara.tutor.service.INotificationService;
import com.drarara.tutor.vo.NotificationVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 辅导小筑-通知表 控制器
 *
 */
@RestController
@RequestMapping("/notification")
@PreAuth("permissionAllV2()")
@Api(value = "辅导小筑-通知表", tags = "辅导小筑-通知表接口")
public class NotificationController extends BladeController {

	/**
	 * Used by every endpoint for notification lookups and writes.
	 */
	private final INotificationService notificationService;
	/**
	 * Used only by submit, to generate recipient rows for selection types "02" and "03".
	 */
	private final INotificationPersonService notificationPersonService;
	/**
	 * Not final, but it is assigned only in the constructor and used only by submit.
	 */
	private IConditionClient conditionClient;

	/**
	 * 详情
	 */
	@ApiLog("详情 辅导小筑-通知表")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入notification")
	public R<NotificationVO> detail(Notification notification) {
		// Without an id there is nothing to look up, so the request is rejected before the service
		// is called.
		if (Func.isEmpty(notification.getId())) {
			return R.fail("id不可为空!");
		}
		NotificationVO detail = notificationService.getOneDetail(notification.getId());
		return R.data(detail);
	}

	/**
	 * 自定义分页 辅导小筑-通知表
	 */
	@ApiLog("自定义分页 辅导小筑-通知表")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "分页", notes = "传入notification")
	public R<IPage<NotificationVO>> page(NotificationVO notification, Query query) {
		// Condition.getPage turns the Query paging parameters into the page object that the
		// service fills.
		IPage<NotificationVO> pages = notificationService.selectNotificationPage(Condition.getPage(query), notification);
		return R.data(pages);
	}

	/**
	 * 新增或修改 辅导小筑-通知表
	 */
	@ApiLog("新增或修改 辅导小筑-通知表")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "新增或修改", notes = "传入notification")
	public R submit(@Valid @RequestBody Notification notification) throws IOException {
		// On success, the response carries only the notification id under the key "id".
		Map<String, Object> resultMap = new HashMap<>();
		boolean isSuccess = true;
		// 数据校验
		if (StrUtil.isBlank(notification.getTitle())) {
			// The checks run in the order title, content, personnel type, priority, and the first
			// blank field ends the request.
			return R.fail("通知标题不可为空!");
		}
		if (StrUtil.isBlank(notification.getContent())) {
			return R.fail("通知内容更不可为空!");
		}
		if (StrUtil.isBlank(notification.getPersonnelType())) {
			return R.fail("通知人员类型不可为空!");
		}
		if (StrUtil.isBlank(notification.getPriority())) {
			return R.fail("通知优先度不可为空!");
		}

		// 添加调用标识  需要保存人员表
		boolean isSavePerson = true;

		// 传入ID时判断新增或编辑
		if (Func.isNotEmpty(notification.getId())) {
			// If an id is supplied but matches no row, the request is treated as a creation with
			// that id, for example one issued by getNotificationId.
			Notification entity = notificationService.getById(notification.getId());
			// 不存在则新增否则编辑
			if (Func.isNotEmpty(entity)) {
				//判断是否已发布
				if(Func.isNotEmpty(entity.getPublishTime()) && DateUtil.now().after(entity.getPublishTime())){
					// Editing is blocked only when the publish time has already passed. A
					// notification scheduled for a later time can still be edited.
					return R.fail("已发布的通知不可修改!");
				}
				// 判断人员筛选方式是多选单个还是条件筛选  判断人员类型是否变更
				if ((StrUtil.isBlank(entity.getPersonSelectType()) || "01".equals(entity.getPersonSelectType()))
					&& (StrUtil.isBlank(notification.getPersonSelectType()) || "01".equals(notification.getPersonSelectType()))
					&& entity.getPersonnelType().equals(notification.getPersonnelType())) {
					// Recipients are kept as they are only when both the stored and the incoming
					// selection type are blank or "01" and the personnel type is unchanged. For
					// example, a change from "01" to "02" still triggers regeneration.
					isSavePerson = false;
				}
			} else {
				// Saves the new row under the caller's id, so the condition set and recipient rows
				// below can refer to it.
				isSuccess = notificationService.save(notification);
				// 新增成功
				if (isSuccess) {
					// 判断前端传过来条件表达式类型 条件筛选or自定义筛选
					if("03".equals(notification.getPersonSelectType())){
						// 勾选自定义筛选生成 条件筛选结果集（明细）  调用服务中心服务接口
						ConditionSetVO conditionSetVO = new ConditionSetVO();        // 条件选择保存对象
						conditionSetVO.setUseType("02");        // 使用类型 01条件筛选 02自定义筛选
						// Links the condition set to this notification. It runs only after a
						// successful save, so the id points to a stored row.
						conditionSetVO.setItemId(notification.getId());
						conditionSetVO.setBizCategory("tutor_notice");    // 通知表
						List<ConditionSetDetailVO> detailVOList = new ArrayList<>();       // 条件选择明细
						ConditionSetDetailVO conditionetailVO = new ConditionSetDetailVO();
						// 设置条件选择id  (选择这个通知给哪些人发送时选择的条件)
						conditionetailVO.setConditionId(notification.getConditionId());
						detailVOList.add(conditionetailVO);
						conditionSetVO.setDetailList(detailVOList);
						// 调用服务中心保存条件筛选形成的人员结果集
						conditionClient.saveConditionSet(conditionSetVO);
					}
					// Runs after any condition set is saved, so for "03" the recipient generation
					// can draw on the condition that was just registered.
					if ("02".equals(notification.getPersonSelectType()) || "03".equals(notification.getPersonSelectType())) {
						// 如果选择方式是 单个人选择 或者是 条件筛选  将通知人明细表生成。否则手动选择
						R selectPersonR = notificationPersonService.selectPersonByCondition(notification);
						// The result of generating person details is printed, and a failed result is
						// returned to the client instead of the id.
						System.out.println("selectPersonR = " + selectPersonR);
						// On failure the service's result is returned unchanged. The notification
						// row saved above stays in place.
						if (!selectPersonR.isSuccess()) {
							return selectPersonR;
						}
					}
					resultMap.put("id", notification.getId());
					return R.data(resultMap);
				}
				// The save failed, so no condition set or recipients were created.
				return R.status(false);
			}
		}
		// Reached when no id was given, or when an existing, unpublished row is being edited. In
		// the first case isSavePerson is still true, so recipients are generated.
		isSuccess = notificationService.saveOrUpdate(notification);
		// 修改成功且人员类型或 筛选方式变更,添加人员关系表   如果修改前后通知人是一个类型且均为人工选择其他的则不进行修改
		if (isSuccess) {
			// This is false only in the edit case above where the selection stays manual and the
			// personnel type is unchanged.
			if (isSavePerson) {
				// 判断前端传过来条件表达式类型 条件筛选or自定义筛选
				if("03".equals(notification.getPersonSelectType())){
					// 调用服务中心首先删除该人员条件筛选结构
					ConditionSetVO removeSetVO = new ConditionSetVO();
					removeSetVO.setUseType("02");        // 使用类型 01条件筛选 02自定义筛选
					removeSetVO.setItemId(notification.getId());
					removeSetVO.setBizCategory("tutor_notice");
					// The old condition set is removed before the new one is saved, so an edit
					// replaces the set instead of adding a second one.
					conditionClient.removeConditionSet(removeSetVO);
					// 勾选自定义筛选生成 条件筛选结果集（明细）  调用服务中心服务接口
					ConditionSetVO conditionSetVO = new ConditionSetVO();        // 条件选择保存对象
					conditionSetVO.setUseType("02");        // 使用类型 01条件筛选 02自定义筛选
					conditionSetVO.setItemId(notification.getId());
					conditionSetVO.setBizCategory("tutor_notice");    // 通知表
					List<ConditionSetDetailVO> detailVOList = new ArrayList<>();       // 条件选择明细
					ConditionSetDetailVO conditionetailVO = new ConditionSetDetailVO();
					// 设置条件选择id  (选择这个通知给哪些人发送时选择的条件)
					conditionetailVO.setConditionId(notification.getConditionId());
					detailVOList.add(conditionetailVO);
					conditionSetVO.setDetailList(detailVOList);
					// 调用服务中心保存条件筛选形成的人员结果集
					conditionClient.saveConditionSet(conditionSetVO);
				}
				// Recipients are rebuilt only for selection types "02" and "03". Other types leave
				// the recipient rows to manual selection.
				if ("02".equals(notification.getPersonSelectType()) || "03".equals(notification.getPersonSelectType())) {
					// 如果选择方式是 单个人选择 或者是 条件筛选  将通知人明细表生成。否则手动选择
					R selectPersonR = notificationPersonService.selectPersonByCondition(notification);
					// A failed generation is returned to the client in place of the id. The
					// notification update above is not rolled back here.
					System.out.println("selectPersonR = " + selectPersonR);
					if (!selectPersonR.isSuccess()) {
						return selectPersonR;
					}
				}
			}
			// For a new notification without an id, the id is read after saving, so it is the one
			// assigned by the save.
			resultMap.put("id", notification.getId());
			return R.data(resultMap);
		}
		return R.status(false);
	}

	/**
	 * 删除 辅导小筑-通知表
	 */
	@ApiLog("删除 辅导小筑-通知表")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// ids is a comma-separated string of keys. For example, "1,2" becomes [1, 2] before it is
		// passed to the service, which returns the result.
		return notificationService.deleteByIds(Func.toLongList(ids));
	}

	/**
	 * 获取 通知ID信息
	 */
	@ApiLog("获取 辅导小筑-通知ID")
	@GetMapping("/getNotificationId")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取通知ID", notes = "")
	public R getNotificationId() {
		Notification notification = new Notification();
		// Generates an id without saving anything. When the client later submits with this id, the
		// row is not found and submit takes the creation branch.
		Long id = IdWorker.getId(notification);
		return R.data(id);
	}

	/**
	 * 取消 空通知的选择人员信息
	 */
	@ApiLog("取消 空通知的选择人员")
	@PostMapping("/deleteNullById")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "", notes = "")
	public R deleteNullById(@RequestParam Long id) {
		// Passes the id straight to the service, which builds the response.
		return notificationService.deleteNullById(id);
	}

	/**
	 * 发布通知
	 */
	@ApiLog("发布通知")
	@PostMapping("/publish")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "发布通知", notes = "传入通知ID")
	public R publish(@RequestParam("id") Long id) {
		Notification notification = notificationService.getById(id);
		if(notification == null){
			return R.fail("通知不存在");
		}
		// Any publish time counts as published, even one set for a later time.
		if(Func.isNotEmpty(notification.getPublishTime())){
			return R.fail("通知已发布");
		}
		// The second argument is true here and false in cancelPublish, which selects publishing or
		// unpublishing.
		return R.status(notificationService.publish(notification,true));
	}

	/**
	 * 取消发布
	 */
	@ApiLog("取消发布")
	@PostMapping("/cancelPublish")
	@ApiOperationSupport(order = 8)
	@ApiOperation(value = "取消发布", notes = "传入通知ID")
	public R cancelPublish(@RequestParam("id") Long id) {
		Notification notification = notificationService.getById(id);
		if(notification == null){
			return R.fail("通知不存在");
		}
		if(Func.isEmpty(notification.getPublishTime())){
			// Only a notification that has a publish time can be unpublished.
			return R.fail("通知未发布");
		}
		return R.status(notificationService.publish(notification,false));
	}

	/**
	 * The Spring container supplies all three collaborators through this constructor.
	 */
	public NotificationController(final INotificationService notificationService,
			final INotificationPersonService notificationPersonService, final IConditionClient conditionClient) {
		this.notificationService = notificationService;
		this.notificationPersonService = notificationPersonService;
		this.conditionClient = conditionClient;
	}
}
