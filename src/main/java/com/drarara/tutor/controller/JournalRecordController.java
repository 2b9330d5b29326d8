/*
 * Exposes the work-journal records under /journalrecord: a detail lookup, several paged listings,
 * spreadsheet exports, the submit, approve, reject and delete actions, per-user statistics and a
 * ZIP download of PDFs. Most endpoints bind request parameters into an entity or VO, hand it to
 * the journal record service and wrap the result in R. Detail also attaches the form configuration
 * from the form version service. The statistics endpoint replaces the userId with the logged-in
 * user's. The PDF download builds the whole ZIP in memory before returning it as bytes.
 */
package com.drarara.tutor.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.excel.template.JournalRecordTemplate;
import com.drarara.tutor.excel.template.JournalStatisticsTemplate;
import com.drarara.tutor.service.IFormVersionService;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.util.JournalZippdfFileUtil;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.vo.TutorStatisticVO;
import com.drarara.tutor.wrapper.JournalRecordWrapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.entity.Role;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作日志记录 控制器
 */
@RestController
@RequestMapping("/journalrecord")
@PreAuth("permissionAllV2()")
@Api(value = "工作日志记录", tags = "工作日志记录接口")
public class JournalRecordController extends BladeController {

    /**
     * Runs every query and state change for journal records; each endpoint delegates to it.
     */
    @Autowired
    private IJournalRecordService journalRecordService;
    /**
     * Only detail uses this, to fetch the form configuration for a record's form version.
     */
    @Autowired
    private IFormVersionService formVersionService;

