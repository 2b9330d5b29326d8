/*
 * Exposes one parameterless GET endpoint under /rpc/xxljob for a scheduled job to call; it hands
 * the whole reminder run to the sign-in message service and sends that service's R<Boolean> result
 * back as it is.
 */
package com.drarara.tutor.api;

import com.drarara.tutor.service.ISigninMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import lombok.AllArgsConstructor;

import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 对xxljob暴露接口
 */
@RestController
@RequestMapping("/rpc/xxljob")
@AllArgsConstructor
@Api(value = "对xxljob暴露接口", tags = "rpc调用")
public class ApiXxljobRpcController {
	private final ISigninMessageService signinMessageService;

	@ApiLog("xxljob向未签到学生教师发送消息提醒")
	@GetMapping("/sendMsgToNotSignin")
	@ApiOperation(value = "xxljob向未签到学生教师发送消息提醒", notes = "定时任务")
	public R<Boolean> sendMsgToNotSignin() {
		// The service builds the result itself, so success or failure is whatever the service
		// reports.
		return signinMessageService.sendMsgToNotSignin();
	}
}
