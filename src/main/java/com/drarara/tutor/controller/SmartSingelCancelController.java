/*
 * Lists, saves and deletes records that cancel one time slot of a form-filling task on one date.
 * Before a save, the submit endpoint runs three checks in order: required fields, that the slot
 * has not started yet, and that no other record already cancels the same task, date and slot. Any
 * failed check returns a failure message and nothing is written. Listing and deletion are handed
 * to ISmartSingelCancelService.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.service.ISmartSingelCancelService;
import com.drarara.tutor.vo.SmartSingelCancelVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;
import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *  控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/smartsingelcancel")
@PreAuth("permissionAllV2()")
@Api(value = "取消单次填表任务表", tags = "取消单次填表任务表接口")
public class SmartSingelCancelController extends BladeController {
	/**
	 * Service injected through the Lombok constructor; it handles both the duplicate query and the
	 * final write.
	 */
	private final ISmartSingelCancelService smartSingelCancelService;

	/**
	 * 列表 取消单次填表任务
	 */
	@ApiLog("取消单次填表任务 LIST")
	@GetMapping("/list")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "list", notes = "传入smartSingelCancel")
	public R<List<SmartSingelCancelVO>> page(SmartSingelCancelVO smartSingelCancel) {
		// Despite the method name, no paging is applied; the service returns the full filtered
		// list.
		List<SmartSingelCancelVO> list = smartSingelCancelService.selectCancelList(smartSingelCancel);
		return R.data(list);
	}


	/**
	 * 新增或修改 取消单次填表任务表
	 */
	@ApiLog("新增或修改 取消单次填表任务表")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入smartSingelCancel")
	public R submit(@Valid @RequestBody SmartSingelCancel smartSingelCancel) {
		// 判断必须参数不可为空
		if (Func.hasEmpty(smartSingelCancel.getTaskId(),smartSingelCancel.getCancelDate(),smartSingelCancel.getCancelTimeSlot(),smartSingelCancel.getCancelReason())) {
			// Any one null or empty value among taskId, cancelDate, cancelTimeSlot and
			// cancelReason ends the request here. This check also keeps the slot split below from
			// hitting a null.
			return R.fail("任务ID, 取消日期,取消时段,取消原因不可为空");
		}
		// 判断是否过期
		Date cancelTime = DateUtil.parse(DateUtil.format(smartSingelCancel.getCancelDate(), "yyyy-MM-dd") + " " + smartSingelCancel.getCancelTimeSlot().split("~")[0], "yyyy-MM-dd HH:mm:ss");
		// The start time is the text of the slot before "~" joined to the cancel date's day, so a
		// slot of 08:00:00~10:00:00 gives that day at 08:00:00; the start must carry seconds to
		// match the pattern, and a start equal to now counts as already passed.
		if (cancelTime.compareTo(DateUtil.now()) <= 0) {
			return R.fail("取消填表时间不得小于当前时间");
		}
		// 判断时段是否被已有填表取消
		List<SmartSingelCancel> entityList = smartSingelCancelService.list(Wrappers.<SmartSingelCancel>lambdaQuery()
			.eq(SmartSingelCancel::getCancelDate, smartSingelCancel.getCancelDate())
			.eq(SmartSingelCancel::getCancelTimeSlot, smartSingelCancel.getCancelTimeSlot())
			.eq(SmartSingelCancel::getTaskId, smartSingelCancel.getTaskId())
			.ne(smartSingelCancel.getId() != null, SmartSingelCancel::getId, smartSingelCancel.getId())
		);
		// The match is on the exact slot string. When an existing record is updated, its own id is
		// excluded so it does not count as its own duplicate.
		if (CollectionUtil.isNotEmpty(entityList)) {
			return R.fail("该时段已取消填写");
		}
		// MyBatis-Plus inserts when the id is null and otherwise updates; R.status turns the
		// boolean into a success or failure response.
		return R.status(smartSingelCancelService.saveOrUpdate(smartSingelCancel));
	}


	/**
	 * 删除 取消单次填表任务表
	 */
	@ApiLog("删除 取消单次填表任务表")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Ids arrive as one comma-separated string and are parsed into Longs before the service
		// deletes them.
		return smartSingelCancelService.deleteByIds(Func.toLongList(ids));
	}

}