    /**
     * 详情 工作日志记录
     */
    @ApiLog("详情 工作日志记录")
    @GetMapping("/detail")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "详情", notes = "传入journalRecord")
    public R<JournalRecordVO> detail(JournalRecord journalRecord) {
        // Condition.getQueryWrapper builds the filter from the bound entity's fields. MyBatis-Plus
        // getOne(wrapper) raises an exception if more than one row matches, so callers should pass
        // identifying fields.
        JournalRecord detail = journalRecordService.getOne(Condition.getQueryWrapper(journalRecord));
        // Conversion happens before the null check, so the form config is attached only when a
        // record was actually found.
        JournalRecordVO journalRecordVO = JournalRecordWrapper.build().entityVO(detail);
        if(Func.notNull(detail)){
            // formVersionId ties the record to the form definition it was filled in with. If that
            // version no longer exists, the VO is returned without formConfig.
            FormVersion formVersion = formVersionService.getById(detail.getFormVersionId());
            if(Func.notNull(formVersion)){
                journalRecordVO.setFormConfig(formVersion.getFormConfig());
            }
        }

        return R.data(journalRecordVO);
    }


    @ApiLog("工作日志类型记录分页")
    @GetMapping("/typePage")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "工作日志类型记录分页", notes = "传入journalRecord")
    public R<IPage<JournalRecordVO>> typePage(JournalRecordVO journalRecord, Query query) {
        // Both typeId and userId are required. A missing one returns R.fail without running any
        // query.
        if(Func.isNull(journalRecord.getTypeId())){
            return R.fail("日志类型不能为空");
        }
        if(Func.isNull(journalRecord.getUserId())){
            return R.fail("用户不能为空");
        }
        // Condition.getPage turns the Query paging parameters into an IPage, which the service
        // fills with the matching records of that type and user.
        IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordTypePage(Condition.getPage(query), journalRecord);
        return R.data(pages);
    }
    

    /**
     * 分页 工作日志待审核记录
     */
    @ApiLog("待审核分页 工作日志待审核记录")
    @GetMapping("/approvePage")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "待审核分页", notes = "传入journalRecord")
    public R<IPage<JournalRecordVO>> approvePage(JournalRecordVO journalRecord, Query query) {
        // Unlike typePage, no filter is checked here; whatever the VO carries goes to the service
        // as is.
        IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordApprovePage(Condition.getPage(query), journalRecord);
        return R.data(pages);
    }


    /**
     * 分页 工作日志
     */
    @ApiLog("工作日志查看分页")
    @GetMapping("/countPage")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "查看分页", notes = "传入journalRecord")
    public R<IPage<JournalRecordVO>> countPage(JournalRecordVO journalRecord, Query query) {
        // Same paging flow as approvePage, routed to the service's count query.
        IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordCountPage(Condition.getPage(query), journalRecord);
        return R.data(pages);
    }

    /**
     *
     * 数据导出
     */
    @ApiLog("工作日志查看-导出")
    @GetMapping("/export")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "查看分页", notes = "传入journalRecord")
    public void export(JournalRecordVO journalRecord,HttpServletRequest request, HttpServletResponse response
            ) throws IOException {
        String fileName = "日志查看数据导出";
        // Fetches the full unpaged list for the same VO filters. The template instance gives
        // ExcelExportUtils the column layout.
        List<JournalRecordTemplate> list =  journalRecordService.selectJournalRecordExportList(journalRecord);
        JournalRecordTemplate template = new JournalRecordTemplate();
        // The spreadsheet is written directly to the response, which is why this method returns
        // void.
        ExcelExportUtils.exportData(fileName, template, list, request, response);
    }

    /**
     * 新增或修改 工作日志记录
     */
    @ApiLog("新增或修改 工作日志记录")
    @PostMapping("/submit")
    @ApiOperationSupport(order = 6)
    @ApiOperation(value = "新增或修改", notes = "传入journalRecord")
    public R submit(@Valid @RequestBody JournalRecord journalRecord) {
        // submitRecord covers both insert and update. R.status turns its boolean into a success or
        // failure response.
        return R.status(journalRecordService.submitRecord(journalRecord));
    }


    /**
     * 审核通过 工作日志记录
     */
    @ApiLog("审核通过")
    @PostMapping("/pass")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "审核通过", notes = "传入ids")
    public R pass(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        // The key list arrives as one string and is passed through unparsed; splitting it is left
        // to the service.
        return R.status(journalRecordService.pass(ids));
    }

    /**
     * 驳回 工作日志记录
     */
    @ApiLog("驳回")
    @PostMapping("/reject")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "驳回", notes = "传入id")
    public R reject(@ApiParam(value = "主键", required = true) @RequestParam Long id) {
        // Takes a single key, unlike pass and remove, which take a string of keys.
        return R.status(journalRecordService.reject(id));
    }

    /**
     * 删除 工作日志记录
     */
    @ApiLog("删除 工作日志记录")
    @PostMapping("/remove")
    @ApiOperationSupport(order = 7)
    @ApiOperation(value = "逻辑删除", notes = "传入ids")
    public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam String ids) {
        // Delegates to removeRecord, which the operation doc describes as a logical delete.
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
        // typeId is the only required input; the user is always taken from the session.
        if(Func.isNull(journalRecord.getTypeId())){
            return R.fail("日志类型不能为空");
        }
        BladeUser user = SecureUtil.getUser();

        // Overwrites any userId sent in the request, so callers only get counts for themselves.
        journalRecord.setUserId(user.getUserId());
        JournalRecordVO detail = journalRecordService.selectCountByUserAndType(journalRecord);
        return R.data(detail);
    }

    /**
     * 未提交日志统计
     */
    @ApiLog("辅导小筑业务查询台-日志提交统计")
    @GetMapping("/getNoSubmitJournal")
    @ApiOperationSupport(order = 8)
    @ApiOperation(value = "日志提交统计", notes = "")
    public R getNoSubmitJournal(TutorStatisticVO statisticVO) {
        // The service builds the R itself, so it is returned unchanged.
        return journalRecordService.getNoSubmitJournal(statisticVO);
    }

    /**
     * 获取日志信息中的用户角色数据
     */
    @GetMapping("/getDataRoles")
    @ApiOperationSupport(order = 10)
    @ApiOperation(value = "获取日志信息中的用户角色数据", notes = "")
    public R<List<Role>> getDataRoles() {
        // Fetched from the service with no filters and wrapped in R.data.
        List<Role> data = journalRecordService.getDataRoles();
        return R.data(data);
    }

    /**
     * Same shape as countPage but backed by a separate service query.
     */
    @ApiLog("工作日志查看分页(示例客户定制)")
    @GetMapping("/countPageForSXDL")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "工作日志查看分页(示例客户定制)", notes = "传入journalRecord")
    public R<IPage<JournalRecordVO>> countPageForSXDL(JournalRecordVO journalRecord, Query query) {
        IPage<JournalRecordVO> pages = journalRecordService.selectJournalRecordCountPageForSXDL(Condition.getPage(query), journalRecord);
        return R.data(pages);
    }

    /**
     *
     * 数据导出
     */
    @ApiLog("工作日志统计-导出")
    @GetMapping("/journalStatisticsExport")
    @ApiOperationSupport(order = 11)
    @ApiOperation(value = "查看分页", notes = "传入journalRecord")
    public void journalStatisticsExport(JournalRecordVO journalRecord,HttpServletRequest request, HttpServletResponse response
    ) throws IOException {
        // Uses the same file name as export, but a different template and statistics list.
        String fileName = "日志查看数据导出";
        List<JournalStatisticsTemplate> list =  journalRecordService.selectJournalStatisticsExportList(journalRecord);
        JournalStatisticsTemplate template = new JournalStatisticsTemplate();
        ExcelExportUtils.exportData(fileName, template, list, request, response);
    }
    
    /**
     * 工作日志记录-导出
     */
    @ApiLog("工作日志记录-导出")
    @ApiOperationSupport(order = 12)
    @ApiOperation(value = "工作日志记录导出", notes = "传入logIds")
    @GetMapping("/downloadLogsRecordPdf")
    public ResponseEntity<byte[]> downloadLogsRecordPdf(@RequestParam String logIds) throws IOException {
        // A blank parameter is rejected before any parsing or lookup.
        if(StrUtil.isBlank(logIds)){
            throw new ServiceException("工作日志记录id不能为空！");
        }
        // Splits on commas and trims each part, so "12, 34" becomes [12, 34]. A non-numeric or
        // empty part, as in "1,,2", makes parseLong throw here, outside the try block below.
        List<Long> logIdList = Arrays.stream(logIds.split(",") )
                    .map(String::trim)
                    .map(Long::parseLong)
                    .collect(Collectors.toList());
        List<JournalRecordVO> journalRecordVOList = journalRecordService.selectJournalRecordByIds(logIdList);

        // When none of the ids match, the response is 204 with no body rather than an empty
        // archive.
        if(journalRecordVOList.isEmpty()) {
            // 返回204 No Content
            return ResponseEntity.noContent().build();
        }
        //zip输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The try-with-resources closes the zip stream and writes the archive's central directory
        // into baos. That is why toByteArray is only read after this block; reading it earlier
        // would yield an incomplete archive.
        try ( ZipOutputStream zos = new ZipOutputStream(baos))  {
            // rankNum starts at 1 and rises by one per record, so each folder name is unique. For
            // example, two records with the same user and type become folders ending in _1/ and
            // _2/.
            int rankNum = 1;
            // Folder numbering follows the order of the list returned by the service.
            for (JournalRecordVO journalRecord : journalRecordVOList) {
                // 文件夹名字： 导师名称_日志类型名称_排名/
                String folderName = String.format("%s_%s_%s/",
                                       journalRecord.getUserName(),
                                       journalRecord.getTypeName(),
                                       rankNum);
                // zip包中pdf文件名称：导师名称_日志类型名称_yyyyMMdd.pdf
                String pdfName = String.format("%s_%s_%s.pdf",
                        journalRecord.getUserName(),
                        journalRecord.getTypeName(),
                        new SimpleDateFormat("yyyyMMdd").format(journalRecord.getCreateTime()));
                // generatePdf also receives the folder name and stream, and its result is stored
                // at folderName + pdfName. The PDF date comes from the record's createTime, which
                // must be non-null for SimpleDateFormat.format.
                JournalZippdfFileUtil.addFileToZip(zos, folderName + pdfName,JournalZippdfFileUtil.generatePdf(journalRecord, folderName, zos));
                rankNum ++;
            }
            // Closes whatever entry is still open before the stream itself is closed.
            zos.closeEntry();
        } catch (Exception e) {
            // Any failure in the loop, checked or runtime, is rethrown as an IOException with the
            // original cause kept.
            throw new IOException("工作日志记录导出失败", e);
        }

        // The archive name uses only the first record's user and type names, together with today's
        // date rather than any record's date.
        JournalRecordVO sample = journalRecordVOList.get(0);
        // zip压缩包名：导师名称_日志类型名称_yyyyMMdd.zip
        String zipName  = String.format("%s_%s_%s.zip",sample.getUserName(),sample.getTypeName(),new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // 使用UTF-8编码处理文件名
        String encodedFilename = URLEncoder.encode(zipName, StandardCharsets.UTF_8.toString()).replaceAll("\\+", "%20");
        // The same encoded value goes into both filename and filename*, so clients that read only
        // one of them still get the name.
        return ResponseEntity.ok()
                .header("Content-Disposition",
                        "attachment;filename=" + encodedFilename +
                                ";filename*=UTF-8''" + encodedFilename)
                .contentType(MediaType.valueOf("application/zip"))
                .body(baos.toByteArray());
    }
}
