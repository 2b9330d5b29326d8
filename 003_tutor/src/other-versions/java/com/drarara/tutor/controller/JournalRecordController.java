/*
 * CRUD REST endpoints under /journalrecord for work-journal records, all delegating to
 * IJournalRecordService. detail and list build an equality query from the non-null fields of the
 * bound JournalRecord and convert results to VOs through JournalRecordWrapper, while page runs the
 * service's own query, which already returns VOs. Writes take a @Valid JSON body and return
 * R.status of the service's boolean, and removal is logical, driven by a comma-separated id
 * string.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.wrapper.JournalRecordWrapper;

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
  * 工作日志记录 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/journalrecord")
@Api(value = "工作日志记录", tags = "工作日志记录接口")
public class JournalRecordController extends BladeController {

	private IJournalRecordService journalRecordService;

	/**
	* 工作日志记录 详情
	*/
	@ApiLog("详情 工作日志记录")
    @GetMapping("/detail")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入journalRecord")
    public R<JournalRecordVO> detail(JournalRecord journalRecord) {
        // getOne with MyBatis-Plus defaults throws when more than one row matches, so the query
        // fields must single out one record; an empty filter matches every row.
        JournalRecord detail = journalRecordService.getOne(Condition.getQueryWrapper(journalRecord));
        // entityVO copies the entity into the VO shape returned to the caller.
        return R.data(JournalRecordWrapper.build().entityVO(detail));
    }

    /**
     * 工作日志记录 分页
     */
    @ApiLog("分页 工作日志记录")
    @GetMapping("/list")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "分页", notes = "传入journalRecord")
    public R<IPage<JournalRecordVO>> list(JournalRecord journalRecord, Query query) {
        // Condition.getPage reads current and size from Query, and Condition.getQueryWrapper turns
        // each non-null field into an equality condition.
        IPage<JournalRecord> pages = journalRecordService.page(Condition.getPage(query), Condition.getQueryWrapper(journalRecord));
        // pageVO converts each record to a VO while keeping the page's totals.
        return R.data(JournalRecordWrapper.build().pageVO(pages));
    }

    /**
     * 工作日志记录 自定义分页
     */
    @ApiLog("自定义分页 工作日志记录")
    @GetMapping("/page")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "分页", notes = "传入journalRecord")
    public R<IPage<JournalRecordVO>> page(JournalRecordVO journalRecord, Query query) {
        // Filtering here is whatever the service's custom query defines, not the generic equality
        // wrapper; the records come back as VOs, so no wrapper step follows.
        IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordPage(Condition.getPage(query), journalRecord);
        return R.data(pages);
    }

    /**
     * 工作日志记录 新增
     */
    @ApiLog("新增 工作日志记录")
    @PostMapping("/save")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "新增", notes = "传入journalRecord")
    public R save(@Valid @RequestBody JournalRecord journalRecord) {
        // @Valid checks the body's constraints before the insert; R.status maps the boolean insert
        // result to the response.
        return R.status(journalRecordService.save(journalRecord));
    }

    /**
     * 工作日志记录 修改
     */
    @ApiLog("修改 工作日志记录")
    @PostMapping("/update")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "修改", notes = "传入journalRecord")
    public R update(@Valid @RequestBody JournalRecord journalRecord) {
        // Updates by the id in the body; the result is false when no row has that id.
        return R.status(journalRecordService.updateById(journalRecord));
    }

    /**
     * 工作日志记录 新增或修改
     */
    @ApiLog("新增或修改 工作日志记录")
    @PostMapping("/submit")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "新增或修改", notes = "传入journalRecord")
    public R submit(@Valid @RequestBody JournalRecord journalRecord) {
        // saveOrUpdate inserts when the id is null or no row with it exists, and otherwise updates
        // that row.
        return R.status(journalRecordService.saveOrUpdate(journalRecord));
    }

    
    /**
     * 工作日志记录 删除
     */
    @ApiLog("删除 工作日志记录")
    @PostMapping("/remove")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "逻辑删除", notes = "传入ids")
    public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        // Func.toLongList splits the ids string, e.g. "3,7" becomes [3, 7]; deleteLogic marks
        // those rows as deleted instead of removing them.
        return R.status(journalRecordService.deleteLogic(Func.toLongList(ids)));
    }

	
}
