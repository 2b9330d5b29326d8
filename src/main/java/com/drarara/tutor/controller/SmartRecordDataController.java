/*
 * Drives a zip export of picture and attachment fields from recorded form data, keeping its state
 * in the HTTP session so that one user's export spans several requests. fileToZip builds the field
 * lists, asks the service for matching records and hands them over to be zipped; the client then
 * polls getZipProgress, fetches the archive with downLoadZip, and ends with finishZipExport, or
 * calls stopZipExport to cancel. The session attributes isCancel, isFail, fileName, progress,
 * zipPath, tempPath, pbt and path are the shared state, and the two closing calls reset most of
 * them to empty values.
 */
package com.drarara.tutor.controller;

import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.service.ISmartRecordDataService;
import com.drarara.tutor.util.ZipFileUtil;
import com.drarara.tutor.vo.SmartRecordDataVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 智能表单记录数据 控制器
 */
@RestController
@RequestMapping("/smartrecorddata")
@PreAuth("permissionAllV2()")
@Api(value = "智能表单记录数据", tags = "智能表单记录数据接口")
public class SmartRecordDataController extends BladeController {

	private final ISmartRecordDataService smartRecordDataService;


    /**
     * 图片/附件导出
     * @param response 响应
     * @param paramMap 参数键值对
     */
    @ApiLog("图片/附件压缩")
    @PostMapping("/fileToZip")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "图片/附件导出", notes = "传入集合{表单版本ID, 组件属性ID, 组件类型[label, prop, type]}")
    public R fileToZip(HttpServletRequest request, HttpServletResponse response, @RequestBody Map<String, Object> paramMap) throws Exception {
        // Reset to false at the start of each export; stopZipExport sets it to true.
        request.getSession().setAttribute("isCancel",false);
        /* 组件属性对照 */
        List<Map<String, Object>> paramList = (List<Map<String, Object>>)paramMap.get("labelList");
        /* 需要导出的组件属性 */
        String props = "";
        /* 图片/附件组件属性集合 */
        List<String> imgLagel = new ArrayList<>();
        /* 组件属性Map */
        Map<String, Object> labelNameMap = new HashMap<>();
        // Each entry must carry prop, type and label, or a NullPointerException is thrown. props
        // gathers every prop with a leading comma, so props a and b give ",a,b". Only picture,
        // healthCode and tourCode types go into imgLagel, while labelNameMap maps every prop to
        // its label.
        for (int i = 0; i < paramList.size(); i++) {
            props += "," + paramList.get(i).get("prop").toString();
            if (paramList.get(i).get("type").equals("picture") || paramList.get(i).get("type").equals("healthCode") || paramList.get(i).get("type").equals("tourCode")) {
                imgLagel.add(paramList.get(i).get("prop").toString());
            }
            labelNameMap.put(paramList.get(i).get("prop").toString(), paramList.get(i).get("label").toString());
        }
        // The built props string is written back into paramMap, which is then the query input for
        // getZipDataList.
        paramMap.put("props", props);
        // Backslash, slash and colon in the task name become underscores and a 14-digit
        // yyyyMMddHHmmss timestamp follows, so task "a/b:c" yields "a_b_c", the timestamp, then
        // ".zip".
        String zipName = paramMap.get("taskName").toString().replaceAll("[\\\\/:]", "_")+ DateUtil.format(DateUtil.now(), "yyyyMMddHHmmss") +".zip";
        String zipPath = "D:/"+zipName;
        /* 历史记录附件信息集合 */
        List<SmartRecordDataVO> recordDataVOList = smartRecordDataService.getZipDataList(paramMap);
        // With records, isFail is 0 and fileName is stored only after the service call returns;
        // with none, isFail is 1 and the client gets a failure message.
        if (CollectionUtil.isNotEmpty(recordDataVOList)) {
            request.getSession().setAttribute("isFail", 0);
            smartRecordDataService.fileToZip(request, response, recordDataVOList, zipPath, imgLagel, labelNameMap);
            request.getSession().setAttribute("fileName", zipName);
            // Null is returned on success; the client reads the outcome through getZipProgress.
            return null;
        } else {
            request.getSession().setAttribute("isFail", 1);
            return R.fail("无图片/附件可导出");
        }
    }

    @ApiLog("获取压缩进度")
    @GetMapping("/getZipProgress")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "获取压缩进度", notes = "")
    public R getZipProgress(HttpServletRequest request) {
        // Attributes never set in this session come back as null entries in the map.
        Map<String, Object> map = new HashMap<>();
        map.put("progress", request.getSession().getAttribute("progress"));
        map.put("zipPath", request.getSession().getAttribute("zipPath"));
        map.put("fileName", request.getSession().getAttribute("fileName"));
        map.put("isFail", request.getSession().getAttribute("isFail"));
        return R.data(map);
    }


    @ApiLog("/压缩包下载")
    @PostMapping("/downLoadZip")
    @ApiOperationSupport(order = 9)
    @ApiOperation(value = "", notes = "")
    public void downLoadZip(HttpServletResponse response, HttpServletRequest request, @RequestParam("zipUrl") String zipUrl, @RequestParam("taskName") String taskName) throws Exception {
        // The download goes ahead only when the session holds a zipPath and the requested file
        // lies under it; otherwise the response is 403 and nothing is sent.
        Object exportPath = request.getSession().getAttribute("zipPath");
        if (Func.isEmpty(exportPath) || !isWithinExportPath(exportPath.toString(), zipUrl)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // URLEncoder uses form encoding and turns spaces into "+", so these are replaced by %20;
        // task "My Task" is sent as "My%20Task.zip".
        ZipFileUtil.downFile(request, response, zipUrl, URLEncoder.encode(taskName, "UTF-8").replace("+", "%20") +".zip");
    }

    /**
     * Both paths are made absolute and normalized first, so ".." segments collapse: with base
     * /tmp/exp, /tmp/exp/a.zip passes, but /tmp/exp/../b.zip becomes /tmp/b.zip and fails.
     * Path.startsWith compares whole name elements, so /tmp/exp2/c.zip does not match /tmp/exp.
     */
    private static boolean isWithinExportPath(String exportPath, String target) {
        Path base = Paths.get(exportPath).toAbsolutePath().normalize();
        Path file = Paths.get(target).toAbsolutePath().normalize();
        return file.startsWith(base);
    }

    @ApiLog("结束本次导出")
    @PostMapping("/finishZipExport")
    public void finishZipExport(HttpServletRequest request) {
        // The directory at zipPath is deleted before the session values are cleared, because after
        // that the path is no longer known.
        if (Func.isNotEmpty(request.getSession().getAttribute("zipPath"))) {
            ZipFileUtil.deleteDirectory(request.getSession().getAttribute("zipPath").toString());
        }
        request.getSession().setAttribute("progress", "");
        request.getSession().setAttribute("zipPath", "");
        request.getSession().setAttribute("fileName", "");
        request.getSession().setAttribute("tempPath", "");
        request.getSession().setAttribute("isFail", "");
        request.getSession().setAttribute("pbt", null);
    }

    @ApiLog("取消导出")
    @PostMapping("/stopZipExport")
    public void stopZipExport(HttpServletRequest request) {
        // A null pbt is skipped by Func.isNotEmpty, so cancelling after finishZipExport, which
        // stores null there, does not fail.
        ZipFileUtil.ProgressBarThread pbt = (ZipFileUtil.ProgressBarThread) request.getSession().getAttribute("pbt");
        if (Func.isNotEmpty(pbt)) {
            // 关闭进度条线程
            pbt.finish();
        }
        // 已生成的文件删除
        if (Func.isNotEmpty(request.getSession().getAttribute("path"))) {
            ZipFileUtil.deleteDirectory(request.getSession().getAttribute("path").toString());
        }
        if (Func.isNotEmpty(request.getSession().getAttribute("zipPath"))) {
            ZipFileUtil.deleteDirectory(request.getSession().getAttribute("zipPath").toString());
        }

        // Same reset as finishZipExport plus isCancel set to true; the path attribute itself is
        // left as it was.
        request.getSession().setAttribute("progress", "");
        request.getSession().setAttribute("zipPath", "");
        request.getSession().setAttribute("fileName", "");
        request.getSession().setAttribute("tempPath", "");
        request.getSession().setAttribute("isFail", "");
        request.getSession().setAttribute("pbt", null);
        request.getSession().setAttribute("isCancel", true);
    }

    public SmartRecordDataController(final ISmartRecordDataService smartRecordDataService) {
        this.smartRecordDataService = smartRecordDataService;
    }
}
