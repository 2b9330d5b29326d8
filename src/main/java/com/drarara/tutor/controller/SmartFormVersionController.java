/*
 * Serves the REST endpoints for smart form versions under the permissionAllV2() check. The detail
 * endpoint asks the service for every version matching the bound view object and returns the
 * first. Submit hands the whole body to the service's submitVersion, which builds the response. A
 * third endpoint collects the images and attachments in a form from query parameters, where formId
 * is required.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.util.StrUtil;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.vo.SmartFormVersionVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 智能表单版本 控制器
 */
@RestController
@RequestMapping("/smartformversion")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "智能表单版本", tags = "智能表单版本接口")
public class SmartFormVersionController extends BladeController {

    /**
     * The single injected service; all version logic lives behind it.
     */
    private final ISmartFormVersionService smartFormVersionService;

    /**
     * 智能表单版本 详情
     */
    @GetMapping("/detail")
    @ApiLog("详情 智能表单版本")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入smartFormVersionVO")
    public R<SmartFormVersionVO> detail(SmartFormVersionVO smartFormVersionVO) {
        //返回查询结果中的第一条
        List<SmartFormVersionVO> versionVOList = smartFormVersionService.getList(smartFormVersionVO);
        // If several versions match, the first in the service's list order wins. An empty list
        // falls through to the failure response.
        if (versionVOList.size() > 0) {
            return R.data(versionVOList.get(0));
        }
        // A failure response rather than empty data, so callers can tell "no match" from a found
        // version.
        return R.fail("未查询到智能表单版本");
    }

    /**
     * 智能表单版本 新增或修改
     */
    @PostMapping("/submit")
    @ApiLog("新增或修改 智能表单版本")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "新增或修改", notes = "传入smartFormVersionVO")
    public R submit(@Valid @RequestBody SmartFormVersionVO smartFormVersionVO) {
        // Creating a version and updating one both go through this call, and the service returns
        // the R itself.
        return smartFormVersionService.submitVersion(smartFormVersionVO);
    }

    /**
     * Binds every query parameter into the map. date and timeslot are passed along with formId for
     * period-based forms.
     */
    @ApiLog("获取表单中的图片和附件")
    @GetMapping("/getFileInForm")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "获取表单中的图片和附件", notes = "传入: 必填[formId], 周期填表[date, timeslot]")
    public R<List<Map<String, Object>>> getFileInForm(@RequestParam Map<String, Object> map) {
        // Rejects a missing key or a formId that is empty or whitespace after toString.
        if (map.get("formId") == null || StrUtil.isBlank(map.get("formId").toString())) {
            return R.fail("formId不可不为空");
        }
        // The service receives the whole parameter map, not just formId.
        return R.data(smartFormVersionService.getFileInForm(map));
    }


}
