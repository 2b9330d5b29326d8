/*
 * Serves HTTP endpoints for sign-in records: a task's sign-in dates, signing on someone's behalf,
 * paged progress and statistics views, Excel exports, a tree of people to sign, and an image zip
 * export. Each handler checks its required inputs with hutool Assert, which throws with the given
 * message on failure, then delegates to ISigninRecordService and wraps or returns its result. The
 * zip export spans several calls that share state through the HTTP session. imgToZip starts it,
 * getImgZipProgress reports the progress, zipPath, fileName and isFail attributes, and
 * downLoadImgZip streams the archive. finishZipDownLoad or cancelZipExport then deletes the files
 * and clears those attributes.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.tutor.excel.template.SigninExecutorExportTemplate;
import com.drarara.tutor.excel.template.SigninRecordExportTemplate;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.util.ZipFileUtil;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.StatisticsVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.vo.DeptTreeVO;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签到记录明细 控制器
 */
@RestController
@RequestMapping("/signinrecord")
@PreAuth("permissionAllV2()")
@AllArgsConstructor
@Api(value = "签到记录", tags = "签到记录接口")
public class SigninRecordController extends BladeController {

	/**
	 * Set once through the Lombok-generated constructor, which Spring uses for injection; every
	 * endpoint delegates its work to this service.
	 */
	private ISigninRecordService signinRecordService;

	//获取指定任务签到日期列表
	@ApiLog("获取指定任务签到日期列表")
	@GetMapping("/getDateListByTask")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取指定任务签到日期列表", notes = "")
	public R<List<String>> getDateListByTask(Long taskId) {
		// A null taskId stops the request here, before any query runs.
		Assert.notNull(taskId, "任务id不能为空");
		List<String> list = signinRecordService.getDateListByTask(taskId);
		return R.data(list);
	}

