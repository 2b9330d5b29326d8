/*
 * Provides create, read, update, delete and paging endpoints under /journalrecorddata for journal
 * record data rows, each delegating to IJournalRecordDataService. Two paging styles sit side by
 * side: list runs the generic MyBatis-Plus page query over an equality wrapper and converts
 * entities through JournalRecordDataWrapper, while page calls a service query that already returns
 * view objects. Writes answer with R.status built from the service's boolean, except remove, which
 * returns the service's own R.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.JournalRecordData;
import com.drarara.tutor.service.IJournalRecordDataService;
import com.drarara.tutor.vo.JournalRecordDataVO;
import com.drarara.tutor.wrapper.JournalRecordDataWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作日志记录数据表 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/journalrecorddata")
@Api(value = "工作日志记录数据", tags = "工作日志记录数据接口")
public class JournalRecordDataController extends BladeController {

	/**
	 * Final and set by the Lombok-generated constructor that Spring uses for injection.
	 */
	private final IJournalRecordDataService journalRecordDataService;

	/**
	 * 详情
	 */
	@ApiLog("详情 工作日志记录数据")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalRecordData")
	public R<JournalRecordDataVO> detail(JournalRecordData journalRecordData) {
		// Every non-null field of the bound entity becomes an equality condition; MyBatis-Plus's
		// default getOne raises an error if more than one row matches.
		JournalRecordData detail = journalRecordDataService.getOne(Condition.getQueryWrapper(journalRecordData));
		return R.data(JournalRecordDataWrapper.build().entityVO(detail));
	}

	/**
	 * 分页
	 */
	@ApiLog("分页 工作日志记录数据")
	@GetMapping("/list")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "分页", notes = "传入journalRecordData")
	public R<IPage<JournalRecordDataVO>> list(JournalRecordData journalRecordData, Query query) {
		// Paging runs over equality conditions built from the bound entity, and pageVO then
		// converts each entity record through the wrapper while keeping the page's totals.
		IPage<JournalRecordData> pages = journalRecordDataService.page(Condition.getPage(query), Condition.getQueryWrapper(journalRecordData));
		return R.data(JournalRecordDataWrapper.build().pageVO(pages));
	}

	/**
	 * 自定义分页
	 */
	@ApiLog("自定义分页 工作日志记录数据")
	@GetMapping("/page")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "分页", notes = "传入journalRecordData")
	public R<IPage<JournalRecordDataVO>> page(JournalRecordDataVO journalRecordData, Query query) {
		// The service query returns view objects itself, so no wrapper step is needed, unlike in
		// list.
		IPage<JournalRecordDataVO> pages = journalRecordDataService.selectJournalRecordDataPage(Condition.getPage(query), journalRecordData);
		return R.data(pages);
	}

	/**
	 * 新增
	 */
	@ApiLog("新增 工作日志记录数据")
	@PostMapping("/save")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "新增", notes = "传入journalRecordData")
	public R save(@Valid @RequestBody JournalRecordData journalRecordData) {
		// Inserts the row as given; R.status reports failure when the service returns false.
		return R.status(journalRecordDataService.save(journalRecordData));
	}

	/**
	 * 修改
	 */
	@ApiLog("修改 工作日志记录数据")
	@PostMapping("/update")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "修改", notes = "传入journalRecordData")
	public R update(@Valid @RequestBody JournalRecordData journalRecordData) {
		// Updates the row matched by the entity's primary key.
		return R.status(journalRecordDataService.updateById(journalRecordData));
	}

	/**
	 * 新增或修改
	 */
	@ApiLog("新增或修改 工作日志记录数据")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入journalRecordData")
	public R submit(@Valid @RequestBody JournalRecordData journalRecordData) {
		// MyBatis-Plus saveOrUpdate updates when the id is set and a row with it exists, and
		// inserts otherwise.
		return R.status(journalRecordDataService.saveOrUpdate(journalRecordData));
	}


	/**
	 * 删除
	 */
	@ApiLog("删除 工作日志记录数据")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Func.toLongList turns "4,8" into [4, 8]; the service builds and returns the response
		// itself.
		return journalRecordDataService.deleteByIds(Func.toLongList(ids));
    }

}
