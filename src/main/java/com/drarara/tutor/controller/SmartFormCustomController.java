/*
 * Serves the REST endpoints for smart form configuration records. Every endpoint is guarded by the
 * permissionAllV2() check and logged through @ApiLog. The two read endpoints build a MyBatis-Plus
 * query wrapper from the entity bound from request parameters, then turn the rows into view
 * objects through SmartFormCustomWrapper. The /page endpoint instead returns the view objects
 * exactly as the service's own query builds them. The write endpoints pass the request body
 * straight to the service and turn its boolean result into a success or failure response.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SmartFormCustom;
import com.drarara.tutor.service.ISmartFormCustomService;
import com.drarara.tutor.vo.SmartFormCustomVO;
import com.drarara.tutor.wrapper.SmartFormCustomWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 智能表单配置表 控制器
 */
@RestController
@RequestMapping("/smartformcustom")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "智能表单配置表", tags = "智能表单配置表接口")
public class SmartFormCustomController extends BladeController {

    private final ISmartFormCustomService smartFormCustomService;

    /**
     * 智能表单配置表 详情
     */
    @GetMapping("/detail")
    @ApiLog("详情 智能表单配置表")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入smartFormCustom")
    public R<SmartFormCustomVO> detail(SmartFormCustom smartFormCustom) {
        // getOne(wrapper) in MyBatis-Plus throws when more than one row matches, so callers must
        // bind enough fields to single out one record.
        SmartFormCustom detail = smartFormCustomService.getOne(Condition.getQueryWrapper(smartFormCustom));
        // The entity is converted to its view object before it is returned; no empty-result check
        // happens here.
        return R.data(SmartFormCustomWrapper.build().entityVO(detail));
    }

    /**
     * 智能表单配置表 分页
     */
    @GetMapping("/list")
    @ApiLog("分页 智能表单配置表")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "分页", notes = "传入smartFormCustom")
    public R<IPage<SmartFormCustomVO>> list(SmartFormCustom smartFormCustom, Query query) {
        // Condition.getPage turns the paging fields of Query into a MyBatis-Plus page, and the
        // bound entity's fields become the filter.
        IPage<SmartFormCustom> pages = smartFormCustomService.page(Condition.getPage(query), Condition.getQueryWrapper(smartFormCustom));
        // pageVO keeps the page metadata and maps each entity row to a view object.
        return R.data(SmartFormCustomWrapper.build().pageVO(pages));
    }

    /**
     * 智能表单配置表 自定义分页
     */
    @GetMapping("/page")
    @ApiLog("自定义分页 智能表单配置表")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "分页", notes = "传入smartFormCustom")
    public R<IPage<SmartFormCustomVO>> page(SmartFormCustomVO smartFormCustom, Query query) {
        // The service's custom query fills view objects itself, so the page is returned without
        // passing through the wrapper.
        IPage<SmartFormCustomVO> pages = smartFormCustomService.selectSmartFormCustomPage(Condition.getPage(query), smartFormCustom);
        return R.data(pages);
    }

    /**
     * 智能表单配置表 新增
     */
    @PostMapping("/save")
    @ApiLog("新增 智能表单配置表")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "新增", notes = "传入smartFormCustom")
    public R save(@Valid @RequestBody SmartFormCustom smartFormCustom) {
        // R.status turns the boolean from the insert into a success or failure response; @Valid
        // rejects the body before this runs if bean validation fails.
        return R.status(smartFormCustomService.save(smartFormCustom));
    }

    /**
     * 智能表单配置表 修改
     */
    @PostMapping("/update")
    @ApiLog("修改 智能表单配置表")
    @ApiOperationSupport(order = 5)
    @ApiOperation(value = "修改", notes = "传入smartFormCustom")
    public R update(@Valid @RequestBody SmartFormCustom smartFormCustom) {
        // Updates by primary key, so the body must carry the id of an existing row.
        return R.status(smartFormCustomService.updateById(smartFormCustom));
    }

    /**
     * 智能表单配置表 新增或修改
     */
    @PostMapping("/submit")
    @ApiLog("新增或修改 智能表单配置表")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "新增或修改", notes = "传入smartFormCustom")
    public R submit(@Valid @RequestBody SmartFormCustom smartFormCustom) {
        // In MyBatis-Plus, saveOrUpdate inserts when the id is null or matches no row, and updates
        // otherwise.
        return R.status(smartFormCustomService.saveOrUpdate(smartFormCustom));
    }

    /**
     * 智能表单配置表 删除
     */
    @PostMapping("/remove")
    @ApiLog("删除 智能表单配置表")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "删除", notes = "传入ids")
    public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        // Func.toLongList splits the comma-separated string, so "3,7" becomes [3, 7]; the service
        // builds the response itself.
        return smartFormCustomService.deleteByIds(Func.toLongList(ids));
    }


}
