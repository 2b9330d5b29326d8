/*
 * Serves the HTTP endpoints under /journaltype for journal types: detail, paging, several fixed
 * lists, create-or-update, enabling, writability checks, fill-in totals and rule lookups. Most
 * handlers delegate straight to IJournalTypeService and wrap the result in R. The record and
 * roster services are used only by remove, which refuses to delete any type that still has journal
 * records or roster entries. Dependencies are field-injected with @Autowired rather than through a
 * constructor.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.vo.DictItemVO;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.service.IJournalRosterService;
import com.drarara.tutor.service.IJournalTypeService;
import com.drarara.tutor.vo.JournalTypeCountVO;
import com.drarara.tutor.vo.JournalTypeVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作日志类型 控制器
 *
 */
@RestController
@RequestMapping("/journaltype")
@Api(value = "工作日志类型", tags = "工作日志类型接口")
public class JournalTypeController extends BladeController {

	/**
	 * Three services are field-injected; the last two exist to guard deletion.
	 */
	@Autowired
	private IJournalTypeService journalTypeService;
	@Autowired
	private IJournalRecordService journalRecordService;
	@Autowired
	private IJournalRosterService journalRosterService;

	/**
	 * 详情
	 */
	@ApiLog("详情 工作日志类型")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalType")
	public R<JournalTypeVO> detail(JournalType journalType) {
		// Only the id is taken from the bound entity; the service assembles the view object for
		// it.
		JournalTypeVO detail = journalTypeService.getFormDetailById(journalType.getId());
		return R.data(detail);
	}


	/**
	 * 自定义分页
	 */
	@ApiLog("自定义分页 工作日志类型")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "分页", notes = "传入journalType")
	public R<IPage<JournalTypeVO>> page(JournalTypeVO journalType, Query query) {
		// The query's current page and size become a MyBatis-Plus page that the service fills with
		// view objects.
		IPage<JournalTypeVO> pages = journalTypeService.selectJournalTypePage(Condition.getPage(query), journalType);
		return R.data(pages);
	}

	/**
	 * 获取所有工作日志类型列表
	 */
	@ApiLog("获取所有工作日志类型列表")
	@GetMapping("/getAllList")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取所有工作日志类型列表", notes = "")
	public R<List<JournalType>> getAllList() {
		// Takes no request input; what counts as the full list is decided in the service.
		List<JournalType> resList = journalTypeService.getAllList();
		return R.data(resList);
	}

	/**
	 * 获取已启用工作日志类型列表
	 */
	@ApiLog("获取已启用工作日志类型列表")
	@GetMapping("/getEnableList")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取已启用工作日志类型列表", notes = "")
	public R<List<JournalType>> getEnableList() {
		// Unlike getAllList, the service narrows the result to enabled types.
		List<JournalType> resList = journalTypeService.getEnableList();
		return R.data(resList);
	}

	/**
	 * 获取我的工作日志类型列表
	 */
	@ApiLog("获取我的工作日志类型列表")
	@GetMapping("/getMyTypeList")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取我的工作日志类型列表", notes = "")
	public R<List<JournalTypeVO>> getMyTypeList() {
		// No user is passed in, so any per-user filtering happens inside the service.
		List<JournalTypeVO> resList = journalTypeService.getMyTypeList();
		return R.data(resList);
	}

	/**
	 * 新增或修改
	 */
	@ApiLog("新增或修改 工作日志类型")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入journalType")
	public R submit(@Valid @RequestBody JournalTypeVO journalType) {
		// The service's return value is sent back as data rather than as a bare success flag.
		return R.data(journalTypeService.submitType(journalType));
	}

	/**
	 * 删除
	 */
	@ApiLog("删除 工作日志类型")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// 清除缓存
		CacheUtil.clear("tutor:journal:type");
		// 校验日志类型下是否存在日志记录
		int countRecord = journalRecordService.count(Wrappers.<JournalRecord>lambdaQuery()
			.in(JournalRecord::getTypeId, Func.toLongList(ids)));
		// The count covers the whole id list, so one type with records blocks the entire batch;
		// for ids "5,9", a record under type 9 alone stops type 5 from being deleted too.
		if (countRecord > 0) {
			return R.fail("所选日志类型存在日志记录，不能删除");
		}
		// 校验日志类型下是否存在人员
		int rosterCount = journalRosterService.count(Wrappers.<JournalRoster>lambdaQuery()
			.in(JournalRoster::getTypeId, Func.toLongList(ids)));
		// Reached only when no records exist; the ids string is parsed again into the same list
		// for this check.
		if (rosterCount > 0) {
			return R.fail("所选日志类型存在人员，不能删除");
		}
		// The cache under "tutor:journal:type" was cleared before both checks, so it is emptied
		// even when a check refuses the delete; deleteLogic receives the ids only after both
		// counts are zero.
		return R.status(journalTypeService.deleteLogic(Func.toLongList(ids)));
	}

	/**
	 * 校验工作日志是否可填
	 */
	@ApiLog("校验工作日志是否可填")
	@PostMapping("/checkWritable")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "校验工作日志是否可填", notes = "传入id")
	public R<Boolean> checkWritable(@RequestParam(value = "id", required = true) Long id) {
		// Because id is declared required, Spring rejects a request without it before this method
		// runs.
		boolean result = journalTypeService.checkWritable(id);
		return R.data(result);
	}

	/**
	 * 是否发布工作日志
	 */
	@ApiLog("是否发布工作日志")
	@PostMapping("/isEnable")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "是否发布工作日志", notes = "传入journalType")
	public R<Boolean> isEnable(@RequestBody JournalType journalType) {
		// The JSON body is handed whole to the service, which reports the outcome as a boolean.
		boolean result = journalTypeService.isEnable(journalType);
		return R.data(result);
	}


	/**
	 * 获取填写汇总情况
	 */
	@ApiLog("获取填写汇总情况")
	@GetMapping("/getTotalCount")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取填写汇总情况", notes = "")
	public R<List<JournalTypeCountVO>> getTotalCount(JournalTypeCountVO journalTypeCountVO) {
		// The bound VO serves as the filter for the totals query; each element of the result is
		// one summary row.
		List<JournalTypeCountVO> resList = journalTypeService.selectJournalTypeCount(journalTypeCountVO);
		return R.data(resList);
	}


	/**
	 * 获取已存在的日志规则
	 */
	@ApiLog("获取已存在的日志规则")
	@GetMapping("/getFrequencyCategoryList")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取已存在的日志规则", notes = "")
	public R<List<DictItemVO>> getFrequencyCategoryList() {
		// Takes no input; the service decides which rules count as already in use.
		List<DictItemVO> resList = journalTypeService.getFrequencyCategoryList();
		return R.data(resList);
	}

}
