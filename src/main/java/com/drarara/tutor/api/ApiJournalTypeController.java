/*
 * Gives the mobile app read access to journal types under /v1/api/tutor/journaltype: the caller's
 * type list and one type's form detail, both delegated to IJournalTypeService and wrapped in R.
 */
package com.drarara.tutor.api;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.service.IJournalTypeService;
import com.drarara.tutor.vo.JournalTypeVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.tool.api.R;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作日志类型表 控制器
 *
 */
@RestController
@RequestMapping("/v1/api/tutor/journaltype")
@Api(value = "移动端工作日志类型接口", tags = "app工作日志类型接口")
public class ApiJournalTypeController {

	private static final Logger log = LoggerFactory.getLogger(ApiJournalTypeController.class);

	@Autowired
	private IJournalTypeService journalTypeService;


	/**
	 * 获取我的工作日志类型列表
	 */
	@ApiLog("获取我的工作日志类型列表")
	@GetMapping("/getMyTypeList")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取我的工作日志类型列表", notes = "")
	public R<List<JournalTypeVO>> getMyTypeList() {
		// A fresh, empty JournalTypeVO is passed, so the client cannot filter the list; which
		// types are returned, and for which user, is left entirely to the service.
		List<JournalTypeVO> resList = journalTypeService.getMyTypeList(new JournalTypeVO());
		return R.data(resList);
	}

	/**
	 * 详情
	 */
	@ApiLog("详情 工作日志类型")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalType")
	public R<JournalTypeVO> detail(JournalType journalType) {
		// Only the id of the bound JournalType is used; every other bound field is ignored, and a
		// missing id is handed to the service as null.
		JournalTypeVO detail = journalTypeService.getFormDetailById(journalType.getId());
		return R.data(detail);
	}

}
