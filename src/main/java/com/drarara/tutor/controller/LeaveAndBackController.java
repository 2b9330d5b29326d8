/*
 * Serves one read endpoint under /leaveandback, which returns the details of a leave-and-return
 * record as an untyped map built by the leave service, subject to the permissionAllV2() rule.
 */
package com.drarara.tutor.controller;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.service.ILeaveAndBackService;
import com.drarara.tutor.vo.LeaveAndBackVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 辅导小筑-请假表 控制器
 *
 */
@RestController
@RequestMapping("/leaveandback")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "辅导小筑-请假表", tags = "辅导小筑-请假表接口")
public class LeaveAndBackController extends BladeController {

	private ILeaveAndBackService leaveAndBackService;


	/**
	 * 详情
	 */
	@ApiLog(value = "详情 请销假管理")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入leaveAndBack")
	public R detail(LeaveAndBackVO leaveAndBackVO) {
		// Copies userId into studentId before the lookup, so the student is taken from the userId
		// request parameter and any studentId the caller sent is overwritten.
		leaveAndBackVO.setStudentId(leaveAndBackVO.getUserId());
		Map detail = leaveAndBackService.getDetail(leaveAndBackVO);
		return R.data(detail);
	}

	
	
	
	
}
