/*
 * CRUD REST endpoints under /journalroster for the work-journal roster, each delegating to
 * IJournalRosterService. detail and list query by equality on the non-null fields of the bound
 * JournalRoster and map results to VOs with JournalRosterWrapper, whereas page relies on the
 * service's custom query, which returns VOs directly. Save, update and submit validate a JSON body
 * with @Valid and report the boolean outcome via R.status, and remove performs a logical delete
 * for a comma-separated id list.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.service.IJournalRosterService;
import com.drarara.tutor.vo.JournalRosterVO;
import com.drarara.tutor.wrapper.JournalRosterWrapper;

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
  * 工作日志名单 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/journalroster")
@Api(value = "工作日志名单", tags = "工作日志名单接口")
public class JournalRosterController extends BladeController {

	private IJournalRosterService journalRosterService;

	/**
	* 工作日志名单 详情
	*/
	@ApiLog("详情 工作日志名单")
    @GetMapping("/detail")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入journalRoster")
    public R<JournalRosterVO> detail(JournalRoster journalRoster) {
        // Each non-null field of the bound roster becomes an equality condition; MyBatis-Plus
        // getOne throws by default if several rows match.
        JournalRoster detail = journalRosterService.getOne(Condition.getQueryWrapper(journalRoster));
        // The wrapper converts the single entity to the VO returned to the client.
        return R.data(JournalRosterWrapper.build().entityVO(detail));
    }

    /**
     * 工作日志名单 分页
     */
    @ApiLog("分页 工作日志名单")
    @GetMapping("/list")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "分页", notes = "传入journalRoster")
    public R<IPage<JournalRosterVO>> list(JournalRoster journalRoster, Query query) {
        // Page number and size come from Query; the filter is equality on every field the caller
        // supplied.
        IPage<JournalRoster> pages = journalRosterService.page(Condition.getPage(query), Condition.getQueryWrapper(journalRoster));
        // pageVO maps each roster entity to a VO and keeps total and page counts.
        return R.data(JournalRosterWrapper.build().pageVO(pages));
    }

    /**
     * 工作日志名单 自定义分页
     */
    @ApiLog("自定义分页 工作日志名单")
    @GetMapping("/page")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "分页", notes = "传入journalRoster")
    public R<IPage<JournalRosterVO>> page(JournalRosterVO journalRoster, Query query) {
        // Filters follow the service's custom query rather than the generic wrapper, and the
        // result is already VO-typed.
        IPage<JournalRosterVO> pages = journalRosterService.selectJournalRosterPage(Condition.getPage(query), journalRoster);
        return R.data(pages);
    }

    /**
     * 工作日志名单 新增
     */
    @ApiLog("新增 工作日志名单")
    @PostMapping("/save")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "新增", notes = "传入journalRoster")
    public R save(@Valid @RequestBody JournalRoster journalRoster) {
        // The body must pass @Valid before it is inserted.
        return R.status(journalRosterService.save(journalRoster));
    }

    /**
     * 工作日志名单 修改
     */
    @ApiLog("修改 工作日志名单")
    @PostMapping("/update")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "修改", notes = "传入journalRoster")
    public R update(@Valid @RequestBody JournalRoster journalRoster) {
        // Targets the row whose id is in the body; false comes back when none matched.
        return R.status(journalRosterService.updateById(journalRoster));
    }

    /**
     * 工作日志名单 新增或修改
     */
    @ApiLog("新增或修改 工作日志名单")
    @PostMapping("/submit")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "新增或修改", notes = "传入journalRoster")
    public R submit(@Valid @RequestBody JournalRoster journalRoster) {
        // Inserts when the id is null or unknown, otherwise updates the existing row.
        return R.status(journalRosterService.saveOrUpdate(journalRoster));
    }

    
    /**
     * 工作日志名单 删除
     */
    @ApiLog("删除 工作日志名单")
    @PostMapping("/remove")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "逻辑删除", notes = "传入ids")
    public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        // "12,15" is parsed to [12, 15] by Func.toLongList; deleteLogic flags those rows as
        // deleted rather than removing them.
        return R.status(journalRosterService.deleteLogic(Func.toLongList(ids)));
    }

	
}
