/*
 * Provides one lookup endpoint that passes a free-text query key to IBasePersonService and returns
 * the matching person records as data.
 */
package com.drarara.tutor.controller;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.service.IBasePersonService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
@RequestMapping("/base/person")
@Api(value = "人员信息", tags = "人员信息接口")
@PreAuth("permissionAllV2()")
public class BasePersonController extends BladeController {
    private static final Logger log = LoggerFactory.getLogger(BasePersonController.class);
    /**
     * Injected through the Lombok all-args constructor; the static logger is not a constructor
     * parameter.
     */
    private IBasePersonService iBasePersonService;
    /**
     * 通过姓名/学号/工号获取人员信息
     */
    @GetMapping("/searchPersonInfo")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "通过姓名/学号/工号获取人员信息", notes = "传入queryKey")
    public R searchPersonInfo(@ApiParam(value = "查询信息queryKey",name = "queryKey",required = true) String queryKey) {
        // The required flag in @ApiParam only affects API docs. Plain request-parameter binding
        // applies, so an absent queryKey arrives as null and goes to the service unchecked.
        return R.data(iBasePersonService.selectPersonByQueryKey(queryKey));
    }



}
