/*
 * Exposes REST endpoints under /journaltype that read, page, list, save and logically delete
 * journal type records, handing each request to the injected service and wrapping the result in R.
 * The detail and page endpoints turn bound request fields into query conditions through Condition,
 * while the three list endpoints take no input and return entities directly. Both write endpoints
 * clear the cache named tutor:journal:type before calling the service, so that cache is emptied
 * even when the save or delete then fails.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.service.IJournalTypeService;
import com.drarara.tutor.vo.JournalTypeVO;
import com.drarara.tutor.wrapper.JournalTypeWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.cache.utils.CacheUtil;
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
 * 工作日志类型
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/journaltype")
@Api(value = "工作日志类型", tags = "工作日志类型接口")
public class JournalTypeController extends BladeController {

    private IJournalTypeService journalTypeService;

    /**
     * 详情 工作日志类型
     */
    @ApiLog("详情 工作日志类型")
    @GetMapping("/detail")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入journalType")
    public R<JournalTypeVO> detail(JournalType journalType) {
        // Condition.getQueryWrapper builds the query from the fields bound on journalType;
        // MyBatis-Plus getOne fails if several rows match rather than picking one.
        JournalType detail = journalTypeService.getOne(Condition.getQueryWrapper(journalType));
        return R.data(JournalTypeWrapper.build().entityVO(detail));
    }

    /**
     * 分页 工作日志类型
     */
    @ApiLog("自定义分页 工作日志类型")
    @GetMapping("/page")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "分页", notes = "传入journalType")
    public R<IPage<JournalTypeVO>> page(JournalTypeVO journalType, Query query) {
        // Condition.getPage turns the paging parameters in query into an IPage, and the VO carries
        // the filter fields to the service's own paged query.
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
        // Returns entities without the wrapper, so these lists are not converted to VOs.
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
    public R<List<JournalType>> getMyTypeList() {
        // Takes no arguments; whatever makes the list "mine" is decided inside the service.
        List<JournalType> resList = journalTypeService.getMyTypeList();
        return R.data(resList);
    }

    /**
     * 新增或修改 工作日志类型
     */
    @ApiLog("新增或修改 工作日志类型")
    @PostMapping("/submit")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "新增或修改", notes = "传入journalType")
    public R submit(@Valid @RequestBody JournalType journalType) {
        // Clearing comes before the save, so readers cannot keep stale cached types after a
        // change, at the cost of a cleared cache when the save fails.
        CacheUtil.clear("tutor:journal:type");
        return R.status(journalTypeService.saveOrUpdate(journalType));
    }


    /**
     * 删除 工作日志类型
     */
    @ApiLog("删除 工作日志类型")
    @PostMapping("/remove")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "逻辑删除", notes = "传入ids")
    public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        CacheUtil.clear("tutor:journal:type");
        // Func.toLongList splits the comma-separated ids, so "3,7" becomes [3, 7]; deleteLogic
        // marks those rows deleted instead of removing them, and R.status maps its boolean to
        // success or failure.
        return R.status(journalTypeService.deleteLogic(Func.toLongList(ids)));
    }


}
