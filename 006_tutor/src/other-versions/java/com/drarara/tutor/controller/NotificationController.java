/*
 * Provides the HTTP endpoints under /notification for reading, paging, saving, deleting,
 * publishing and unpublishing notifications, and wraps every result in R. Most endpoints hand the
 * work to INotificationService. Submit checks the required fields first, then chooses between an
 * insert and an update, and it refuses to edit a stored record whose publish time has already
 * passed. Publish and cancelPublish check the stored publish time before calling the service's
 * publish method with true or false. getNotificationId generates an id without saving anything.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.service.INotificationService;
import com.drarara.tutor.vo.NotificationVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.HashMap;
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
 * 通知表 控制器
 */
@RestController
@RequestMapping("/notification")
@PreAuth("permissionAllV2()")
@Api(value = "辅导小筑-通知表", tags = "辅导小筑-通知表接口")
public class NotificationController extends BladeController {

	private final INotificationService notificationService;

	public NotificationController(final INotificationService notificationService) {
		this.notificationService = notificationService;
	}

	/**
	 * 通知表 详情
	 */
	@ApiLog("详情 辅导小筑-通知表")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入notification")
	public R<Notification> detail(Notification notification) {
		// The query conditions come from the bound request parameters, and getOne returns the
		// single matching row, or null if none matches.
		Notification detail = notificationService.getOne(Condition.getQueryWrapper(notification));
		return R.data(detail);
	}

	/**
	 * 自定义 通知表 分页
	 */
	@ApiLog("自定义分页 辅导小筑-通知表")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "分页", notes = "传入notification")
	public R<IPage<NotificationVO>> page(NotificationVO notification, Query query) {
		// Condition.getPage turns the paging parameters in query into the IPage that the service
		// fills.
		IPage<NotificationVO> pages = notificationService.selectNotificationPage(Condition.getPage(query), notification);
		return R.data(pages);
	}

	/**
	 * 新增或修改 通知表
	 */
	@ApiLog("新增或修改 辅导小筑-通知表")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "新增或修改", notes = "传入notification")
	public R submit(@Valid @RequestBody Notification notification) throws IOException {
		//修改或者新增    校验不可为空
		Map<String, Object> resultMap = new HashMap<>();
		// Each blank check returns its own message before the database is touched, so when several
		// fields are blank only the first failing one is reported.
		if (StrUtil.isBlank(notification.getTitle())) {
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

		//判断新增还是修改    修改要校验时间
		if (Func.isNotEmpty(notification.getId())) {
			// A client-supplied id does not mean the record exists, so the stored row is loaded to
			// decide.
			Notification entity = notificationService.getById(notification.getId());
			// If no row has this id, such as one taken from getNotificationId, the notification is
			// inserted under that id and the id is returned in the map.
			if (!Func.isNotEmpty(entity)) {
				//走新增
				boolean isSuccess = notificationService.save(notification);
				if (isSuccess) {
					resultMap.put("id", notification.getId());
					return R.data(resultMap);
				} else {
					return R.status(false);
				}
			}
			// Only the stored publish time counts, not the incoming one: a time in the past blocks
			// the edit, while a future time still allows it.
			if (Func.isNotEmpty(entity.getPublishTime())) {
				//判断时间是否超过发布时间
				if (DateUtil.now().after(entity.getPublishTime())) {
					return R.fail("已发布的通知不可修改!");
				}
			}
		}
		// This is reached for an empty id, which means an insert, or for a stored record that is
		// unpublished or has a future publish time.
		boolean isSuccess = notificationService.saveOrUpdate(notification);
		if (isSuccess) {
			// The id is read back after saving, so an insert without a client id still reports the
			// stored id.
			resultMap.put("id", notification.getId());
			return R.data(resultMap);
		} else {
			return R.status(false);
		}
	}


	/**
	 * 删除 通知表
	 */
	@ApiLog("删除 辅导小筑-通知表")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Func.toLongList turns the ids string into a list of longs, and the service's R is
		// returned unchanged.
		return notificationService.deleteByIds(Func.toLongList(ids));
	}

	/**
	 * 获取通知id
	 */
	@ApiLog("获取 辅导小筑-通知ID")
	@GetMapping("/getNotificationId")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取通知ID", notes = "")
	public R getNotificationId() {
		Notification notification = new Notification();
		// The empty entity is only passed to the id generator and is never saved.
		Long id = IdWorker.getId(notification);
		return R.data(id);
	}

	/**
	 * 取消空通知的选择人员
	 */
	@ApiLog("取消 空通知的选择人员")
	@PostMapping("/deleteNullById")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "", notes = "")
	public R deleteNullById(@RequestParam Long id) {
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
		if (notification == null) {
			return R.fail("通知不存在");
		}
		// Unlike submit, any publish time here, even a future one, counts as already published.
		if (Func.isNotEmpty(notification.getPublishTime())) {
			return R.fail("通知已发布");
		}
		// The same service method handles both actions: true publishes here, and cancelPublish
		// passes false.
		return R.status(notificationService.publish(notification, true));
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
		if (notification == null) {
			return R.fail("通知不存在");
		}
		// Cancelling is only allowed once a publish time has been recorded.
		if (Func.isEmpty(notification.getPublishTime())) {
			return R.fail("通知未发布");
		}
		return R.status(notificationService.publish(notification, false));
	}
}
