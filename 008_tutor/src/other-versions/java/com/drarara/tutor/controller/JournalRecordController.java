/*
 * Exposes the admin-side HTTP endpoints for work journal records under /journalrecord, each a thin
 * pass-through to IJournalRecordService, with IFormVersionService used only by the detail lookup
 * to attach a form configuration. Request parameters are bound into JournalRecord or
 * JournalRecordVO objects, paged queries turn Query into a page via Condition.getPage, and results
 * are wrapped in R. Here callers name the user explicitly for the type page, so records of any
 * supplied user id can be listed; only the statistics endpoint takes the user from the current
 * login. The two export endpoints write a spreadsheet straight into the servlet response instead
 * of returning R.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.excel.template.JournalRecordTemplate;
import com.drarara.tutor.service.IFormVersionService;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.wrapper.JournalRecordWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作日志记录表 控制器
 *
 */
@RestController
@RequestMapping("/journalrecord")
@Api(value = "工作日志记录", tags = "工作日志记录接口")
public class JournalRecordController extends BladeController {

	@Autowired
	private IJournalRecordService journalRecordService;
	@Autowired
	private IFormVersionService formVersionService;

	/**
	 * 详情
	 */
	@ApiLog("详情 工作日志记录")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalRecord")
	public R<JournalRecordVO> detail(JournalRecord journalRecord) {
		// Builds the where-clause from whatever fields were bound onto journalRecord from the
		// request, so any combination of fields can identify the record; if several rows match,
		// MyBatis-Plus getOne throws rather than picking one.
		JournalRecord detail = journalRecordService.getOne(Condition.getQueryWrapper(journalRecord));
		JournalRecordVO journalRecordVO = JournalRecordWrapper.build().entityVO(detail);
		// When nothing matched, the form lookup is skipped and whatever entityVO produced for a
		// null entity is returned as the data.
		if (Func.notNull(detail)) {
			// The record holds only the id of the form version it was filled against; that
			// version's formConfig is copied onto the view object, and a missing version leaves
			// formConfig unset without failing the request.
			FormVersion formVersion = formVersionService.getById(detail.getFormVersionId());
			if (Func.notNull(formVersion)) {
				journalRecordVO.setFormConfig(formVersion.getFormConfig());
			}
		}
		return R.data(journalRecordVO);
	}

	/**
	 * 工作日志类型记录分页
	 */
	@ApiLog("工作日志类型记录分页")
	@GetMapping("/typePage")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "工作日志类型记录分页", notes = "传入journalRecord")
	public R<IPage<JournalRecordVO>> typePage(JournalRecordVO journalRecord, Query query) {
		// Both filters are required here, whereas the mobile variant fills the user from the
		// login; either one missing returns a failure response before any query runs.
		if(Func.isNull(journalRecord.getTypeId())){
			return R.fail("日志类型不能为空");
		}
		if(Func.isNull(journalRecord.getUserId())){
			return R.fail("用户不能为空");
		}
		IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordTypePage(Condition.getPage(query), journalRecord);
		return R.data(pages);
	}

	/**
	 * 待审核分页
	 */
	@ApiLog("待审核分页 工作日志待审核记录")
	@GetMapping("/approvePage")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "待审核分页", notes = "传入journalRecord")
	public R<IPage<JournalRecordVO>> approvePage(JournalRecordVO journalRecord, Query query) {
		// No filter is required: whatever fields were bound are handed to the service, which
		// decides how they narrow the pending-approval list.
		IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordApprovePage(Condition.getPage(query), journalRecord);
		return R.data(pages);
	}

	/**
	 * 查看分页
	 */
	@ApiLog("工作日志查看分页")
	@GetMapping("/countPage")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "查看分页", notes = "传入journalRecord")
	public R<IPage<JournalRecordVO>> countPage(JournalRecordVO journalRecord, Query query) {
		// Same shape as approvePage, but the service applies its own count-view query to the bound
		// fields and the page.
		IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordCountPage(Condition.getPage(query), journalRecord);
		return R.data(pages);
	}

	/**
	 * 查看导出
	 */
	@ApiLog("工作日志查看-导出")
	@GetMapping("/export")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "查看分页", notes = "传入journalRecord")
	public void export(JournalRecordVO journalRecord, HttpServletRequest request, HttpServletResponse response) throws IOException {
		String fileName = "日志查看数据导出";
		// Takes no Query, so the service returns the whole filtered list rather than one page, and
		// every row is written to the sheet.
		List<JournalRecordTemplate> list = journalRecordService.selectJournalRecordExportList(journalRecord);
		JournalRecordTemplate template = new JournalRecordTemplate();
		// Writes into the response and returns nothing, so a write error surfaces as an
		// IOException rather than an R failure.
		ExcelExportUtils.exportData(fileName, template, list, request, response);
	}

	/**
	 * 新增或修改
	 */
	@ApiLog("新增或修改 工作日志记录")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入journalRecord")
	public R submit(@Valid @RequestBody JournalRecord journalRecord) {
		// Whether this inserts or updates is decided by submitRecord; @Valid rejects the body
		// before the call if its constraints fail, and the boolean outcome becomes a success or
		// failure R.
		return R.status(journalRecordService.submitRecord(journalRecord));
	}

	/**
	 * 审核通过
	 */
	@ApiLog("审核通过")
	@PostMapping("/pass")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "审核通过", notes = "传入ids")
	public R pass(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// ids arrives as one string holding a collection of keys and is passed unparsed to the
		// service, so one call can approve several records, while reject below takes exactly one
		// id.
		return R.status(journalRecordService.pass(ids));
	}

	/**
	 * 驳回
	 */
	@ApiLog("驳回")
	@PostMapping("/reject")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "驳回", notes = "传入id")
	public R reject(@ApiParam(value = "主键", required = true) @RequestParam Long id) {
		return R.status(journalRecordService.reject(id));
	}


	/**
	 * 删除
	 */
	@ApiLog("删除 工作日志记录")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// Deletion goes through removeRecord rather than the generic remove, and the operation is
		// labelled as a logical delete.
		return R.status(journalRecordService.removeRecord(ids));
	}

	/**
	 * 根据人员和日志类型获取日志统计
	 */
	@ApiLog("根据人员和日志类型获取日志统计")
	@GetMapping("/getCountByUserAndType")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "根据人员和日志类型获取日志统计", notes = "传入journalRecord")
	public R<JournalRecordVO> getCountByUserAndType(JournalRecordVO journalRecord) {
		if(Func.isNull(journalRecord.getTypeId())){
			return R.fail("日志类型不能为空");
		}
		// The user id is always replaced with the logged-in user's, so any userId sent by the
		// client is ignored and the statistics are for the caller.
		BladeUser user = SecureUtil.getUser();
		journalRecord.setUserId(user.getUserId());
		JournalRecordVO detail = journalRecordService.selectCountByUserAndType(journalRecord);
		return R.data(detail);
	}

	/**
	 * 工作日志详情-导出
	 */
	@ApiLog("工作日志详情-导出")
	@GetMapping("/exportJournalRecordDetail")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "查看分页", notes = "传入journalRecord")
	public void exportJournalRecordDetail(JournalRecordVO journalRecord, HttpServletRequest request, HttpServletResponse response) {
		String fileName = "日志填写详情数据导出";
		// Unlike export above, the service writes the file itself, receiving the request, the
		// response and the file name.
		journalRecordService.exportJournalRecordDetail(journalRecord, request, response,fileName);
	}


}
