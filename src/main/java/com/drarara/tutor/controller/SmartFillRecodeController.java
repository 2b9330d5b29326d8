/*
 * Exposes endpoints over smart-form fill records: paging a task's records, saving a record, form
 * statistics, exporting records as an Excel download, per-user statistics, the getNoFillList
 * query, and recognising an uploaded image of a health code, travel code or either side of an ID
 * card. Most endpoints hand their VO straight to the fill-record service and return its result.
 * Export instead streams the rows through EasyExcel into the servlet response. Recognition maps
 * the type parameter to an OCR content kind and base64-encodes the image before calling OCRUtil.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.ocr.OCRContentEnum;
import com.drarara.basedata.ocr.OCRUtil;
import com.drarara.tutor.constant.OcrConstant;
import com.drarara.tutor.entity.SmartFillRecode;
import com.drarara.tutor.service.ISmartFillRecodeService;
import com.drarara.tutor.vo.SmartFillRecodeVO;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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
import org.springframework.web.multipart.MultipartFile;

/**
 * 智能表单填写记录表 控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/smartfillrecode")
@PreAuth("permissionAllV2()")
@Api(value = "智能表单填写记录表", tags = "智能表单填写记录表接口")
public class SmartFillRecodeController extends BladeController {

	private final ISmartFillRecodeService smartFillRecodeService;

	/**
	 * 自定义分页 智能表单填写记录表
	 */
    @ApiLog("自定义分页 智能表单填写记录表")
	@GetMapping("/getFillRecord")
    @ApiOperationSupport(order = 1)
	@ApiOperation(value = "分页", notes = "传入smartFillRecode")
	public R<IPage<List<String>>> page(SmartFillRecodeVO smartFillRecode, Query query) {
		// Func.hasEmpty is true when either taskId or taskAscription is null or empty. That case
		// returns a failure response instead of throwing as the Assert checks elsewhere do.
		if(Func.hasEmpty(smartFillRecode.getTaskId(),smartFillRecode.getTaskAscription())) {
			return R.fail("任务Id,任务归属不可为空");
		}
		// Rows are lists of strings, the same shape as the List<List<String>> that export writes
		// to Excel.
		IPage<List<String>> pages = smartFillRecodeService.selectSmartFillRecodePage(Condition.getPage(query), smartFillRecode);
		return R.data(pages);
	}

	/**
	 * 新增 智能表单填写记录表
	 */
    @ApiLog("新增 智能表单填写记录表")
	@PostMapping("/save")
    @ApiOperationSupport(order = 2)
	@ApiOperation(value = "新增", notes = "传入smartFillRecode")
	public R save(@Valid @RequestBody SmartFillRecode smartFillRecode) {
		// The record is saved exactly as posted, and R.status turns the boolean from save into a
		// success or failure response.
		return R.status(smartFillRecodeService.save(smartFillRecode));
	}

	/**
	 * 智能表单统计
	 * */
	@ApiLog("表单分析")
	@GetMapping("/formStatistic")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "表单分析", notes = "传入smartFillRecodeVO")
	public R formStatistic(SmartFillRecodeVO smartFillRecodeVO){
		// The service builds the whole R itself, so its status and message are returned unchanged.
		return smartFillRecodeService.formStatistic(smartFillRecodeVO);
	}

	/**
	 * 导出表单填写记录结果
	 */
	@ApiLog("导出填写记录")
	@PostMapping("/export")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "导出填写记录", notes = "传入smartFillRecodeVO")
	public void exportFillRecord(HttpServletRequest request, HttpServletResponse response,SmartFillRecodeVO smartFillRecodeVO) throws IOException {
		// exportList takes null where page passes a page object, together with the same kind of
		// VO.
		List<List<String>> list = smartFillRecodeService.exportList(null, smartFillRecodeVO);
		// With no rows, nothing is written: no headers and no body, so the client receives an
		// empty response.
		if (list.size() > 0) {
			// The timestamp makes file names differ down to the second.
			String date = DateUtil.format(DateUtil.date(), "yyyy-MM-dd-HH-mm-ss");
			response.setCharacterEncoding("UTF-8");
			response.setHeader("content-Type", "application/vnd.ms-excel");
			// The Chinese base name is URL-encoded so the header holds only ASCII, and the .xlsx
			// suffix is added after encoding.
			String filename = URLEncoder.encode("填写记录表单结果导出" + date, "UTF-8") + ".xlsx";
			response.setHeader("Content-Disposition", "attachment;filename=" + filename);
			// The sheet is named with the same encoded file name, including .xlsx, and the row
			// lists are written as they are.
			EasyExcel.write(response.getOutputStream()).sheet(filename).doWrite(list);
		}
	}

	/**
	 * 获取个人智能表单统计信息
	 */
	@ApiLog("获取个人智能表单统计信息")
	@GetMapping("/getSmartFormInfo")
	@ApiOperationSupport(order = 15)
	@ApiOperation(value = "获取智能表单统计信息", notes = "必须[userId,beginTime,overTime]")
	public R getSmartFormInfo(SmartFormTaskVO smartFormTaskVO){
		// Only userId is checked here, and the remaining fields go to the service unchecked.
		Assert.notNull(smartFormTaskVO.getUserId(),"人员Id不可为空");
		return smartFillRecodeService.getSmartFormInfo(smartFormTaskVO);
	}

	/**
	 * 辅导小班业务查询台-智能表单统计
	 */
	@ApiLog("辅导小班业务查询台-智能表单统计")
	@GetMapping("/getNoFillList")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "", notes = "")
	public R getNoFillList(TutorStatisticVO statisticVO) {
		// The R built by the service is returned as is.
		return smartFillRecodeService.getNoFillList(statisticVO);
	}

	/**
	 * 健康码/行程码识别
	 * */
	@ApiLog("健康码/行程码识别")
	@PostMapping("/getCodeContent")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "", notes = "")
	public R getCodeContent(@RequestParam("file") MultipartFile file, @RequestParam("type") String type) throws IOException {
		// The content kind stays null unless type matches one of four literal names; for example,
		// type=tourCode selects TRAVEL_CODE. Any other value returns 识别类型不正确 before the file is
		// read.
		OCRContentEnum oCRContentEnum = null;
		if ("healthCode".equals(type)) {
			oCRContentEnum = OCRContentEnum.HEALTH_QR_CODE;
		} else if ("tourCode".equals(type)) {
			oCRContentEnum = OCRContentEnum.TRAVEL_CODE;
		} else if("idCardFront".equals(type)){
			oCRContentEnum = OCRContentEnum.ID_CARD_FRONT;
		} else if("idCardBack".equals(type)) {
			oCRContentEnum = OCRContentEnum.ID_CARD_BACK;
		}
		if (oCRContentEnum == null) {
			return R.fail("识别类型不正确");
		}
		// The upload is read into a base64 string, which OCRUtil.getContent takes together with
		// the chosen content kind and OcrConstant.TIME_OUT.
		String baseFile = OCRUtil.image2base64(file.getInputStream());
		Object obj = OCRUtil.getContent(baseFile, oCRContentEnum, OcrConstant.TIME_OUT);
		// Whatever object the OCR call returns goes back unchanged inside R.data.
		return R.data(obj);
	}

}
