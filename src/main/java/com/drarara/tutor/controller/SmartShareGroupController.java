/*
 * Exposes HTTP endpoints for share groups: a detail lookup, paged member, created and joined
 * listings, id generation, save, delete and a combined created-or-joined list. Every endpoint runs
 * behind the class-level permission check. Most endpoints pass request parameters straight to
 * ISmartShareGroupService and wrap the result in an R response; the controller itself holds no
 * state besides that service. The one step done here rather than in the service is generating a
 * new id, which is produced without saving anything.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SmartShareGroup;
import com.drarara.tutor.service.ISmartShareGroupService;
import com.drarara.tutor.vo.SmartShareGroupVO;
import com.drarara.tutor.wrapper.SmartShareGroupWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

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
 *  控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/smartsharegroup")
@PreAuth("permissionAllV2()")
@Api(value = "智能表单分享群组", tags = "智能表单分享群组接口")
public class SmartShareGroupController extends BladeController {
	/**
	 * Service supplied through the Lombok-generated constructor; all lookups and writes except id
	 * generation go through it.
	 */
	private final ISmartShareGroupService smartShareGroupService;

	/**
	 * 详情
	 */
	@ApiLog("详情 智能表单分享群组")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入smartShareGroup")
	public R<SmartShareGroupVO> detail(SmartShareGroup smartShareGroup) {
		// The query filters on whichever fields of the bound request entity are filled in, and
		// MyBatis-Plus getOne with a wrapper throws if more than one row matches.
		SmartShareGroup detail = smartShareGroupService.getOne(Condition.getQueryWrapper(smartShareGroup));
		if (detail == null){
			// No match still gives a successful response with empty data rather than a failure.
			return R.data(null);
		}
		// The entity is turned into a view object by the wrapper before it is returned.
		return R.data(SmartShareGroupWrapper.build().entityVO(detail));
	}

	/**
	 * 获取群组人员
	 */
	@ApiLog("获取群组人员")
	@GetMapping("/getGroupPerson")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "获取群组人员信息", notes = "传入群组ID")
	public R<IPage<SmartShareGroupVO>> getGroupPerson(Long id, Query query) {
		// The page size and number from the query become the page object, and the group id selects
		// whose members are listed; a missing id is passed on as null.
		IPage<SmartShareGroupVO> pages = smartShareGroupService.getDetailList(Condition.getPage(query), id);
		return R.data(pages);
	}

	/**
	 * 自定义分页 智能表单分享群组(我创建的分享群组)
	 */
	@ApiLog("自定义分页 智能表单分享群组(我创建的分享群组)")
	@GetMapping("/shareGroupByCreate")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "分页", notes = "传入smartShareGroup")
	public R<IPage<SmartShareGroupVO>> shareGroupByCreate(SmartShareGroupVO smartShareGroup, Query query) {
		// Paging comes from the query and filters from the bound view object; the service decides
		// how the current user limits the groups returned.
		IPage<SmartShareGroupVO> pages = smartShareGroupService.shareGroupByCreate(Condition.getPage(query),smartShareGroup);
		return R.data(pages);
	}

	/**
	 * 自定义分页 智能表单分享群组(我加入的分享群组)
	 */
	@ApiLog("我加入的分享群组")
	@GetMapping("/shareGroupByJoin")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "我加入的分享群组", notes = "")
	public R<IPage<SmartShareGroupVO>> shareGroupByJoin(SmartShareGroupVO smartShareGroupVO,Query query) {
		// Works the same way as the created-groups listing but calls the joined-groups query.
		IPage<SmartShareGroupVO> pages = smartShareGroupService.shareGroupByJoin(Condition.getPage(query),smartShareGroupVO);
		return R.data(pages);
	}

	/**
	 * 获取分享群组ID
	 */
	@ApiLog("获取分享群组ID")
	@GetMapping("/getShareGroupId")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取分享群组ID", notes = "")
	public R getShareGroupId() {
		// Only generates an id from the MyBatis-Plus identifier generator for a blank entity; no
		// row is written, so the id stays free until a submit uses it.
		Long id = IdWorker.getId(new SmartShareGroup());
		return R.data(id);
	}

	/**
	 * 新增或修改 智能表单分享群组
	 */
	@ApiLog("新增或修改 智能表单分享群组")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入smartShareGroup")
	public R submit(@Valid @RequestBody SmartShareGroupVO smartShareGroup) {
		// The service returns the full response, so any validation message or status comes from it
		// and not from this controller.
		return smartShareGroupService.saveOrUpdateGroup(smartShareGroup);
	}

	/**
	 * 删除 智能表单分享群组
	 */
	@ApiLog("删除 智能表单分享群组")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// The comma-separated ids are turned into Long values, so "3,7" becomes [3, 7] before the
		// service deletes them.
		return smartShareGroupService.deleteByIds(Func.toLongList(ids));
	}

	/**
	 * Returns a plain list rather than a page, filtered by the required taskId parameter; the
	 * request fails to bind if taskId is absent.
	 */
	@ApiLog("获取我参与的群组-我创建及我加入的")
	@GetMapping("/getGroupByCreateOrJoin")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取我参与的群组-我创建及我加入的", notes = "传入任务ID")
	public R<List<SmartShareGroupVO>> getGroupByCreateOrJoin(@RequestParam("taskId")Long taskId) {
		return R.data(smartShareGroupService.getGroupByCreateOrJoin(taskId));
	}

}
