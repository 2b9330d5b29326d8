/*
 * Exposes endpoints for the member list of a sharing group: paged reads of group members and of
 * staff candidates, a plain staff list, and saving or clearing the group's selection. Each handler
 * hands its arguments to ISmartSgroupPersonService. save is the only handler that branches,
 * choosing between a batch save and removing every member depending on whether any person ids were
 * sent.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.service.ISmartSgroupPersonService;
import com.drarara.tutor.vo.SmartSgroupPersonVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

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
 * 智能表单分享群组名单表 控制器
 */
@RestController
@RequestMapping("/smartsgroupperson")
@PreAuth("permissionAllV2()")
@Api(value = "智能表单分享群组名单表", tags = "智能表单分享群组名单表接口")
public class SmartSgroupPersonController extends BladeController {

	private final ISmartSgroupPersonService smartSgroupPersonService;


    /**
     * 自定义分页 智能表单分享群组名单表
     */
	@ApiLog("自定义分页-查询群组人员")
    @GetMapping("/page")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "自定义分页-查询群组人员", notes = "传入smartSgroupPersonVO")
    public R<IPage<SmartSgroupPersonVO>> page(SmartSgroupPersonVO smartSgroupPersonVO, Query query) {
        // The service already returns an R, so it is passed on unwrapped; Condition.getPage builds
        // the MyBatis-Plus page from Query.
        return smartSgroupPersonService.selectSmartSgroupPersonPage(Condition.getPage(query), smartSgroupPersonVO);
    }


    @ApiLog("获取教职工列表")
    @GetMapping("/getShareTeacher")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "获取分享群组的教职工列表", notes = "传入personnelSetVO, 群组ID[id],是否选择[isSelect]不可为空")
    public R<IPage<PersonnelVO>> getShareTeacher(PersonnelSetVO personnelSetVO, Query query) {
        // Unlike page, the service gives a bare page here, which R.data wraps.
        return R.data(smartSgroupPersonService.getShareTeacher(Condition.getPage(query), personnelSetVO));
    }


    @ApiLog("获取教职工列表")
    @GetMapping("/getTeacherList")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "获取分享群组的教职工列表", notes = "")
    public R<List<Map<String, Object>>> getTeacherList(SmartSgroupPersonVO personVO) {
        // No paging here: the bound VO goes to the service and its list of maps is wrapped as
        // returned.
        return R.data(smartSgroupPersonService.getTeacherList(personVO));
    }

    /**
     * 选择群组人员
     */
    @ApiLog("选择群组人员")
    @PostMapping("save")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "选择群组人员", notes = "smartSgroupPersonVO,群组ID[shareGroupId]不能为空")
    public R save(@Valid @RequestBody SmartSgroupPersonVO smartSgroupPersonVO) {
        // A missing group id ends the request with a failure result before any change is made.
        if (Func.isEmpty(smartSgroupPersonVO.getShareGroupId())) {
            return R.fail("群组ID不能为空");
        }
        // A null or empty person list clears the group instead of saving nothing, so shareGroupId
        // 5 with an empty personIdList removes every member of group 5. Otherwise R.status turns
        // the boolean from the batch save into a success or failure result.
        if (Func.isEmpty(smartSgroupPersonVO.getPersonIdList())) {
            return smartSgroupPersonService.deleteALLPersonByGroupId(smartSgroupPersonVO.getShareGroupId());
        } else {
            return R.status(smartSgroupPersonService.saveBatchGroupPerson(smartSgroupPersonVO));
        }
    }

    /**
     * 群组人员全部取消
     */
    @ApiLog("群组人员全部取消")
    @PostMapping("/deleteALLPersonByGroupId")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "群组人员全部取消", notes = "传入群组ID")
    public R deleteALLPersonByGroupId(@RequestParam Long id) {
        // The id is required by @RequestParam; the same service call handles the empty-list case
        // of save.
        return smartSgroupPersonService.deleteALLPersonByGroupId(id);
    }

    /**
     * Spring injects the service through this single constructor.
     */
    public SmartSgroupPersonController(final ISmartSgroupPersonService smartSgroupPersonService) {
        this.smartSgroupPersonService = smartSgroupPersonService;
    }

}
