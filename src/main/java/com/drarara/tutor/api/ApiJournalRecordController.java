/*
 * Serves the mobile app's journal record endpoints under /v1/api/tutor/journalrecord, using the
 * same IJournalRecordService and IFormVersionService as the admin endpoints. Identity comes from
 * the login rather than the request: the type page and statistics overwrite userId with the
 * current user, and detail sets createUser, so those reads are filtered by the caller's id. Submit
 * and remove delegate unchanged, and every result is wrapped in R.
 */
package com.drarara.tutor.api;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.service.IFormVersionService;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.wrapper.JournalRecordWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
@RequestMapping("/v1/api/tutor/journalrecord")
@Api(value = "移动端工作日志记录接口", tags = "app工作日志记录接口")
public class ApiJournalRecordController {

	private static final Logger log = LoggerFactory.getLogger(ApiJournalRecordController.class);

	@Autowired
	private IJournalRecordService journalRecordService;
	@Autowired
	private IFormVersionService formVersionService;

	/**
	 * 新增或修改
	 */
	@ApiLog("新增或修改 工作日志记录")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "新增或修改", notes = "传入journalRecord")
	public R submit(@Valid @RequestBody JournalRecord journalRecord) {
		// Goes through the same submitRecord as the admin side; the body is validated first and
		// the boolean outcome becomes a success or failure R.
		return R.status(journalRecordService.submitRecord(journalRecord));
	}

	/**
	 * 工作日志类型记录分页
	 */
	@ApiLog("工作日志类型记录分页")
	@GetMapping("/typePage")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "工作日志类型记录分页", notes = "传入journalRecord")
	public R<IPage<JournalRecordVO>> typePage(JournalRecordVO journalRecord, Query query) {
		if(Func.isNull(journalRecord.getTypeId())){
			return R.fail("日志类型不能为空");
		}
		BladeUser user = SecureUtil.getUser();
		// Overwrites any client-supplied userId, which the admin typePage instead requires as
		// input; only typeId has to be sent.
		journalRecord.setUserId(user.getUserId());
		IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordTypePage(Condition.getPage(query), journalRecord);
		return R.data(pages);
	}

	/**
	 * 详情
	 */
	@ApiLog("详情 工作日志记录")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入journalRecord")
	public R<JournalRecordVO> detail(JournalRecord journalRecord) {
		BladeUser user = SecureUtil.getUser();
		// Setting createUser on the bound entity adds it to the query conditions, so an id
		// belonging to another user's record matches nothing and no form configuration is
		// attached.
		journalRecord.setCreateUser(user.getUserId());
		JournalRecord detail = journalRecordService.getOne(Condition.getQueryWrapper(journalRecord));
		JournalRecordVO journalRecordVO = JournalRecordWrapper.build().entityVO(detail);
		if (Func.notNull(detail)) {
			// The record's formVersionId selects the FormVersion whose formConfig is copied onto
			// the view; a missing version is tolerated and leaves formConfig unset.
			FormVersion formVersion = formVersionService.getById(detail.getFormVersionId());
			if (Func.notNull(formVersion)) {
				journalRecordVO.setFormConfig(formVersion.getFormConfig());
			}
		}
		return R.data(journalRecordVO);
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
		BladeUser user = SecureUtil.getUser();
		// The caller's id always replaces any userId in the request, so only typeId comes from the
		// client.
		journalRecord.setUserId(user.getUserId());
		JournalRecordVO detail = journalRecordService.selectCountByUserAndType(journalRecord);
		return R.data(detail);
	}

	/**
	 * 删除
	 */
	@ApiLog("删除 工作日志记录")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "逻辑删除", notes = "传入ids")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
		// ids is passed as one string to removeRecord, the same path the admin remove uses.
		return R.status(journalRecordService.removeRecord(ids));
	}
}
