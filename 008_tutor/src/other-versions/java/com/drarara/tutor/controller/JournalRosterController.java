/*
 * Exposes the HTTP endpoints under /journalroster that maintain which people are attached to each
 * work-journal type. Each handler binds query parameters or a JSON body, hands the work to the
 * single IJournalRosterService, and wraps what comes back in an R response. The endpoints that add
 * or drop people first check their required fields with hutool's Assert, which throws
 * IllegalArgumentException, so the service is reached only with those fields present. The service
 * is supplied through the Lombok-generated constructor.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.service.IJournalRosterService;
import com.drarara.tutor.vo.JournalPersonnelVO;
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

	/**
	 * Set only by the generated all-args constructor, which Spring uses for injection.
	 */
	private IJournalRosterService journalRosterService;


	/**
	 * 详情
	 */
	@ApiLog("详情 工作日志名单")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalRoster")
	public R<JournalRosterVO> detail(JournalRoster journalRoster) {
		// Condition.getQueryWrapper turns the non-null fields of the bound entity into equality
		// conditions; with MyBatis-Plus's default getOne, more than one matching row raises an
		// error instead of picking one.
		JournalRoster detail = journalRosterService.getOne(Condition.getQueryWrapper(journalRoster));
		return R.data(JournalRosterWrapper.build().entityVO(detail));
	}

	/**
	 * 获取指定类型的唯一人员
	 */
	@ApiLog("获取指定类型的唯一人员")
	@GetMapping("/getOneByType")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取指定类型的唯一人员", notes = "传入journalRoster")
	public R<JournalRosterVO> getOneByType(JournalRoster journalRoster) {
		// Only userId and typeId are read from the bound entity; every other request field is
		// ignored here.
		JournalRosterVO detail = journalRosterService.selectJournalRosterOne(journalRoster.getUserId(), journalRoster.getTypeId());
		return R.data(detail);
	}


	/**
	 * 自定义分页
	 */
	@ApiLog("自定义分页 工作日志名单")
	@GetMapping("/page")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "分页", notes = "传入journalRoster")
	public R<IPage<JournalRosterVO>> page(JournalRosterVO journalRoster, Query query) {
		// Condition.getPage builds a MyBatis-Plus page from the Query's current page and size, and
		// the service fills it with view objects directly, so no wrapper conversion follows.
		IPage<JournalRosterVO> pages = journalRosterService.selectJournalRosterPage(Condition.getPage(query), journalRoster);
		return R.data(pages);
	}



	/**
	 * 新增或修改
	 */
	@ApiLog("新增或修改 人员")
	@PostMapping("/submitRoster")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入journalRosterVO")
	public R submitRoster(@Valid @RequestBody JournalRosterVO journalRosterVO) {
		// The service's return value is sent back as data, unlike remove, which reports only a
		// success flag.
		return R.data(journalRosterService.submitRoster(journalRosterVO));
	}




	/**
	 * 删除
	 */
	@ApiLog("删除 工作日志名单")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Func.toLongList splits the comma-separated string, so "3,7" becomes [3, 7]; R.status
		// turns the service's boolean into a success or failure response.
		return R.status(journalRosterService.removeByIds(Func.toLongList(ids)));
	}



	/**
	 * 获取教工分页列表
	 */
	@ApiLog("获取教工分页列表")
	@GetMapping("/getTeacherPage")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取教工分页列表", notes = "")
	public R<IPage<JournalPersonnelVO>> getTeacherPage(PersonnelSetVO personnelSet, Query query) {
		// The id on PersonnelSetVO carries the journal type id, as the assertion message states; a
		// missing id stops the request here.
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		IPage<JournalPersonnelVO> pages = journalRosterService.getTeacherPage(Condition.getPage(query), personnelSet);
		return R.data(pages);
	}

	/**
	 * 选择/取消选择指定人员至集合
	 */
	@ApiLog("选择/取消选择指定人员至集合")
	@PostMapping("/selectByIds")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "选择/取消选择指定人员至集合", notes = "必填[selectType、personnelIdList、id]")
	public R selectByIds(@Valid @RequestBody PersonnelSetVO personnelSet) {
		// Both selection endpoints share the type-id check, but only this one also needs an
		// explicit list of people.
		Assert.notEmpty(personnelSet.getSelectType(), "是否选择不能为空");
		Assert.notEmpty(personnelSet.getPersonnelIdList(), "人员集合不能为空");
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		// The service builds its own R, so the controller passes it on unchanged.
		return journalRosterService.selectByIds(personnelSet);
	}

	/**
	 * 选择/取消选择指定条件人员至集合
	 */
	@ApiLog("选择/取消选择指定条件人员至集合")
	@PostMapping("/selectByCondition")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "选择/取消选择指定条件人员至集合", notes = "必填[selectType、id]")
	public R selectByCondition(@Valid @RequestBody PersonnelSetVO personnelSet) {
		Assert.notEmpty(personnelSet.getSelectType(), "是否选择不能为空");
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		// No personnel list is required here; which people are affected is left to the service and
		// the other fields of the body.
		return journalRosterService.selectByCondition(personnelSet);
	}

}
