/*
 * Provides the REST endpoints for managing work-journal types and reading their fill-in
 * statistics, with every endpoint under the class-level PreAuth expression. Nearly all logic lives
 * in the journal-type service: most handlers pass their bound request object to one service method
 * and wrap the return in R.data. Removal is the exception, because it also queries the
 * journal-record service and refuses deletion while records or published types are involved. The
 * two injected services are the only state shared between handlers.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.vo.DictItemVO;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.service.IJournalRecordService;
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
import org.springblade.core.secure.annotation.PreAuth;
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
 */
@RestController
@RequestMapping("/journaltype")
@PreAuth("permissionAllV2()")
@Api(value = "工作日志类型", tags = "工作日志类型接口")
public class JournalTypeController extends BladeController {

	/**
	 * Field injection is used here, so both services are set by Spring after construction rather
	 * than through a constructor.
	 */
	@Autowired
	private IJournalTypeService journalTypeService;

	@Autowired
	private IJournalRecordService journalRecordService;

	/**
	 * 详情
	 */
	@ApiLog("详情 工作日志类型")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalType")
	public R<JournalTypeVO> detail(JournalType journalType) {
		// Only the id of the bound query object is used; any other request parameters are ignored.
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
		// Condition.getPage turns the paging query parameters into the page object the service
		// fills; the VO carries the filter fields.
		IPage<JournalTypeVO> pages = journalTypeService.selectJournalTypePage(Condition.getPage(query), journalType);
		return R.data(pages);
	}


	/**
	 * 获取所有工作日志类型列表
	 */
	@GetMapping("/getAllList")
	@ApiLog("获取所有工作日志类型列表")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取所有工作日志类型列表", notes = "")
	public R<List<JournalType>> getAllList() {
		List<JournalType> resList = journalTypeService.getAllList();
		return R.data(resList);
	}

	/**
	 * 获取已启用工作日志类型列表
	 */
	@GetMapping("/getEnableList")
	@ApiLog("获取已启用工作日志类型列表")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取已启用工作日志类型列表", notes = "")
	public R<List<JournalType>> getEnableList(){
		List<JournalType> resList = journalTypeService.getEnableList();
		return R.data(resList);
	}

	/**
	 * 获取我的工作日志类型列表
	 */
	@GetMapping("/getMyTypeList")
	@ApiLog("获取我的工作日志类型列表")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取我的工作日志类型列表", notes = "")
	public R<List<JournalTypeVO>> getMyTypeList(JournalTypeVO journalType){
		List<JournalTypeVO> resList = journalTypeService.getMyTypeList(journalType);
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
		// The cache is cleared before any check runs, so it is emptied even when the deletion is
		// refused below.
		CacheUtil.clear("tutor:journal:type");
		// Blocks deletion if any of the given ids is used by at least one journal record. For
		// example, with ids "3,5" and one record of type 5, the count is 1 and the request fails
		// before any type is removed.
		long countRecord = journalRecordService.count(Wrappers.<JournalRecord>lambdaQuery().in(JournalRecord::getTypeId, Func.toLongList(ids)));
		if(countRecord > 0)return R.fail("所选日志类型存在日志记录，不能删除");
		// A second guard: any selected type whose isEnable is "1" (published) also blocks the
		// whole batch, so only unpublished, unused types can be logically deleted.
		long rosterCount = journalTypeService.count(Wrappers.<JournalType>lambdaQuery().in(JournalType::getId, Func.toLongList(ids))
			.eq(JournalType::getIsEnable, "1"));
		if(rosterCount > 0)return R.fail("所选日志类型存在已发布的状态，不能删除");
		// deleteLogic marks the rows as deleted rather than removing them, and R.status maps its
		// boolean to a success or failure response.
		return R.status(journalTypeService.deleteLogic(Func.toLongList(ids)));
	}

	@ApiLog("校验工作日志是否可填")
	@PostMapping("/checkWritable")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "校验工作日志是否可填", notes = "传入id")
	public R<Boolean> checkWritable(@RequestParam(value = "id", required = true) Long id){
		// The id is required, so a missing id is rejected by Spring before the service is called.
		boolean result = journalTypeService.checkWritable(id);
		return R.data(result);
	}

	@ApiLog("是否发布工作日志")
	@PostMapping("/isEnable")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "是否发布工作日志", notes = "传入journalType")
	public R<Boolean> isEnable(@RequestBody JournalType journalType){
		// The whole type object is passed from the request body; the service decides which fields
		// apply.
		boolean result = journalTypeService.isEnable(journalType);
		return R.data(result);
	}
	/**
	 * 获取填写汇总情况
	 */
	@GetMapping("/getTotalCount")
	@ApiLog("获取填写汇总情况")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取填写汇总情况", notes = "")
	public R<List<JournalTypeCountVO>> getTotalCount(JournalTypeCountVO journalTypeCountVO){
		// The VO acts both as the filter taken from query parameters and as the element type of
		// the summary list returned.
		List<JournalTypeCountVO> resList = journalTypeService.selectJournalTypeCount(journalTypeCountVO);
		return R.data(resList);
	}

	/**
	 * 获取已存在的日志规则
	 */
	@GetMapping("/getFrequencyCategoryList")
	@ApiLog("获取已存在的日志规则")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取已存在的日志规则", notes = "")
	public R<List<DictItemVO>> getFrequencyCategoryList(){
		List<DictItemVO> resList = journalTypeService.getFrequencyCategoryList();
		return R.data(resList);
	}


	/**
	 * 根据人员ID获取日志统计(业务查询台)
	 */
	@ApiLog("根据人员ID获取日志统计(业务查询台)")
	@GetMapping("/getCountByUserId")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "根据人员ID获取日志统计(业务查询台)", notes = "传入journalType")
	public R getCountByUserId(JournalTypeVO journalType) {
		// Unlike most handlers, the service builds the R response itself and it is returned
		// without wrapping.
		return journalTypeService.selectCountByUserId(journalType);
	}

	/**
	 * 获取填写汇总情况
	 */
	@GetMapping("/getTotalCountForSXDL")
	@ApiLog("获取填写汇总情况")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取填写汇总情况", notes = "")
	public R<List<JournalTypeCountVO>> getTotalCountForSXDL(JournalTypeCountVO journalTypeCountVO){
		// Shares the summary VO and response shape of getTotalCount but calls a separate service
		// query.
		List<JournalTypeCountVO> resList = journalTypeService.selectJournalTypeCountForSXDL(journalTypeCountVO);
		return R.data(resList);
	}

	/**
	 * 设置编号
	 */
	@ApiLog("设置编号")
	@GetMapping("/setNumber")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取填写汇总情况", notes = "")
	public R<List<JournalTypeCountVO>> setNumber(
			@RequestParam(value = "id", required = true) Long id,
			@RequestParam(value = "rankNumber", required = true) String rankNumber){
		// Both parameters are required, and the service's own R response is returned directly.
		return journalTypeService.setNumber(id,rankNumber);
	}

}
