/*
 * Manages which staff are on the roster of a work-log type, under /journalroster. Read endpoints
 * return a single roster entry, a roster page or a page of teachers. selectByIds,
 * selectByCondition and selectByConditionForSXDL add or drop people for one type id. Each guarded
 * handler checks its required fields with hutool Assert before calling the roster service. A
 * failed Assert throws IllegalArgumentException rather than returning R.fail, so the request ends
 * with an exception instead of a normal R body. The single roster service, supplied through the
 * Lombok-generated constructor, does all the work.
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
 * 工作日志名单 控制器
 *
 */
@RestController
@RequestMapping("/journalroster")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "工作日志名单", tags = "工作日志名单接口")
public class JournalRosterController extends BladeController {

	private IJournalRosterService journalRosterService;


	/**
	 * 详情
	 */
	@ApiLog(value = "详情 工作日志名单")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalRoster")
	public R<JournalRosterVO> detail(JournalRoster journalRoster) {
		// Condition.getQueryWrapper makes each non-null field of the bound roster an equality
		// condition, so the caller must send enough fields to pick out one row; the entity is then
		// converted to a VO by JournalRosterWrapper.
		JournalRoster detail = journalRosterService.getOne(Condition.getQueryWrapper(journalRoster));
		return R.data(JournalRosterWrapper.build().entityVO(detail));
	}

	/**
	 * 获取指定类型的唯一人员
	 */
	@ApiLog(value = "获取指定类型的唯一人员")
	@GetMapping("/getOneByType")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取指定类型的唯一人员", notes = "传入journalRoster")
	public R<JournalRosterVO> getOneByType(JournalRoster journalRoster) {
		// Looks the entry up by the userId and typeId pair only; other bound fields are ignored.
		JournalRosterVO detail = journalRosterService.selectJournalRosterOne(journalRoster.getUserId(),journalRoster.getTypeId());
		return R.data(detail);
	}

	/**
	 * 自定义分页
	 */
	@ApiLog(value = "自定义分页 工作日志名单")
	@GetMapping("/page")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "分页", notes = "传入journalRoster")
	public R<IPage<JournalRosterVO>> page(JournalRosterVO journalRoster, Query query) {
		// Query paging parameters become an IPage via Condition.getPage; the service fills it
		// using the filters in the bound VO.
		IPage<JournalRosterVO> pages = journalRosterService.selectJournalRosterPage(Condition.getPage(query), journalRoster);
		return R.data(pages);
	}

	/**
	 * 新增或修改
	 */
	@ApiLog(value = "新增或修改 人员")
	@PostMapping("/submitRoster")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入journalRosterVO")
	public R submitRoster(@Valid @RequestBody JournalRosterVO journalRosterVO) {
		// Insert and update share this call; @Valid checks the VO before submitRoster runs, and
		// its result is returned as data.
		return R.data(journalRosterService.submitRoster(journalRosterVO));
	}

	/**
	 * 删除
	 */
	@ApiLog(value = "删除 工作日志名单")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Unlike journal type removal, no dependent-record check is made: the ids string, e.g.
		// "4,9", is parsed into [4, 9] and passed straight to removeByIds.
		return R.status(journalRosterService.removeByIds(Func.toLongList(ids)));
	}

	/**
	 * 获取教工分页列表
	 */
	@ApiLog(value = "获取教工分页列表")
	@GetMapping("/getTeacherPage")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取教工分页列表", notes = "")
	public R<IPage<JournalPersonnelVO>> getTeacherPage(PersonnelSetVO personnelSet, Query query) {
		// Here PersonnelSetVO's id carries the log type id, not a person's id; a null id makes
		// Assert throw with this message before any query runs.
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		IPage<JournalPersonnelVO> pages = journalRosterService.getTeacherPage(Condition.getPage(query),personnelSet);
		return R.data(pages);
	}

	/**
	 * 选择/取消选择指定人员至集合
	 */
	@ApiLog(value = "选择/取消选择指定人员至集合")
	@PostMapping("/selectByIds")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "选择/取消选择指定人员至集合", notes = "必填[selectType、personnelIdList、id]")
	public R selectByIds(@Valid @RequestBody PersonnelSetVO personnelSet){
		// selectType tells the service whether to select or deselect; notEmpty rejects null or
		// empty values, so all three checks must pass before the service is called.
		Assert.notEmpty(personnelSet.getSelectType(), "是否选择不能为空");
		Assert.notEmpty(personnelSet.getPersonnelIdList(), "人员集合不能为空");
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		// The service returns the complete R response, which is passed back unchanged.
		return journalRosterService.selectByIds(personnelSet);
	}

	/**
	 * 选择/取消选择指定条件人员至集合
	 */
	@ApiLog(value = "选择/取消选择指定条件人员至集合")
	@PostMapping("/selectByCondition")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "选择/取消选择指定条件人员至集合", notes = "必填[selectType、id]")
	public R selectByCondition(@Valid @RequestBody PersonnelSetVO personnelSet){
		// No personnel list is required here, because the service works from the conditions
		// carried in the VO.
		Assert.notEmpty(personnelSet.getSelectType(), "是否选择不能为空");
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		return journalRosterService.selectByCondition(personnelSet);
	}

	/**
	 * 获取教工分页列表(定制)
	 */
	@ApiLog(value = "获取教工分页列表(青松学院定制)")
	@GetMapping("/getTeacherPageForSXDL")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取教工分页列表(青松学院定制)", notes = "")
	public R<IPage<JournalPersonnelVO>> getTeacherPageForSXDL(PersonnelSetVO personnelSet, Query query) {
		// Same type id guard as getTeacherPage; only the service query behind it differs.
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		IPage<JournalPersonnelVO> pages = journalRosterService.getTeacherPageForSXDL(Condition.getPage(query),personnelSet);
		return R.data(pages);
	}

	/**
	 * 选择/取消选择指定条件人员至集合(定制)
	 */
	@ApiLog(value = "选择/取消选择指定条件人员至集合(青松学院定制)")
	@PostMapping("/selectByConditionForSXDL")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "选择/取消选择指定条件人员至集合(青松学院定制)", notes = "必填[selectType、id]")
	public R selectByConditionForSXDL(@Valid @RequestBody PersonnelSetVO personnelSet){
		// Same required fields as selectByCondition, with the SXDL service variant doing the
		// selection.
		Assert.notEmpty(personnelSet.getSelectType(), "是否选择不能为空");
		Assert.notNull(personnelSet.getId(), "日志类型id不能为空");
		return journalRosterService.selectByConditionForSXDL(personnelSet);
	}
	
	
}