	// 代签
	@ApiLog("代签")
	@PostMapping("/changeSign")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "代签", notes = "必须[taskId,date,slotId,rosterId,changeReason]")
	public R changeSign(@RequestBody SigninRecordVO signinRecord) {
		// Each field the notes list as required is checked in turn, and the first missing one ends
		// the call; changeReason uses notEmpty, so an empty string fails as well as null.
		Assert.notNull(signinRecord.getTaskId(), "任务id不能为空");
		Assert.notNull(signinRecord.getDate(), "日期不能为空");
		Assert.notNull(signinRecord.getSlotId(), "时段场次不能为空");
		Assert.notNull(signinRecord.getRosterId(), "签到人id不能为空");
		Assert.notEmpty(signinRecord.getChangeReason(), "原因不能为空");

		// R.status turns the service's boolean outcome into a success or failure response.
		return R.status(signinRecordService.changeSign(signinRecord));
	}


	/**
	 * 获取指定任务执行情况分页
	 */
	@ApiLog("获取指定任务执行情况分页 - 下派任务创建人")
	@GetMapping("/getExecutedPage")
	@ApiOperationSupport(order = 11)
	@ApiOperation(value = "获取指定任务执行情况分页 - 下派任务创建人", notes = "必须[taskId]")
	public R<IPage<StatisticsVO>> getExecutedPage(StatisticsVO vo, Query query) {
		Assert.notNull(vo.getTaskId(), "任务id不能为空");
		// Condition.getPage builds the page object from the query's paging parameters, and the
		// service fills it.
		IPage<StatisticsVO> pages = signinRecordService.getExecutedPage(Condition.getPage(query), vo);
		return R.data(pages);
	}


	/**
	 * 获取指定任务各执行人对应的签到进度 - 下派任务创建人
	 */
	@ApiLog("获取指定任务各执行人对应的签到进度 - 下派任务创建人")
	@GetMapping("/getSignedPageOfAssign")
	@ApiOperationSupport(order = 12)
	@ApiOperation(value = "获取指定任务各执行人对应的签到进度 - 下派任务创建人", notes = "必须[taskId,date,slotId]")
	public R<Map<String, Object>> getSignedPageOfAssign(@Valid StatisticsVO vo, Query query) {
		// Unlike getExecutedPage there is no explicit taskId check here; any rule on the view
		// object comes from @Valid and its constraints.
		return R.data(signinRecordService.getSignedPageOfAssign(Condition.getPage(query), vo));
	}

	/**
	 * 获取指定任务指定执行人对应的签到进度明细 - 下派任务创建人
	 */
	@ApiLog("获取指定任务指定执行人对应的签到进度明细 - 下派任务创建人")
	@GetMapping("/getSignedPageByExecutor")
	@ApiOperationSupport(order = 13)
	@ApiOperation(value = "获取指定任务指定执行人对应的签到进度明细 - 下派任务创建人", notes = "必须[taskId,date,slotId,executorId]")
	public R<Map<String, Object>> getSignedPageByExecutor(@Valid StatisticsVO vo, Query query) {
		Assert.notNull(vo.getExecutorId(), "执行人id不能为空");
		// Uses the executor named in the request; the next two endpoints call the same service
		// method with the current user's id instead.
		return R.data(signinRecordService.getSignedPage(Condition.getPage(query), vo, vo.getExecutorId()));
	}

	/**
	 * 获取指定任务我对应的签到进度明细 - 下派任务执行人
	 */
	@ApiLog("获取指定任务我对应的签到进度明细 - 下派任务执行人")
	@GetMapping("/getSignedPageByMe")
	@ApiOperationSupport(order = 14)
	@ApiOperation(value = "获取指定任务我对应的签到进度明细 - 下派任务执行人", notes = "必须[taskId,date,slotId]")
	public R<Map<String, Object>> getSignedPageByMe(@Valid StatisticsVO vo, Query query) {
		// Read from the authenticated request; null means no user could be resolved, and the
		// request stops.
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败");
		return R.data(signinRecordService.getSignedPage(Condition.getPage(query), vo, userId));
	}

	/**
	 * 获取指定任务签到进度明细 - 标准任务创建者
	 */
	@ApiLog("获取指定任务签到进度明细 - 标准任务创建者")
	@GetMapping("/getSignedPage")
	@ApiOperationSupport(order = 15)
	@ApiOperation(value = "获取指定任务签到进度明细 - 标准任务创建者", notes = "必须[taskId,date,slotId]")
	public R<Map<String, Object>> getSignedPage(@Valid StatisticsVO vo, Query query) {
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败");
		return R.data(signinRecordService.getSignedPage(Condition.getPage(query), vo, userId));
	}

	/**
	 * 获取个人签到统计信息
	 */
	@ApiLog("获取个人签到统计信息")
	@GetMapping("/getSignInfo")
	@ApiOperationSupport(order = 15)
	@ApiOperation(value = "获取个人签到统计信息", notes = "必须[userId,beginTime,overTime]")
	public R getSignInfo(StatisticsVO vo) {
		Assert.notNull(vo.getUserId(), "人员Id不可为空");
		// Only userId is checked here; the service builds the complete response, which is returned
		// unchanged.
		return signinRecordService.getSignedInfo(vo);
	}

	/**
	 * 辅导小筑查询台-签到统计
	 */
	@ApiLog("辅导小筑查询台-签到统计")
	@GetMapping("/getSignStatistic")
	@ApiOperationSupport(order = 16)
	@ApiOperation(value = "", notes = "")
	public R getSignStatistic(TutorStatisticVO statisticVO) {
		// The view object goes to the service as bound from the query string, with no checks at
		// this layer.
		return signinRecordService.getSignStatistic(statisticVO);
	}

	/**
	 * 获取签到统计信息
	 */
	@ApiLog("获取签到统计信息")
	@GetMapping("/getAllSignInfo")
	@ApiOperationSupport(order = 15)
	@ApiOperation(value = "获取签到统计信息", notes = "")
	public R getAllSignInfo(StatisticsVO vo, Query query) {
		return signinRecordService.getAllSignInfo(Condition.getPage(query), vo);
	}

	/**
	 * 签到导出名单
	 */
	@ApiLog("签到导出名单")
	@PostMapping("/export")
	@ApiOperationSupport(order = 16)
	@ApiOperation(value = "签到导出名单", notes = "")
	public void export(HttpServletRequest request, HttpServletResponse response, @RequestBody Map<String, Object> map) throws IOException {
		// The raw body map goes to the service, which decides how its keys select rows;
		// ExcelExportUtils then writes the rows into the response under the given name.
		List<SigninRecordExportTemplate> templateList = signinRecordService.export(map);
		ExcelExportUtils.exportData("签到名单导出",new SigninRecordExportTemplate(),templateList,request,response);
	}

	/**
	 * 执行结果导出
	 */
	@ApiLog("执行结果导出")
	@PostMapping("/exportExecutorList")
	@ApiOperationSupport(order = 17)
	@ApiOperation(value = "执行结果导出", notes = "")
	public void exportExecutorList(HttpServletRequest request, HttpServletResponse response, @RequestBody StatisticsVO statisticsVO) throws IOException {
		Assert.notNull(statisticsVO.getTaskId(), "任务id不能为空");
		List<SigninExecutorExportTemplate> templateList = signinRecordService.exportExecutorList(statisticsVO);
		ExcelExportUtils.exportData("执行结果导出",new SigninExecutorExportTemplate(),templateList,request,response);
	}

	/**
	 * Nothing here checks the three parameters, so they reach the service as given, possibly null.
	 */
	@ApiLog("签到人员树")
	@GetMapping("/getSigninTree")
	@ApiOperationSupport(order = 18)
	@ApiOperation(value = "签到人员树", notes = "必填:任务归属[taskAscription],填表人员类型[rosterType],签到人员集合[rosterSetId]")
	public R<List<DeptTreeVO>> getSigninTree(String taskAscription, Long rosterSetId, String rosterType) {
		return R.data(signinRecordService.getSigninTree(taskAscription, rosterSetId, rosterType));
	}

	/**
	 * 图片压缩
	 */
	@ApiLog("图片压缩")
	@PostMapping("/imgToZip")
	@ApiOperationSupport(order = 18)
	@ApiOperation(value = "图片压缩", notes = "paramMap参数必传项:任务ID[taskId],时段id[slotId],任务归属[taskAscription];二选一项:院系ID集合[deptIdList]/班级ID集合[classIdList];")
	public R imgToZip(HttpServletRequest request, HttpServletResponse response, @RequestBody Map<String, Object> paramMap) throws IOException {
		// Sets isCancel to false, the flag that cancelZipExport sets to true, before the service
		// receives the request and response.
		request.getSession().setAttribute("isCancel", false);
		return signinRecordService.imgToZip(request, response, paramMap);
	}

	/**
	 * 压缩包下载
	 */
	@ApiLog("压缩包下载")
	@PostMapping("/downLoadImgZip")
	@ApiOperationSupport(order = 19)
	@ApiOperation(value = "签到图片压缩包下载", notes = "")
	public void downLoadImgZip(HttpServletRequest request, HttpServletResponse response, @RequestParam("zipPath") String zipPath, @RequestParam("taskName") String taskName) throws IOException {
		Object exportZipPath = request.getSession().getAttribute("zipPath");
		// Fails when the session has no zipPath, including after finishZipDownLoad or
		// cancelZipExport has reset it to an empty string. It also fails when the client's path,
		// once normalized, lies outside the session's zipPath.
		Assert.isTrue(Func.isNotEmpty(exportZipPath) && isWithinPath(zipPath, exportZipPath.toString()), "压缩包路径无效");
		// The task name is URL-encoded as UTF-8 to build the download file name, with spaces sent
		// as %20.
		ZipFileUtil.downFile(request, response, zipPath, URLEncoder.encode(taskName, "UTF-8").replace("+", "%20") + ".zip");
	}

	/**
	 * Path.startsWith compares whole name elements. With base /data/zip, /data/zip/a.zip passes,
	 * while /data/zip/../x.zip normalizes to /data/x.zip and fails. /data/zipped/a.zip also fails,
	 * since zipped is not the element zip. Relative paths resolve against the working directory
	 * first.
	 */
	private static boolean isWithinPath(String path, String base) {
		Path basePath = Paths.get(base).toAbsolutePath().normalize();
		return Paths.get(path).toAbsolutePath().normalize().startsWith(basePath);
	}

	/**
	 * 重置压缩进度
	 */
	@ApiLog("结束本次导出")
	@PostMapping("/finishZipDownLoad")
	@ApiOperationSupport(order = 20)
	@ApiOperation(value = "导出成功或结束本次导出", notes = "")
	public void finishZipDownLoad(HttpServletRequest request) {
		// The empty string left by an earlier reset counts as empty, so a repeat call skips
		// deletion.
		if (Func.isNotEmpty(request.getSession().getAttribute("zipPath"))) {
			ZipFileUtil.deleteDirectory(request.getSession().getAttribute("zipPath").toString());
		}
		// Attributes become empty strings rather than being removed, so getImgZipProgress then
		// reports empty values instead of nulls.
		request.getSession().setAttribute("progress", "");
		request.getSession().setAttribute("zipPath", "");
		request.getSession().setAttribute("fileName", "");
		request.getSession().setAttribute("isFail", "");
		request.getSession().setAttribute("tempPath", "");
	}

	/**
	 * 重置压缩进度
	 */
	@ApiLog("中途取消导出")
	@PostMapping("/cancelZipExport")
	@ApiOperationSupport(order = 21)
	@ApiOperation(value = "中途取消导出", notes = "")
	public void cancelZipExport(HttpServletRequest request) {
		// Cancel may come before a zip exists, so the working directory in tempPath is removed as
		// well as zipPath, each only when recorded.
		if (Func.isNotEmpty(request.getSession().getAttribute("tempPath"))) {
			ZipFileUtil.deleteDirectory(request.getSession().getAttribute("tempPath").toString());
		}
		if (Func.isNotEmpty(request.getSession().getAttribute("zipPath"))) {
			ZipFileUtil.deleteDirectory(request.getSession().getAttribute("zipPath").toString());
		}
		request.getSession().setAttribute("progress", "");
		request.getSession().setAttribute("zipPath", "");
		request.getSession().setAttribute("fileName", "");
		request.getSession().setAttribute("tempPath", "");
		request.getSession().setAttribute("isFail", "");
		// Stays true until imgToZip starts a new export in this session.
		request.getSession().setAttribute("isCancel", true);
	}

	/**
	 * 获取图片压缩(失败)信息及进度
	 */
	@ApiLog("获取压缩进度")
	@GetMapping("/getImgZipProgress")
	@ApiOperationSupport(order = 22)
	@ApiOperation(value = "获取压缩进度", notes = "")
	public R getImgZipProgress(HttpServletRequest request) {
		// Attributes never set in this session come back null; after finish or cancel they are
		// empty strings.
		Map<String, Object> map = new HashMap<>();
		// 压缩进度
		map.put("progress", request.getSession().getAttribute("progress"));
		// zip路径
		map.put("zipPath", request.getSession().getAttribute("zipPath"));
		// zip名
		map.put("fileName", request.getSession().getAttribute("fileName"));
		// 是否有失败图片
		map.put("isFail", request.getSession().getAttribute("isFail"));
		return R.data(map);

	}
}
