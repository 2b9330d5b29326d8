/*
 * Serves journal records for listing, counting, exporting, approving, removing and submitting.
 * Most query methods prepare their filter the same way: they wrap queryKey and roleId in % for
 * LIKE matching, expand deptId to that department and its child ids, and turn a "start,end"
 * dateRange into whole-day bounds. They then call the mapper and fill display names from the
 * dictionary cache, the role cache and journalTypeService. convertDict adds readable labels to a
 * record's JSON content, fetching remote dictionaries through invokeRemoteDict, whose results stay
 * in the tutor:journal:convert:dict cache until selectJournalRecordTypePage clears it. Status
 * codes used here are "0" on submit when the type needs approval, "1" after pass, "2" after reject
 * and "3" for a saved draft.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.SchoolCalendar;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.entity.JournalRecordData;
import com.drarara.tutor.excel.template.JournalRecordTemplate;
import com.drarara.tutor.excel.template.JournalStatisticsTemplate;
import com.drarara.tutor.mapper.JournalRecordMapper;
import com.drarara.tutor.service.IFormVersionService;
import com.drarara.tutor.service.IJournalRecordDataService;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.service.IJournalTypeService;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.vo.JournalTypeVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.BeanUtil;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.WebUtil;
import org.springblade.system.cache.DictCache;
import org.springblade.system.cache.ParamCache;
import org.springblade.system.cache.SysCache;
import org.springblade.system.entity.Role;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JournalRecordServiceImpl extends BasicServiceImpl<JournalRecordMapper, JournalRecord> implements IJournalRecordService {

    private static final Logger log =  LoggerFactory.getLogger(JournalRecordServiceImpl.class);

    /**
     * Resolves the form version that a newly submitted record is bound to.
     */
    @Autowired
    private IFormVersionService formVersionService;

    /**
     * Supplies journal type details (frequency name, approval flag, form id) and the check on the
     * fill-in window.
     */
    @Autowired
    private IJournalTypeService journalTypeService;

    /**
     * Keeps the per-record data rows in step with submitRecord and removeRecord.
     */
    @Autowired
    private IJournalRecordDataService journalRecordDataService;

    /**
     * Lists one page of records and replaces each journalContent with the JSON returned by
     * convertDict, so the client gets label fields next to the stored values.
     */
    @Override
    public IPage<JournalRecordVO> selectJournalRecordTypePage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
        // Changes the caller's object: the key becomes %key% for a LIKE match.
        if(StrUtil.isNotBlank(journalRecord.getQueryKey())){
            journalRecord.setQueryKey("%"+journalRecord.getQueryKey()+"%");
        }
        // dateRange is "start,end", each part as yyyy-MM-dd. The start gets 00:00:00 and the end
        // gets 23:59:59, so the whole end day is included. A value without a comma fails at index
        // 1 with ArrayIndexOutOfBoundsException.
        if(StrUtil.isNotBlank(journalRecord.getDateRange())){
            String startDateStr = journalRecord.getDateRange().split(",")[0];
            String endDateStr = journalRecord.getDateRange().split(",")[1];
            DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss");
            journalRecord.setStartDate(DateUtil.parse(startDateStr+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
        }
        List<JournalRecordVO> journalRecordVOS = baseMapper.selectJournalRecordTypePage(page, journalRecord);
        // The auth headers of the current request are forwarded to remote dictionary URLs, so this
        // method needs a current HTTP request.
        HttpServletRequest request = WebUtil.getRequest();
        String bladeAuth = request.getHeader("Blade-Auth");
        String authorization = request.getHeader("Authorization");
        if(CollectionUtil.isNotEmpty(journalRecordVOS)){
            journalRecordVOS.forEach(j->{
                // Status labels come from the journal_approve_status dictionary, except that "3"
                // is always shown as 暂存.
                if(StrUtil.isNotBlank(j.getApproveStatus())){
                    String statusName = DictCache.getValue("journal_approve_status",j.getApproveStatus());
                    if("3".equals(j.getApproveStatus())){
                        statusName = "暂存";
                    }
                    j.setApproveStatusName(statusName);
                }

                    // Runs for every row, but remote dictionaries are cached by URL, so each URL
                    // is fetched once per page.
                    String conventContent = convertDict(j.getFormConfig(),j.getJournalContent(),bladeAuth,authorization);
                    j.setJournalContent(conventContent);
            });
        }
        // Empties the whole dictionary cache after the page is built, so the next listing fetches
        // the remote dictionaries again.
        CacheUtil.clear("tutor:journal:convert:dict");
        return page.setRecords(journalRecordVOS);
    }

    /**
     * Pages the per-record counting rows and adds the frequency name, role names and status label
     * to each one.
     */
    @Override
    public IPage<JournalRecordVO> selectJournalRecordCountPage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
        if(StrUtil.isNotBlank(journalRecord.getQueryKey())){
            journalRecord.setQueryKey("%"+journalRecord.getQueryKey()+"%");
        }
        if(StrUtil.isNotBlank(journalRecord.getRoleId())){
            // roleId is matched with LIKE as well, so "12" becomes "%12%" and matches any stored
            // role string that contains it.
            journalRecord.setRoleId("%"+journalRecord.getRoleId()+"%");
        }
        // Stays null when no department filter is given; otherwise SysCache supplies the
        // department's child ids for the mapper.
        List<Long> deptIdList = null;
        if(Func.notNull(journalRecord.getDeptId())){
            deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
        }
        if(StrUtil.isNotBlank(journalRecord.getDateRange())){
            String startDateStr = journalRecord.getDateRange().split(",")[0];
            String endDateStr = journalRecord.getDateRange().split(",")[1];
            DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss");
            journalRecord.setStartDate(DateUtil.parse(startDateStr+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
        }
        // The mapper gets the page for pagination, the expanded department ids and the prepared
        // filter object.
        List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordCountPage(page, deptIdList, journalRecord);
        if(CollectionUtil.isNotEmpty(journalRecordVOList)){
            journalRecordVOList.forEach(r->{
                // Looks up the journal type once per row, while the export methods below look up
                // each distinct type id only once.
                JournalTypeVO journalType = journalTypeService.getDetailById(r.getTypeId());
                if(Func.notNull(journalType)){
                    r.setFrequencyName(journalType.getFrequencyName());
                }
                // A row's roleId may name several roles, and their names are joined into one
                // string.
                List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
                if(CollectionUtil.isNotEmpty(roleNameList)){
                    r.setRoleName(Func.join(roleNameList));
                }
                if(StrUtil.isNotBlank(r.getApproveStatus())){
                    r.setApproveStatusName(DictCache.getValue("journal_approve_status",r.getApproveStatus()));
                }
            });
        }
        return page.setRecords(journalRecordVOList);
    }

    /**
     * Builds Excel rows from the same query as selectJournalRecordCountPage, but passes a null
     * page so the mapper returns all matching rows instead of one page.
     */
    @Override
    public List<JournalRecordTemplate> selectJournalRecordExportList(JournalRecordVO journalRecord) {
        if(StrUtil.isNotBlank(journalRecord.getQueryKey())){
            journalRecord.setQueryKey("%"+journalRecord.getQueryKey()+"%");
        }
        if(StrUtil.isNotBlank(journalRecord.getRoleId())){
            journalRecord.setRoleId("%"+journalRecord.getRoleId()+"%");
        }
        List<Long> deptIdList = null;
        if(Func.notNull(journalRecord.getDeptId())){
            deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
        }
        if(StrUtil.isNotBlank(journalRecord.getDateRange())){
            String startDateStr = journalRecord.getDateRange().split(",")[0];
            String endDateStr = journalRecord.getDateRange().split(",")[1];
            journalRecord.setStartDate(DateUtil.parse(startDateStr+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
        }
        List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordCountPage(null, deptIdList, journalRecord);
        // Each distinct type id is looked up once and its frequency name is kept in
        // frequencyNameMap. Rows whose type is not found end up with a null frequency name.
        List<Long> typeIdList = journalRecordVOList.stream().map(vo->vo.getTypeId()).distinct().collect(Collectors.toList());
        Map<Long,String> frequencyNameMap = new HashMap<>();
        if(CollectionUtil.isNotEmpty(typeIdList)){
            typeIdList.forEach(typeId->{
                JournalTypeVO journalType = journalTypeService.getDetailById(typeId);
                if(Func.notNull(journalType) && !frequencyNameMap.containsKey(typeId)){
                    frequencyNameMap.put(typeId,journalType.getFrequencyName());
                }
            });
        }
        List<JournalRecordTemplate> journalRecordTemplateList = new ArrayList<>(journalRecordVOList.size());
        if(CollectionUtil.isNotEmpty(journalRecordVOList)){
            journalRecordVOList.forEach(r->{
                JournalRecordTemplate template = new JournalRecordTemplate();
                // Copies the same-named fields, skipping nulls, then sets the columns that need
                // conversion: the join date as yyyy-MM-dd and the counts as text.
                cn.hutool.core.bean.BeanUtil.copyProperties(r, template, cn.hutool.core.bean.copier.CopyOptions.create().ignoreNullValue());
                List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
                if(CollectionUtil.isNotEmpty(roleNameList)){
                    template.setRoleName(Func.join(roleNameList));
                }
                template.setFrequencyName(frequencyNameMap.get(r.getTypeId()));
                template.setJoinTime(DateUtil.format(r.getJoinTime(),"yyyy-MM-dd"));
                template.setTotalCount(r.getTotalCount().toString());
                template.setPassCount(r.getPassCount().toString());
                template.setRejectCount(r.getRejectCount().toString());
                journalRecordTemplateList.add(template);
            });
        }
        return journalRecordTemplateList;
    }

    /**
     * Returns the counts for one user and one journal type, optionally limited to a date range.
     * Both ids are required, and a missing one fails with ServiceException before the query runs.
     */
    @Override
    public JournalRecordVO selectCountByUserAndType(JournalRecordVO journalRecord) {
        if(Func.isNull(journalRecord.getTypeId())){
            throw new ServiceException("日志类型不能为空");
        }
        if(Func.isNull(journalRecord.getUserId())){
            throw new ServiceException("用户不能为空");
        }
        if(StrUtil.isNotBlank(journalRecord.getDateRange())){
            String startDateStr = journalRecord.getDateRange().split(",")[0];
            String endDateStr = journalRecord.getDateRange().split(",")[1];
            DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss");
            journalRecord.setStartDate(DateUtil.parse(startDateStr+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
        }
        JournalRecordVO journalRecordVO = baseMapper.selectCountByUserAndType(journalRecord);
        return journalRecordVO;
    }

    /**
     * Sets status "1" on every id in the comma-separated list with a single update, whatever each
     * record's current status is. The result is whether that update reported success.
     */
    @Override
    @Transactional
    public boolean pass(String ids) {
        boolean res = this.update(Wrappers.<JournalRecord>lambdaUpdate().set(JournalRecord::getApproveStatus,"1")
                .in(JournalRecord::getId,Func.toLongList(ids)));
        return res;
    }

    /**
     * Marks one record as rejected with status "2" and raises its reject count, starting from 1
     * when none is stored, so null becomes 1 and 2 becomes 3. An unknown id fails with
     * ServiceException.
     */
    @Override
    @Transactional
    public boolean reject(Long id) {
        //1.处理记录信息
        JournalRecord originalRecord = this.getById(id);
        if(originalRecord!=null){
            originalRecord.setApproveStatus("2");
            Integer rejectCount = originalRecord.getRejectCount();
            if(rejectCount!=null){
                rejectCount++;
                originalRecord.setRejectCount(rejectCount);
            }else{
                originalRecord.setRejectCount(1);
            }
            boolean res = this.updateById(originalRecord);
            return res;
        }else{
            throw new ServiceException("未找到该日志记录");
        }
    }

    /**
     * Parses the form configuration and the record content as JSON objects. For each entry of the
     * configuration's column array whose content value is non-null, it adds a "<prop>Name" entry
     * holding the labels for that value, and the original value stays. For example, prop sex with
     * value 1 and a dictionary item with value 1 and label Male adds sexName = Male.
     */
    @Override
    public String convertDict(String formConfig, String journalContent,String bladeAuth,String authorization) {
        JSONObject formJson = JSONObject.parseObject(formConfig);
        JSONObject contentJson = JSONObject.parseObject(journalContent);
        Map<String,String> convertMap = new HashMap<>();
        JSONArray columnAry = formJson.getJSONArray("column");
        for(int i=0;i<columnAry.size();i++){
            JSONObject column = columnAry.getJSONObject(i);
            String type = column.getString("type");
            String prop = column.getString("prop");
            Object valueObject = contentJson.get(prop);
            if(Func.notNull(valueObject)){
                JSONArray dictDataAry = null;
                // Only radio, checkbox and select columns are converted. Their dictionary comes
                // from a non-empty inline dicData array first, and from dicUrl only when dicData
                // is missing or empty.
                if(type != null && "radio,checkbox,select".indexOf(type)>-1){
                    if(column.containsKey("dicData") && column.getJSONArray("dicData").size()>0){
                        dictDataAry = column.getJSONArray("dicData");
                    }else if (column.containsKey("dicUrl") && StrUtil.isNotBlank(column.getString("dicUrl"))) {
                        String dictUrl = column.getString("dicUrl");
                        // A relative dicUrl is prefixed with the NGINX_ADDR parameter after one
                        // trailing slash is cut from that parameter, so base/ plus /dict/list
                        // gives base/dict/list.
                        if(!dictUrl.startsWith("http")){
                            String nginxAddr = SysCache.getParamByKey("NGINX_ADDR");
                            if ("/".equals(nginxAddr.substring(nginxAddr.length() - 1))) {
                                nginxAddr = nginxAddr.substring(0, nginxAddr.length() - 1);
                            }
                            dictUrl = nginxAddr + dictUrl;
                        }
                        String remoteRes = invokeRemoteDict(dictUrl,bladeAuth,authorization);
                        // The response must be JSON with the item array under data. A blank
                        // response or blank data leaves dictDataAry null, and the column is then
                        // not converted.
                        if(StrUtil.isNotBlank(remoteRes)){
                            JSONObject remoteResJson = JSONObject.parseObject(remoteRes);
                            String resData = remoteResJson.getString("data");
                            if(StrUtil.isNotBlank(resData)){
                                dictDataAry = JSONArray.parseArray(resData);
                            }else{
                                log.error("调用远程字典 未取到有效数据");
                            }
                        }
                    }
                }
                if(Func.notNull(dictDataAry)){
                    String propsLabel = "label";
                    String propsValue = "value";
                    // props can rename the keys read from each dictionary item; without it they
                    // are label and value.
                    if (column.containsKey("props") && Func.notNull(column.get("props"))) {
                        JSONObject props = column.getJSONObject("props");
                        if (StrUtil.isNotBlank(props.getString("label"))) {
                            propsLabel = props.getString("label");
                        }
                        if (StrUtil.isNotBlank(props.getString("value"))) {
                            propsValue = props.getString("value");
                        }
                    }
                    // Maps each item value to its label; when two items share a value, the later
                    // one wins.
                    Map<String,String> dictValueLabelMap = new HashMap<>();
                    for(int j=0;j<dictDataAry.size();j++){
                        JSONObject dictData = dictDataAry.getJSONObject(j);
                        String dictLabel = dictData.getString(propsLabel);
                        String dictValue = dictData.getString(propsValue);
                        dictValueLabelMap.put(dictValue,dictLabel);
                    }
                    String[] valueAry = null;
                    // A multi-value entry comes either as a JSON array or as a comma-separated
                    // string, and both become a string array, e.g. "1,3" gives [1, 3].
                    if (valueObject instanceof JSONArray) {
                        JSONArray valueJsonAry = (JSONArray) valueObject;
                        valueAry = valueJsonAry.stream().map(String::valueOf).toArray(String[]::new);
                    } else {
                        String valueStr = valueObject.toString();
                        valueAry = valueStr.split(",");
                    }
                    String[] valueNameAry = new String[valueAry.length];
                    for(int k=0;k<valueAry.length;k++){
                        String v = valueAry[k];
                        // A value that is not in the dictionary leaves null at its position before
                        // the labels are joined.
                        valueNameAry[k] = dictValueLabelMap.get(v);
                    }
                    convertMap.put(prop+"Name",Func.join(valueNameAry));
                }
            }
        }
        // The labels are put into contentJson only after all columns are processed, and then the
        // whole object is serialized back to a string.
        if(convertMap.size()>0){
            Set<String> convertMapKey = convertMap.keySet();
            for(String key:convertMapKey){
                contentJson.put(key,convertMap.get(key));
            }
        }
        return contentJson.toString();
    }

    /**
     * Refuses the whole batch, before anything is deleted, if any id has status "1". Otherwise the
     * records are deleted logically and their data rows removed, all in one transaction, and the
     * method returns true whenever no exception was thrown.
     */
    @Override
    @Transactional
    public boolean removeRecord(String ids) {
        long passCount = this.count(Wrappers.<JournalRecord>lambdaQuery().in(JournalRecord::getId,Func.toLongList(ids))
                .eq(JournalRecord::getApproveStatus,"1"));
        if(passCount>0L){
            throw new ServiceException("存在已审查通过的记录，不能删除");
        }
        this.deleteLogic(Func.toLongList(ids));
        journalRecordDataService.remove(Wrappers.<JournalRecordData>lambdaQuery()
                .in(JournalRecordData::getRecordId,Func.toLongList(ids)));
        return Boolean.TRUE;
    }

    /**
     * Uses the same preparation and row enrichment as selectJournalRecordCountPage, but the rows
     * come from the approval query.
     */
    @Override
    public IPage<JournalRecordVO> selectJournalRecordApprovePage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
        if(StrUtil.isNotBlank(journalRecord.getQueryKey())){
            journalRecord.setQueryKey("%"+journalRecord.getQueryKey()+"%");
        }
        if(StrUtil.isNotBlank(journalRecord.getRoleId())){
            journalRecord.setRoleId("%"+journalRecord.getRoleId()+"%");
        }
        List<Long> deptIdList = null;
        if(Func.notNull(journalRecord.getDeptId())){
            deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
        }
        if(StrUtil.isNotBlank(journalRecord.getDateRange())){
            String startDateStr = journalRecord.getDateRange().split(",")[0];
            String endDateStr = journalRecord.getDateRange().split(",")[1];
            DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss");
            journalRecord.setStartDate(DateUtil.parse(startDateStr+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
        }
        List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordApprovePage(page, deptIdList, journalRecord);
        if(CollectionUtil.isNotEmpty(journalRecordVOList)){
            journalRecordVOList.forEach(r->{
                JournalTypeVO journalType = journalTypeService.getDetailById(r.getTypeId());
                if(Func.notNull(journalType)){
                    r.setFrequencyName(journalType.getFrequencyName());
                }
                List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
                if(CollectionUtil.isNotEmpty(roleNameList)){
                    r.setRoleName(Func.join(roleNameList));
                }
                if(StrUtil.isNotBlank(r.getApproveStatus())){
                    r.setApproveStatusName(DictCache.getValue("journal_approve_status",r.getApproveStatus()));
                }
            });
        }
        return page.setRecords(journalRecordVOList);
    }

    /**
     * Creates or updates the current user's record for a journal type, then writes its data rows
     * through journalRecordDataService. The type must exist and must be inside its fill-in window
     * according to checkWritable, or ServiceException is thrown before any write.
     */
    @Transactional
    @Override
    public boolean submitRecord(JournalRecord record) {
        SecureUtil.getUser();
        //1.检查参数
        if(Func.isNull(record.getTypeId())){
            throw new ServiceException("日志类型不能为空");
        }
        if(StrUtil.isBlank(record.getJournalContent())){
            throw new ServiceException("日志内容不能为空");
        }

        //2.校验日志类型
        boolean isWritable = journalTypeService.checkWritable(record.getTypeId());
        if(!isWritable){
            throw new ServiceException("该日志类型不在填写时间范围内");
        }

        //3.获取日志类型信息
        JournalTypeVO detailById = journalTypeService.getDetailById(record.getTypeId());
        if(Func.isNull(detailById)){
            throw new ServiceException("未找到日志类型，typeId="+record.getTypeId());
        }

        //4.新增还是修改
        if(Func.isNull(record.getId())){
            //4.1.查询表单信息
            FormVersion formVersion = formVersionService.getFormVersion(detailById.getFormId());
            // A new record is bound to the version returned for the type's form, and the update
            // path below never changes that version id.
            if(Func.isNull(formVersion)){
                throw new ServiceException("未找到表单信息，formId=" + detailById.getFormId());
            }
            record.setFormVersionId(formVersion.getId());
            //4.2.提交 设置create_week
            record.setCreateWeek(cn.hutool.core.date.DateUtil.thisWeekOfYear());
            //4.3.检查是否需要审核
            if("3".equals(record.getApproveStatus())){
                record.setApproveStatus(record.getApproveStatus());
            }else{
                // A draft keeps status "3". Otherwise a type with isApprove "1" puts the record
                // under review as "0", and any other type keeps whatever status the caller sent.
                if("1".equals(detailById.getIsApprove())){
                    record.setApproveStatus("0");
                }
            }
            //4.4.当前学年学期
            SchoolCalendar nowSchoolTerm = BaseCache.getNowSchoolTerm();
            // The school year and term code come from the current term in BaseCache, and the
            // submit fails when there is none.
            if(Func.isNull(nowSchoolTerm)){
                throw new ServiceException("获取当前学年学期失败");
            }
            record.setSchoolYear(nowSchoolTerm.getSchoolYear());
            record.setSchoolTermCode(nowSchoolTerm.getSchoolTermCode());
            //4.5.当前年月 季度
            int year = cn.hutool.core.date.DateUtil.thisYear();
            record.setCreateYear(year + "");
            // Hutool's thisMonth is zero-based, hence the +1.
            int month = cn.hutool.core.date.DateUtil.thisMonth() + 1;
            record.setCreateMonth(month + "");
            // Quarter from the 1-based month: 3 gives 1, 5 gives 5/3+1 = 2, and 12 gives 4.
            String quarter = month % 3 == 0 ? month / 3 + "" : (month / 3 + 1) + "";
            record.setCreateQuarter(quarter);
            // The record row is inserted before its data rows are written.
            this.save(record);
            //5.插入日志数据
            journalRecordDataService.submitRecordData(record);
        }else{
            JournalRecord recordOld = this.getById(record.getId());
            // Only the creator may edit, and another user's record gets the same not-found message
            // as a missing one.
            if(Func.isNull(recordOld) || !SecureUtil.getUserId().equals(recordOld.getCreateUser())){
                throw new ServiceException("未找到日志记录，recordId=" + record.getId());
            }
            // Unless the is_allow_edit parameter is exactly "1", a record that has already passed
            // ("1") cannot be changed.
            String isAllowEdit = ParamCache.getValue("is_allow_edit");
            if(StrUtil.isEmpty(isAllowEdit) || !isAllowEdit.equals("1")){
                //不允许修改
                if("1".equals(recordOld.getApproveStatus())){
                    throw new ServiceException("该日志已经通过审查，不允许修改");
                }
            }
            // A record under review ("0") cannot be turned back into a draft.
            if("3".equals(record.getApproveStatus()) && "0".equals(recordOld.getApproveStatus())){
                throw new ServiceException("该日志正在审查中，不允许暂存");
            }
            //4.1.检查是否需要审核
            if("3".equals(record.getApproveStatus())){
                // On update the stored status is always replaced: "3" for a draft, otherwise "0"
                // when the type needs approval, and an empty string when it does not.
                recordOld.setApproveStatus(record.getApproveStatus());
            }else{
                if("1".equals(detailById.getIsApprove())){
                    recordOld.setApproveStatus("0");
                }else{
                    recordOld.setApproveStatus("");
                }
            }
            if("2".equals(recordOld.getApproveStatus())){
                recordOld.setApproveStatus("0");
            }
            // Only the content and the status are taken from the request; every other stored
            // field, including the form version, stays as it was.
            recordOld.setJournalContent(record.getJournalContent());
            this.updateById(recordOld);
            //5.更新日志数据
            journalRecordDataService.submitRecordData(recordOld);
        }
        return Boolean.TRUE;
    }

    /**
     * Fetches a remote dictionary with a GET that carries both auth headers and returns the
     * response body. The body is cached under its URL, so repeated calls reuse it until the cache
     * is cleared.
     */
    private String invokeRemoteDict(String url,String bladeAuth,String authorization){
        String result = CacheUtil.get("tutor:journal:convert:dict","url:",url,() ->{
            // Stays empty when the request throws IOException, and convertDict treats an empty
            // result as no dictionary.
            final String[] res = {""};
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization",authorization)
                    .addHeader("Blade-Auth",bladeAuth)
                    .get()
                    .build();
            // A new client is built for each fetch that misses the cache.
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                res[0] = response.body().string();
                log.info("调用远程字典 请求地址:{}",url);
                log.info("调用远程字典 返回结果:{}",res[0]);
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }
            return res[0];
        });
        return result;
    }

    /**
     * Wraps the key for LIKE and returns the mapper's full list inside R, without paging.
     */
    @Override
    public R getNoSubmitJournal(TutorStatisticVO statisticVO) {
        if(StrUtil.isNotBlank(statisticVO.getQueryKey())){
            statisticVO.setQueryKey("%"+statisticVO.getQueryKey()+"%");
        }
        List<TutorStatisticVO> list =baseMapper.getNoSubmitJournal(statisticVO);
        return R.data(list);
    }

    /**
     * Each string from the mapper holds comma-separated role ids, and each id is resolved through
     * SysCache, dropping ids with no cached role. Duplicates are then removed using Role.equals,
     * so "1,2" and "2,3" give roles 1, 2 and 3 when equal roles compare equal.
     */
    @Override
    public List<Role> getDataRoles() {
        List<Role> value = new ArrayList<>();
        List<String>  data =baseMapper.getDataRoleIds();
        for(String str:data){
            Long[] ids = Func.toLongArray(str);
            for(Long id : ids){
                Role role = SysCache.getRole(id);
                if(role!=null){
                    value.add(role);
                }
            }
        }
        //去重
        value = value.stream().distinct().collect(Collectors.toList());
        return value;
    }

    /**
     * Works like selectJournalRecordCountPage, except that the rows come from the mapper's ForSXDL
     * query.
     */
    @Override
    public IPage<JournalRecordVO> selectJournalRecordCountPageForSXDL(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
        if(StrUtil.isNotBlank(journalRecord.getQueryKey())){
            journalRecord.setQueryKey("%"+journalRecord.getQueryKey()+"%");
        }
        if(StrUtil.isNotBlank(journalRecord.getRoleId())){
            journalRecord.setRoleId("%"+journalRecord.getRoleId()+"%");
        }
        List<Long> deptIdList = null;
        if(Func.notNull(journalRecord.getDeptId())){
            deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
        }
        if(StrUtil.isNotBlank(journalRecord.getDateRange())){
            String startDateStr = journalRecord.getDateRange().split(",")[0];
            String endDateStr = journalRecord.getDateRange().split(",")[1];
            DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss");
            journalRecord.setStartDate(DateUtil.parse(startDateStr+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
        }
        List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordCountPageForSXDL(page, deptIdList, journalRecord);
        if(CollectionUtil.isNotEmpty(journalRecordVOList)){
            journalRecordVOList.forEach(r->{
                JournalTypeVO journalType = journalTypeService.getDetailById(r.getTypeId());
                if(Func.notNull(journalType)){
                    r.setFrequencyName(journalType.getFrequencyName());
                }
                List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
                if(CollectionUtil.isNotEmpty(roleNameList)){
                    r.setRoleName(Func.join(roleNameList));
                }
                if(StrUtil.isNotBlank(r.getApproveStatus())){
                    r.setApproveStatusName(DictCache.getValue("journal_approve_status",r.getApproveStatus()));
                }
            });
        }
        return page.setRecords(journalRecordVOList);
    }

    /**
     * Builds statistics Excel rows from the unpaged count query, like
     * selectJournalRecordExportList. Beyond the copied fields, it sets only the role names, the
     * join date as yyyy-MM-dd and the total count as text.
     */
    @Override
    public List<JournalStatisticsTemplate> selectJournalStatisticsExportList(JournalRecordVO journalRecord) {
        if(StrUtil.isNotBlank(journalRecord.getQueryKey())){
            journalRecord.setQueryKey("%"+journalRecord.getQueryKey()+"%");
        }
        if(StrUtil.isNotBlank(journalRecord.getRoleId())){
            journalRecord.setRoleId("%"+journalRecord.getRoleId()+"%");
        }
        List<Long> deptIdList = null;
        if(Func.notNull(journalRecord.getDeptId())){
            deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
        }
        if(StrUtil.isNotBlank(journalRecord.getDateRange())){
            String startDateStr = journalRecord.getDateRange().split(",")[0];
            String endDateStr = journalRecord.getDateRange().split(",")[1];
            journalRecord.setStartDate(DateUtil.parse(startDateStr+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
        }
        List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordCountPage(null, deptIdList, journalRecord);
        List<Long> typeIdList = journalRecordVOList.stream().map(vo->vo.getTypeId()).distinct().collect(Collectors.toList());
        Map<Long,String> frequencyNameMap = new HashMap<>();
        if(CollectionUtil.isNotEmpty(typeIdList)){
            typeIdList.forEach(typeId->{
                JournalTypeVO journalType = journalTypeService.getDetailById(typeId);
                if(Func.notNull(journalType) && !frequencyNameMap.containsKey(typeId)){
                    frequencyNameMap.put(typeId,journalType.getFrequencyName());
                }
            });
        }
        List<JournalStatisticsTemplate> JournalStatisticsTemplateList = new ArrayList<>(journalRecordVOList.size());
        if(CollectionUtil.isNotEmpty(journalRecordVOList)){
            journalRecordVOList.forEach(r->{
                JournalStatisticsTemplate template = new JournalStatisticsTemplate();
                cn.hutool.core.bean.BeanUtil.copyProperties(r, template, cn.hutool.core.bean.copier.CopyOptions.create().ignoreNullValue());
                List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
                if(CollectionUtil.isNotEmpty(roleNameList)){
                    template.setRoleName(Func.join(roleNameList));
                }
                template.setJoinTime(DateUtil.format(r.getJoinTime(),"yyyy-MM-dd"));
                template.setTotalCount(r.getTotalCount().toString());
                JournalStatisticsTemplateList.add(template);
            });
        }
        return JournalStatisticsTemplateList;
    }

    /**
     * Passes the ids straight to the mapper.
     */
    @Override
    public List<JournalRecordVO> selectJournalRecordByIds(List<Long> ids) {
        return baseMapper.selectJournalRecordByIds(ids);
    }
}
