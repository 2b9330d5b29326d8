/*
 * Manages smart-form fill records. It checks for duplicate submissions and saves each submission
 * with its per-field data, plus an operation log entry for new ones. It also reads single records
 * and a user's history, and builds tabular listings and exports. The listing flow runs
 * getFillRecordData, then getFillRecordList, then the page or export method, and the task decides
 * whether the period is cycle-based and which form version's column config supplies the fields.
 * Several methods rewrite the incoming SmartFillRecodeVO in place (time bounds, ownership filters,
 * version id) before passing it to mapper queries, so callers see those fields changed. Statistics
 * methods count option choices per field and derive expected versus completed fill counts from
 * task cycle rules and time slots.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.dto.StudentDTO;
import com.drarara.basedata.feign.IStudentClient;
import com.drarara.tutor.dto.SmartFillRecodeDTO;
import com.drarara.tutor.entity.SmartFillRecode;
import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.mapper.SmartFillRecodeMapper;
import com.drarara.tutor.mapper.SmartFormTaskMapper;
import com.drarara.tutor.service.ISmartFillRecodeService;
import com.drarara.tutor.service.ISmartFormOperationService;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.service.ISmartRecordDataService;
import com.drarara.tutor.service.ISmartSingelCancelService;
import com.drarara.tutor.util.TutorDateUtil;
import com.drarara.tutor.vo.SmartFillRecodeVO;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.SmartFormVersionVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.BeanUtil;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.cache.DictBizCache;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Spring service over SmartFillRecodeMapper; the Lombok all-args constructor receives every
 * collaborator field below, so adding a field adds a constructor parameter.
 */
@Service
@AllArgsConstructor
public class SmartFillRecodeServiceImpl extends BasicServiceImpl<SmartFillRecodeMapper, SmartFillRecode> implements ISmartFillRecodeService {

    /**
     * Stores and updates the per-field answers of a fill record; both save paths call it only
     * after the record row itself was written successfully.
     */
    private ISmartRecordDataService recordDataService;
    /**
     * Operation rows per task: type "01" marks an executor of the task, and type "04" is written
     * here for each new fill; it also supplies data-scope and cycle time helpers.
     */
    private ISmartFormOperationService operationService;
    /**
     * Form versions; each version's formConfig JSON holds the "column" array that getFormField,
     * getOneDetail, formStatistic and getRecodeList read.
     */
    private ISmartFormVersionService versionService;
    /**
     * Loads task detail, whose cycle flag, task type, creator and date range drive most of the
     * branching in this class.
     */
    private SmartFormTaskMapper taskMapper;
    /**
     * Cancelled single time slots per task and date, used only by getRecodeList.
     */
    private ISmartSingelCancelService cancelService;
    /**
     * Remote lookup of a student by number, used only by getOneDetail.
     */
    private IStudentClient studentClient;

    /**
     * 获取表单字段信息列表
     * @param formVersionId
     * @return
     */
    @Override
    public List<Map<String, String>> getFormField(Long formVersionId) {
        // Expects the version to exist and its config to hold a "column" array, since the loop
        // below reads it directly.
        SmartFormVersion formVersion = versionService.getById(formVersionId);
        JSONObject jsonObject = JSONObject.parseObject(formVersion.getFormConfig());
        JSONArray column = jsonObject.getJSONArray("column");
        // Each map describes one answerable field, keyed fieldType, fieldName, fieldProp, plus
        // fieldValueN and fieldLabelN for the Nth option; list order follows column order and
        // later fixes the export column order.
        List<Map<String,String>> fieldList = new ArrayList<>();

        for (int i = 0; i < column.size(); i++) {
            Map<String,String> fieldMap = new HashMap<>();
            // Entries without a label are dropped entirely, and title and tip entries are skipped
            // below because they carry no answer.
            if (column.getJSONObject(i).containsKey("label")){
                if (column.getJSONObject(i).containsKey("type")){
                    if (column.getJSONObject(i).get("type").equals("title") || column.getJSONObject(i).get("type").equals("tip")){
                        continue;
                    }
                    fieldMap.put("fieldType",column.getJSONObject(i).get("type").toString());
                    // Only radio, checkbox and select get option keys; e.g. dicData
                    // [{value:a,label:A},{value:b,label:B}] yields fieldValue0=a, fieldLabel0=A,
                    // fieldValue1=b, fieldLabel1=B, so with type, name and prop the map holds 7
                    // keys.
                    if (column.getJSONObject(i).get("type").equals("radio") || column.getJSONObject(i).get("type").equals("checkbox") || column.getJSONObject(i).getString("type").equals("select")){
                        JSONArray dicData = column.getJSONObject(i).getJSONArray("dicData");
                        for (int j = 0; j < dicData.size(); j++) {
                            fieldMap.put("fieldValue"+j, dicData.getJSONObject(j).get("value").toString());
                            fieldMap.put("fieldLabel"+j, dicData.getJSONObject(j).get("label").toString());
                        }
                    }
                }
                fieldMap.put("fieldName", column.getJSONObject(i).get("label").toString());
                // fieldProp links the field to the stored field code that getFillRecordList
                // compares against each record row's recodeField.
                if (column.getJSONObject(i).containsKey("prop")){
                    fieldMap.put("fieldProp", column.getJSONObject(i).get("prop").toString());
                }

                fieldList.add(fieldMap);
            }
        }
        return fieldList;
    }

    /**
     * 获取智能表单记录
     * @param smartFillRecodeVO
     * @return
     */
    public SmartFillRecodeDTO getFillRecordData(IPage<List<String>> page,SmartFillRecodeVO smartFillRecodeVO){
        // Resolves the task, time window, form version and ownership filters, then runs one mapper
        // query; the DTO carries both the field metadata and the raw rows that getFillRecordList
        // pivots into a table.
        SmartFillRecodeDTO dto = new SmartFillRecodeDTO();
        Long userId = SecureUtil.getUserId();
        // Fails with an assertion when the request has no authenticated user, before any query
        // runs.
        Assert.notNull(userId, "用户身份获取失败");

        // Wraps the search key in % for a LIKE match; the key is changed on the VO itself.
        if (StrUtil.isNotBlank(smartFillRecodeVO.getQueryKey())){
            smartFillRecodeVO.setQueryKey("%"+smartFillRecodeVO.getQueryKey()+"%");
        }
        SmartFormTaskVO task = taskMapper.getOneDetail(smartFillRecodeVO.getTaskId());

        Long formVersionId = task.getFormVersionId();
        //若为周期任务
        if (task.getIsEnableCycle().equals("1")){
            // Cycle tasks need both a date and a slot because the window is built from them;
            // Assert.isTrue(false) throws with the message.
            if (StrUtil.hasEmpty(smartFillRecodeVO.getDate(),smartFillRecodeVO.getTimeSlot())){
                Assert.isTrue(false, "周期任务日期和时段不能为空");
            }
            // The slot is split on "~": date D with slot "08:00:00~10:00:00" gives begin "D
            // 08:00:00" and end "D 10:00:00".
            String beginTime =  smartFillRecodeVO.getDate() +" "+ smartFillRecodeVO.getTimeSlot().split("~")[0];
            String endTime =  smartFillRecodeVO.getDate() +" "+ smartFillRecodeVO.getTimeSlot().split("~")[1];
            smartFillRecodeVO.setBeginTime(beginTime);
            smartFillRecodeVO.setEndTime(endTime);

            // 根据表单id和起止时间获取最新版本
            SmartFormVersionVO versionVO = new SmartFormVersionVO();
            versionVO.setFormId(task.getFormId());
            versionVO.setValidStartDateStr(beginTime);
            versionVO.setValidEndDateStr(endTime);
            // The first entry returned by versionService.getList wins; with no match the task's
            // own formVersionId stays in use.
            List<SmartFormVersionVO> versionList = versionService.getList(versionVO);
            if (versionList.size()>0){
                formVersionId = versionList.get(0).getId();
            }
        }else {
            // Non-cycle tasks span the whole task range: date holds "start~end" and the bounds run
            // from the first day at 00:00:00 to the last day at 23:59:59.
            smartFillRecodeVO.setDate(task.getStartDateStr()+"~"+task.getEndDateStr());
            smartFillRecodeVO.setBeginTime(task.getStartDateStr()+" 00:00:00");
            smartFillRecodeVO.setEndTime(task.getEndDateStr() + " 23:59:59");
        }
        // Written back so the mapper query filters by the resolved version and knows the cycle
        // mode.
        smartFillRecodeVO.setFormVersionId(formVersionId);
        smartFillRecodeVO.setIsEnableCycle(task.getIsEnableCycle());
        //表单字段列表
        List<Map<String,String>> fieldList = new ArrayList<>();
        List<String> fieldNameList = new ArrayList<>();
        // With no version id both field lists stay empty, so the listing then has only the fixed
        // columns.
        if(Func.isNotEmpty(formVersionId)){
            fieldList = getFormField(formVersionId);
            for (int i = 0; i <fieldList.size(); i++) {
                fieldNameList.add(fieldList.get(i).get("fieldName"));
            }
        }
        dto.setFieldList(fieldList);
        dto.setFieldNameList(fieldNameList);
        dto.setPersonType(task.getPersonType());

        // 记录归属处理
        if (task.getTaskType().equals("02")){ // 学生如果点击下发任务：返回填写人是自己的记录
            // The created and shared views filter by the task creator and clear every per-user
            // filter; any other ascription shows only rows the current user filled.
            if (smartFillRecodeVO.getTaskAscription().equals("created") || smartFillRecodeVO.getTaskAscription().equals("shared")){
                smartFillRecodeVO.setTaskCreateUser(task.getCreateUser());
                smartFillRecodeVO.setExecIdList(null);
                smartFillRecodeVO.setExecUserId(null);
                smartFillRecodeVO.setFillUserId(null);
            }else {
                smartFillRecodeVO.setFillUserId(userId);
                smartFillRecodeVO.setCreateUser(null);
                smartFillRecodeVO.setExecIdList(null);
                smartFillRecodeVO.setExecUserId(null);
            }
        }else {// 导师处理
            if (smartFillRecodeVO.getTaskAscription().equals("created") || smartFillRecodeVO.getTaskAscription().equals("shared")){
                // Tutor view of an own or shared task: the creator filter applies only when the
                // caller supplied no executor filter; otherwise the executor ids already in the VO
                // drive the query.
                if (CollectionUtil.isEmpty(smartFillRecodeVO.getExecIdList()) && Func.isEmpty(smartFillRecodeVO.getExecUserId())){
                    smartFillRecodeVO.setCreateUser(task.getCreateUser());
                }else {
                    smartFillRecodeVO.setCreateUser(null);
                }
                smartFillRecodeVO.setFillUserId(null);
            }else {
                // 判断当前登录用户是否是执行人
                long cntExec = operationService.count(Wrappers.<SmartFormOperation>lambdaQuery()
                        .eq(SmartFormOperation::getTaskId, smartFillRecodeVO.getTaskId())
                        .eq(SmartFormOperation::getOperationUserId, userId)
                        .eq(SmartFormOperation::getOperationType, "01"));
                // An operation row of type "01" for this task and user counts as executor status;
                // executors are filtered by execUserId, everyone else only by what they filled
                // themselves.
                if (cntExec>0){ // 若当前登录人是执行人
                    smartFillRecodeVO.setExecIdList(null);
                    smartFillRecodeVO.setExecUserId(userId);
                    smartFillRecodeVO.setCreateUser(null);
                    smartFillRecodeVO.setFillUserId(null);
                }else { //若当前登录人不是执行人
                    smartFillRecodeVO.setFillUserId(userId);
                    smartFillRecodeVO.setExecIdList(null);
                    smartFillRecodeVO.setCreateUser(null);
                }
            }
        }

        // Only the shared view asks operationService for data-scope limits; other views pass
        // isAllDataScope with a null value.
        Map<String, Object> map = new HashMap<>();
        if (smartFillRecodeVO.getTaskAscription().equals("shared")){
            map = operationService.isAllDataScope(smartFillRecodeVO.getTaskId());
        }else {
            map.put("isAllDataScope",null);
        }

        // getFillRecordList treats this result as possibly several rows per record id, one per
        // recodeField, and groups them back together.
        List<SmartFillRecodeVO> list = baseMapper.selectSmartFillRecodePage(page,smartFillRecodeVO,map);
        dto.setFillRecodeList(list);

        return dto;
    }

    /**
     * Builds a table of strings: row 0 is the header, then one row per filled record and one row
     * per unfilled entry.
     */
    public List<List<String>> getFillRecordList(IPage<List<String>> page,SmartFillRecodeVO smartFillRecodeVO){
        SmartFillRecodeDTO dto = getFillRecordData(null,smartFillRecodeVO);
        List<Map<String,String>> fieldList = dto.getFieldList();
        List<String> fieldNameList = dto.getFieldNameList();
        List<SmartFillRecodeVO> fillRecodeList = dto.getFillRecodeList();
        String personType = dto.getPersonType();
        // Maps fill_status codes to display text; a code absent from the dictionary yields null in
        // that cell.
        Map<String, String> dictMap = DictBizCache.getKeyValueMap("fill_status");

        List<List<String>> resultList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // personType "1" selects the header with executor and class columns; any other value uses
        // the shorter header, and the data rows below follow the same split so cells line up with
        // titles.
        if (personType.equals("1")){
            titleList.add("姓名");
            titleList.add("学号");
            titleList.add("填写状态");
            titleList.add("所属执行人姓名");
            titleList.add("所属执行人工号");
            titleList.add("班级-学院-年级-专业");
        }else {
            titleList.add("姓名");
            titleList.add("工号");
            titleList.add("填写状态");
            titleList.add("所属单位");
        }
        // Columns shared by both layouts, then one column per form field in getFormField order;
        // each data row must add its cells in exactly this order.
        titleList.add("应提交日期");
        titleList.add("应提交时段");
        titleList.add("提交时间");
        titleList.addAll(fieldNameList);
        resultList.add(titleList);

        if (fillRecodeList.size()>0){
            //已填写记录
            Map<Long, List<SmartFillRecodeVO>> mapList = fillRecodeList.stream().filter(obj->obj.getFillStatus().equals("01")).collect(Collectors.groupingBy(SmartFillRecode::getId));
            if (mapList != null && !mapList.equals("")){
                for (Map.Entry<Long, List<SmartFillRecodeVO>> entry : mapList.entrySet()){
                    List<String> dataList = new ArrayList<>();
                    //同行数据列表 List<SmartFillRecodeVO> voList
                    List<SmartFillRecodeVO> voList = entry.getValue();
                    //姓名、学号、状态、所属执行人姓名、所属执行人工号、班级-学院-年级-专业、应提交日期、应提交时段、提交时间
                    if (voList!=null && voList.size()>0){
                        // The fixed cells (person, status, dates, time slot, submit time) are
                        // taken from the first row of the group.
                        if(personType.equals("1")){
                            dataList.add(voList.get(0).getStudentName());
                            dataList.add(voList.get(0).getStudentNo());
                            dataList.add(dictMap.get(voList.get(0).getFillStatus()));
                            dataList.add(voList.get(0).getTeacherName());
                            dataList.add(voList.get(0).getTeacherNo());
                            dataList.add(voList.get(0).getClassName()+"-"+voList.get(0).getDeptName()+"-"+voList.get(0).getGrade()+"-"+voList.get(0).getMajorName());
                        }else {
                            dataList.add(voList.get(0).getStudentName());
                            dataList.add(voList.get(0).getStudentNo());
                            dataList.add(dictMap.get(voList.get(0).getFillStatus()));
                            dataList.add(voList.get(0).getDeptName());
                        }
                        dataList.add(voList.get(0).getFillDate());
                        dataList.add(voList.get(0).getTimeSlot());
                        dataList.add(voList.get(0).getCreateTimeStr());
                    }
                    //填写内容列表
                    if (fieldList != null && fieldList.size()>0){
                        for (Map<String, String> fieldMap : fieldList) {
                            boolean isHas = false;
                            for (SmartFillRecodeVO vo : voList) {
                                if(vo.getRecodeField().equals(fieldMap.get("fieldProp"))){
                                    if (fieldMap.get("fieldType").equals("radio")){
                                        String radioContent="";
                                        // (fieldMap.size()-3)/2 is the option count when
                                        // fieldType, fieldName and fieldProp are all present: a
                                        // field with 3 options has 9 keys, giving (9-3)/2=3. The
                                        // stored value is replaced by the matching option label,
                                        // or "" when none matches.
                                        for (int k=0;k<(fieldMap.size()-3)/2;k++){
                                            if (vo.getRecodeContent()!=null && !vo.getRecodeContent().equals("") && vo.getRecodeContent().equals(fieldMap.get("fieldValue"+k))){
                                                radioContent = fieldMap.get("fieldLabel"+k);
                                                break;
                                            }
                                        }
                                        dataList.add(radioContent);
                                    } else if (fieldMap.get("fieldType").equals("checkbox") || fieldMap.get("fieldType").equals("select")){
                                        String contentLabel = "";
                                        if (StrUtil.isNotBlank(vo.getRecodeContent())){
                                            // Stored content looks like a JSON string array;
                                            // stripping brackets and quotes turns ["a","c"] into
                                            // "a,c", which splits into a and c.
                                            String recodeContent = vo.getRecodeContent().replace("[","").replace("]","").replace("\"","");
                                            String[] contentArr = recodeContent.split(",");
                                            // Labels are joined in option order, not stored order:
                                            // with options a, b, c and content "c,a" the cell
                                            // reads "A,C"; the inner break stops after the first
                                            // match per option.
                                            for (int n=0; n<(fieldMap.size()-3)/2;n++){
                                                for (int m = 0; m<contentArr.length; m++){
                                                    if (contentArr[m].equals(fieldMap.get("fieldValue"+n))){
                                                        if (contentLabel.equals("")){
                                                            contentLabel = fieldMap.get("fieldLabel"+n);
                                                        }else {
                                                            contentLabel = contentLabel+","+fieldMap.get("fieldLabel"+n);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        dataList.add(contentLabel);
                                    }else if(fieldMap.get("fieldType").equals("procico")){
                                        // procico content is converted to a display name by
                                        // BaseCache; every other field type is copied as stored.
                                        dataList.add(BaseCache.getProvinceCityCountyName(vo.getRecodeContent()));
                                    }else {
                                        dataList.add(vo.getRecodeContent());
                                    }
                                    isHas = true;
                                    break;
                                }
                            }
                            if (!isHas){
                                dataList.add("");
                            }
                        }
                    }
                    resultList.add(dataList);
                }
            }
            //未填写记录
            List<SmartFillRecodeVO> noFillList = fillRecodeList.stream().filter(obj->obj.getFillStatus().equals("02")).collect(Collectors.toList());
            for (SmartFillRecodeVO recodeVO : noFillList) {
                List<String> noFill = new ArrayList<>();
                if (personType.equals("1")){
                    noFill.add(recodeVO.getStudentName());
                    noFill.add(recodeVO.getStudentNo());
                    noFill.add(dictMap.get(recodeVO.getFillStatus()));
                    noFill.add(recodeVO.getTeacherName());
                    noFill.add(recodeVO.getTeacherNo());
                    noFill.add(recodeVO.getClassName()+"-"+recodeVO.getDeptName()+"-"+recodeVO.getGrade()+"-"+recodeVO.getMajorName());
                }else {
                    noFill.add(recodeVO.getStudentName());
                    noFill.add(recodeVO.getStudentNo());
                    noFill.add(dictMap.get(recodeVO.getFillStatus()));
                    noFill.add(recodeVO.getDeptName());
                }
                noFill.add(recodeVO.getFillDate());
                noFill.add(recodeVO.getTimeSlot());
                noFill.add(recodeVO.getCreateTimeStr());
                // One blank per entry in fieldList keeps unfilled rows as wide as the header.
                for (int j= 0;j<fieldList.size();j++){
                    noFill.add("");
                }
                resultList.add(noFill);
            }
        }
        return resultList;
    }

    /**
     * 分页获取智能表单记录
     * @param smartFillRecodeVO
     * @return
     */
    @Override
    public IPage<List<String>> selectSmartFillRecodePage(IPage<List<String>> page,SmartFillRecodeVO smartFillRecodeVO) {
        // The records hold the whole table, with the header as the first entry.
        List<List<String>> resultList = getFillRecordList(page, smartFillRecodeVO);
        return page.setRecords(resultList);
    }

    /**
     * 智能表单记录导出列表生成
     * @param page
     * @param smartFillRecodeVO
     * @return
     */
    @Override
    public List<List<String>> exportList(IPage<List<String>> page, SmartFillRecodeVO smartFillRecodeVO) {
        // Same table as the paged view; row 0 serves as the header of the export sheet.
        List<List<String>> resultList = getFillRecordList(page, smartFillRecodeVO);
        return resultList;
    }

    /**
     * Deletes each id in its own call and counts outcomes, so a failed id does not stop the rest;
     * e.g. ids [1,2,3] with one refused removal reports 2 deleted and 1 failed.
     */
    @Override
    public R deleteByIds(List<Long> ids) {
        int cntSuccess=0;
        int cntFail=0;
        for (Long id:ids){
            boolean res = deleteById(id);
            if (res){
                cntSuccess++;
            }else {
                cntFail++;
            }
        }
        return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})",cntSuccess,cntFail,"智能表单填写记录表已被使用，不可删除"));
    }

    /**
     * Single-row delete by primary key through MyBatis-Plus removeById, whose boolean tells
     * whether a row was removed.
     */
    @Transactional
    boolean deleteById(Long id) {
        return removeById(id);
    }

    /**
     * 保存填写记录
     * @param smartFillRecodeVO
     */
    @Override
    @Transactional
    public R saveRecode(SmartFillRecodeVO smartFillRecodeVO) {
        // The duplicate checks below look for records this user created for the same form version.
        Long userId = SecureUtil.getUserId();

        SmartFormTaskVO task = taskMapper.getOneDetail(smartFillRecodeVO.getTaskId());

        //非周期任务提交当前版本表单校验
        if (task.getIsEnableCycle().equals("0")){
            // Non-cycle task: any earlier record by this user for the version blocks a new
            // submission.
            SmartFillRecode fillRecode = this.getOne(Wrappers.<SmartFillRecode>lambdaQuery().eq(SmartFillRecode::getFormVersionId, smartFillRecodeVO.getFormVersionId()).eq(SmartFillRecode::getCreateUser, userId));
            if (fillRecode!=null){
                return R.fail("表单已提交,不可重复填写");
            }
        }else {
            //周期任务提交时间段内表单判重
            String beginTime =  smartFillRecodeVO.getDate() +" "+ smartFillRecodeVO.getTimeSlot().split("~")[0];
            String endTime =  smartFillRecodeVO.getDate() +" "+ smartFillRecodeVO.getTimeSlot().split("~")[1];
            // Slot times are parsed with seconds, so a slot must read like "08:00:00~10:00:00" and
            // the date must be yyyy-MM-dd.
            Date beginDate = DateUtil.parse(beginTime, "yyyy-MM-dd HH:mm:ss");
            Date endDate = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");

            List<SmartFillRecode> smartFillRecodeList = this.list(Wrappers.<SmartFillRecode>lambdaQuery()
                    .eq(SmartFillRecode::getFormVersionId, smartFillRecodeVO.getFormVersionId())
                    .eq(SmartFillRecode::getCreateUser, userId));
            if (smartFillRecodeList.size()>0){
                // Only records whose createTime falls inside the slot, both ends inclusive, count
                // as duplicates; a record of the same version from another day or slot passes.
                smartFillRecodeList = smartFillRecodeList.stream().filter(obj->obj.getCreateTime().compareTo(beginDate)>=0 && obj.getCreateTime().compareTo(endDate)<=0).collect(Collectors.toList());
                if (smartFillRecodeList.size()>0){
                    return R.fail("表单已提交,不可重复填写");
                }
            }
        }

        // 保存填写记录
        boolean isSuccess = this.save(smartFillRecodeVO);
        // On a successful insert MyBatis-Plus sets the generated id on the VO before
        // saveRecordData receives it.
        if(!isSuccess) return R.fail("表单内容保存失败!");

        // 保存填写记录数据
        isSuccess = recordDataService.saveRecordData(smartFillRecodeVO);
        if(!isSuccess) {
            // Marking rollback-only discards the record insert when the transaction ends, while
            // the method still returns a normal failure response instead of throwing.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("表单数据保存失败!");
        }

        // 记录操作记录：操作类型04-填写
        SmartFormOperation operation = new SmartFormOperation();
        // The log entry's user and creator come from the VO's createUser, not from userId above.
        operation.setOperationUserId(smartFillRecodeVO.getCreateUser());
        operation.setOperationType("04");
        operation.setTaskId(smartFillRecodeVO.getTaskId());
        operation.setCreateUser(smartFillRecodeVO.getCreateUser());
        operation.setCreateTime(DateUtil.now());
        operation.setIsDeleted(0);
        operation.setTenantId(smartFillRecodeVO.getTenantId());

        // A failed log insert also rolls back the record and its field data written earlier in
        // this transaction.
        isSuccess =  operationService.save(operation);
        if(!isSuccess) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("填写操作记录保存失败!");
        }

        return R.status(true);
    }

    /**
     * 保存或修改填写记录（包含填写记录数据）
     * @param smartFillRecodeVO
     */
    @Override
    @Transactional
    public R saveOrUpdateRecode(SmartFillRecodeVO smartFillRecodeVO){
        Long userId = AuthUtil.getUserId();
        boolean isSuccess;
        // The id is captured before saving because save fills it on the VO; afterwards only this
        // copy tells a new record from an update.
        Long id = smartFillRecodeVO.getId();

        // A missing id means a new submission, which first passes the same duplicate rules as
        // saveRecode.
        if (Func.isEmpty(smartFillRecodeVO.getId())){

            SmartFormTaskVO task = taskMapper.getOneDetail(smartFillRecodeVO.getTaskId());

            //非周期任务提交当前版本表单校验
            if (task.getIsEnableCycle().equals("0")){
                List<SmartFillRecode> fillRecodeList = this.list(Wrappers.<SmartFillRecode>lambdaQuery().eq(SmartFillRecode::getFormVersionId, smartFillRecodeVO.getFormVersionId()).eq(SmartFillRecode::getCreateUser, userId));
                if (CollectionUtil.isNotEmpty(fillRecodeList)){
                    return R.fail("表单已提交,不可重复提交");
                }
            }else {
                //周期任务提交时间段内表单判重
                String beginTime =  smartFillRecodeVO.getDate() +" "+ smartFillRecodeVO.getTimeSlot().split("~")[0];
                String endTime =  smartFillRecodeVO.getDate() +" "+ smartFillRecodeVO.getTimeSlot().split("~")[1];
                Date beginDate = DateUtil.parse(beginTime, "yyyy-MM-dd HH:mm:ss");
                Date endDate = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");

                // Here the slot window is applied in the query itself, with inclusive ge and le on
                // createTime.
                List<SmartFillRecode> smartFillRecodeList = this.list(Wrappers.<SmartFillRecode>lambdaQuery()
                        .eq(SmartFillRecode::getFormVersionId, smartFillRecodeVO.getFormVersionId())
                        .eq(SmartFillRecode::getCreateUser, userId)
                        .ge(SmartFillRecode::getCreateTime, DateUtil.parse(beginTime, "yyyy-MM-dd HH:mm:ss"))
                        .le(SmartFillRecode::getCreateTime, DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss")));
                if (CollectionUtil.isNotEmpty(smartFillRecodeList)){
                    return R.fail("表单已提交,不可重复提交");
                }
            }

            // 保存填写记录
            isSuccess = this.save(smartFillRecodeVO);
        }else { // 修改填写记录
            // Updates skip the task lookup and both duplicate checks.
            isSuccess = this.updateById(smartFillRecodeVO);
        }

        if(!isSuccess) return R.fail("表单内容保存失败!");

        // 保存or修改填写记录数据
        isSuccess = recordDataService.saveOrUpdateRecordData(smartFillRecodeVO);
        if(!isSuccess) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            // Besides marking rollback-only, removes the record row by the VO's id before
            // returning the failure.
            this.deleteById(smartFillRecodeVO.getId()); //保存或修改失败，回滚填写记录
            return R.fail("表单数据为空, 保存失败!");
        }
        // Only new records get a "04" operation log entry; edits leave the log unchanged.
        if (Func.isEmpty(id)){
            // 记录操作记录：操作类型04-填写
            SmartFormOperation operation = new SmartFormOperation();
            operation.setOperationUserId(smartFillRecodeVO.getCreateUser());
            operation.setOperationType("04");
            operation.setTaskId(smartFillRecodeVO.getTaskId());
            operation.setCreateUser(smartFillRecodeVO.getCreateUser());
            operation.setCreateTime(DateUtil.now());
            operation.setIsDeleted(0);
            operation.setTenantId(smartFillRecodeVO.getTenantId());

            isSuccess =  operationService.save(operation);
            if(!isSuccess) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return R.fail("填写操作记录保存失败!");
            }
        }
        // Returns the record id, newly generated for inserts.
        return R.data(smartFillRecodeVO.getId());
    }

    @Override
    public SmartFillRecodeVO getOneDetail(SmartFillRecodeVO smartFillRecodeVO) {
        // For cycle tasks the slot window comes from operationService.getBeginAndEndTime;
        // non-cycle tasks keep beginTime and endTime as sent.
        SmartFormTaskVO task = taskMapper.getOneDetail(smartFillRecodeVO.getTaskId());
        if (task.getIsEnableCycle().equals("1")){
            // 获取周期任务的起始时间和结束日期
            Map<String, String> timeMap = operationService.getBeginAndEndTime(smartFillRecodeVO.getDate(), smartFillRecodeVO.getTimeSlot(), task.getIsEnableCycle(), task.getStartDateStr(), task.getEndDateStr());
            String beginTime = timeMap.get("beginTime");
            String endTime = timeMap.get("endTime");
            smartFillRecodeVO.setBeginTime(beginTime);
            smartFillRecodeVO.setEndTime(endTime);
        }

        Long userId = SecureUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败");
        // A student number switches the lookup to that student's records; when the remote call
        // finds no student, createUser keeps whatever the request carried. Without a number the
        // current user's own record is read.
        if (StrUtil.isNotEmpty(smartFillRecodeVO.getStudentNo())){
            StudentDTO studentDTO = studentClient.getStudentByNo(smartFillRecodeVO.getStudentNo()).getData();
            if (studentDTO != null && !studentDTO.equals("")){
                smartFillRecodeVO.setCreateUser(studentDTO.getId());
            }
        }else {
            smartFillRecodeVO.setCreateUser(userId);
        }

        // Expects a matching record; a null result would throw at the next line.
        SmartFillRecodeVO recodeVO = baseMapper.getOneDetail(smartFillRecodeVO);

        String formConfig = recodeVO.getFormConfig();
        String formContent = recodeVO.getFormContent();
        JSONObject jsonContent=new JSONObject();
        if (StrUtil.isNotBlank(formContent)){
            jsonContent = JSONObject.parseObject(formContent);
        }

        // Rewrites each non-blank procico answer in formContent to its display name, keyed by the
        // column's prop; other answers keep their stored value.
        if (StrUtil.isNotBlank(formConfig)){
            JSONObject jsonObject = JSONObject.parseObject(formConfig);
            JSONArray column = jsonObject.getJSONArray("column");
            for (int i = 0; i < column.size(); i++) {
                JSONObject jsonLabel = column.getJSONObject(i);
                if (jsonLabel.containsKey("type")){
                    if(jsonLabel.get("type").equals("procico") && Func.isNotEmpty(jsonContent) && jsonContent.containsKey(jsonLabel.get("prop")) && StrUtil.isNotBlank(jsonContent.getString(jsonLabel.getString("prop")))){
                        String city = BaseCache.getProvinceCityCountyName(jsonContent.getString(jsonLabel.getString("prop")));
                        jsonContent.put(jsonLabel.getString("prop"), city);
                        recodeVO.setFormContent(jsonContent.toString());
                    }
                }
            }
        }
        return recodeVO;
    }

    /**
     * 表单填写统计
     * @param smartFillRecodeVO
     * @return
     */
    @Override
    public R formStatistic(SmartFillRecodeVO smartFillRecodeVO) {
        //获取当前版本表单
        SmartFormVersionVO versionVO = new SmartFormVersionVO();
        // Resolves the version: with a date, the slot bounds select the version valid then,
        // otherwise only the form id filters; the first listed version wins, falling back to the
        // id sent in the request.
        versionVO.setFormId(smartFillRecodeVO.getFormId());
        //周期
        if (StrUtil.isNotBlank(smartFillRecodeVO.getDate())){
            versionVO.setValidStartDateStr(smartFillRecodeVO.getDate() +" " +smartFillRecodeVO.getTimeSlot().split("~")[0]);
            versionVO.setValidEndDateStr(smartFillRecodeVO.getDate() +" " +smartFillRecodeVO.getTimeSlot().split("~")[1]);
        }

        List<SmartFormVersionVO> versionList = versionService.getList(versionVO);

        Long formVersionId =smartFillRecodeVO.getFormVersionId();
        if (versionList.size()>0){
            formVersionId = versionList.get(0).getId();
        }

        // Statistics need the version's config; with no version the method returns a failure
        // message instead of counts.
        SmartFormVersion formVersion = versionService.getOne(Wrappers.<SmartFormVersion>lambdaQuery().eq(SmartFormVersion::getId, formVersionId));
        if (formVersion != null && !formVersion.equals("")){
            Long userId = SecureUtil.getUserId();
            Assert.notNull(userId, "用户身份获取失败");

            // Clears the three ownership filters, then sets exactly one from the task type and
            // ascription; createUser and execIdList are left as sent.
            smartFillRecodeVO.setTaskCreateUser(null);
            smartFillRecodeVO.setFillUserId(null);
            smartFillRecodeVO.setExecUserId(null);

            SmartFormTaskVO task = taskMapper.getOneDetail(smartFillRecodeVO.getTaskId());

            // 记录归属处理
            if (task.getTaskType().equals("02")){ // 学生如果点击下发任务：返回填写人是自己的记录
                if (smartFillRecodeVO.getTaskAscription().equals("created") || smartFillRecodeVO.getTaskAscription().equals("shared")){
                    smartFillRecodeVO.setTaskCreateUser(task.getCreateUser());
                }else {
                    smartFillRecodeVO.setFillUserId(userId);
                }
            }else {// 导师处理
                if (smartFillRecodeVO.getTaskAscription().equals("created") || smartFillRecodeVO.getTaskAscription().equals("shared")){
                    smartFillRecodeVO.setTaskCreateUser(task.getCreateUser());
                }else {
                    // 判断当前登录用户是否是执行人
                    long cntExec = operationService.count(Wrappers.<SmartFormOperation>lambdaQuery()
                            .eq(SmartFormOperation::getTaskId, smartFillRecodeVO.getTaskId())
                            .eq(SmartFormOperation::getOperationUserId, userId)
                            .eq(SmartFormOperation::getOperationType, "01"));
                    if (cntExec>0){ // 若当前登录人是执行人
                        smartFillRecodeVO.setExecUserId(userId);
                    }else { //若当前登录人不是执行人
                        smartFillRecodeVO.setFillUserId(userId);
                    }
                }
            }
            // As in getOneDetail, cycle tasks get their window from getBeginAndEndTime.
            if (task.getIsEnableCycle().equals("1")){
                Map<String, String> timeMap = operationService.getBeginAndEndTime(smartFillRecodeVO.getDate(), smartFillRecodeVO.getTimeSlot(), task.getIsEnableCycle(), task.getStartDateStr(), task.getEndDateStr());
                String beginTime = timeMap.get("beginTime");
                String endTime = timeMap.get("endTime");
                smartFillRecodeVO.setBeginTime(beginTime);
                smartFillRecodeVO.setEndTime(endTime);
            }
            smartFillRecodeVO.setIsEnableCycle(task.getIsEnableCycle());
            Map<String, Object> resultMap = new HashMap<>();
            List<Map<String, Object>> columnList = new ArrayList<>();
            // Counters for radio, checkbox and other typed columns, plus the number of distinct
            // filled records used as the percentage base.
            int countRadio = 0;
            int countCheckBox = 0;
            int countOther = 0;
            int countFill=0;

            String formConfig = formVersion.getFormConfig();
            JSONObject jsonObject = JSONObject.parseObject(formConfig);
            JSONArray jsonArray = jsonObject.getJSONArray("column");
            if (jsonArray!=null && jsonArray.size()!=0){
                Map<String, Object> map = new HashMap<>();
                if (smartFillRecodeVO.getTaskAscription().equals("shared")){
                    map = operationService.isAllDataScope(smartFillRecodeVO.getTaskId());
                }else {
                    map.put("isAllDataScope",null);
                }

                // Rows carry ID, FIELD_CODE and FIELD_CONTENT keys, read by exactly these names
                // below.
                List<Map<String,Object>> recodeList = baseMapper.formStatistic(smartFillRecodeVO, map);
                Map<String, List<Map<String, Object>>> propMap=new HashMap<>();
                boolean isNull =false;
                boolean dicDataNull =false;
                // countFill is the number of distinct record IDs, e.g. rows with IDs 7, 7 and 9
                // give 2; propMap then groups rows by FIELD_CODE so each column finds its answers
                // by prop.
                if (recodeList!=null && recodeList.size()>0){
                    //已填写人数
                    countFill = recodeList.stream().collect(Collectors.groupingBy(recode -> recode.get("ID"))).size();
                    //获取填写内容列表list转map structure->[field_code,[{},{}]]
                    propMap = recodeList.stream().collect(Collectors.groupingBy(prop -> prop.get("FIELD_CODE").toString()));
                    if (propMap==null || propMap.equals("")){
                        isNull = true;
                    }
                }

                // Only columns with a type are counted; radio and checkbox columns get their
                // dicData options annotated with selectedNum, selectRadio and countFill and are
                // returned in listData, while every other type only raises countOther.
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject columnData = jsonArray.getJSONObject(i);
                    JSONArray dicData = new JSONArray();
                    // Reset per column so that only a radio or checkbox column without answer rows
                    // gets zeroed counts.
                    dicDataNull = false;
                    if (columnData.containsKey("type")){
                        if (columnData.getString("type").equals("radio")){
                            //获取radio Json数组
                            dicData=columnData.getJSONArray("dicData");
                            countRadio=countRadio+1;
                            if (!isNull){
                                if (propMap.containsKey(columnData.getString("prop"))){
                                    List<Map<String, Object>> propList = propMap.get(columnData.getString("prop"));

                                    // Radio answers are single values, so grouping by
                                    // FIELD_CONTENT counts each option directly.
                                    Map<String, List<Map<String, Object>>> valueMap = propList.stream().collect(Collectors.groupingBy(map1 -> map1.get("FIELD_CONTENT").toString()));
                                    for (int k=0;k<dicData.size();k++){
                                        if (valueMap.containsKey(dicData.getJSONObject(k).getString("value"))){
                                            int selectNum = valueMap.get(dicData.getJSONObject(k).getString("value")).size();
                                            dicData.getJSONObject(k).put("selectedNum",selectNum);
                                            if (countFill>0){
                                                // selectRadio is the percentage of filled records
                                                // choosing the option: 2 of 3 gives "66.67".
                                                dicData.getJSONObject(k).put("selectRadio",new DecimalFormat("#.00").format(selectNum*100.0/countFill));
                                            }else {
                                                dicData.getJSONObject(k).put("selectRadio",0);
                                            }

                                            dicData.getJSONObject(k).put("countFill",countFill);
                                        }else {
                                            dicData.getJSONObject(k).put("selectRadio",0);
                                            dicData.getJSONObject(k).put("countFill",countFill);
                                            dicData.getJSONObject(k).put("selectedNum",0);
                                        }
                                    }
                                }else {
                                    dicDataNull =true;
                                }
                            }
                            // A column with no answer rows gets 0 for all three keys on every
                            // option, including countFill.
                            if (dicDataNull){
                                for (int k=0;k<dicData.size();k++){
                                    dicData.getJSONObject(k).put("selectRadio",0);
                                    dicData.getJSONObject(k).put("countFill",0);
                                    dicData.getJSONObject(k).put("selectedNum",0);
                                }
                            }
                            columnList.add(columnData);
                        }else if (columnData.getString("type").equals("checkbox")){
                            //获取checkbox Json数组
                            dicData=columnData.getJSONArray("dicData");
                            countCheckBox=countCheckBox+1;
                            if (!isNull){
                                if (propMap.containsKey(columnData.getString("prop"))){
                                    List<Map<String, Object>> propList = propMap.get(columnData.getString("prop"));
                                    List<String> contentList = new ArrayList<>();
                                    propList.forEach(objectMap->{
                                        // Each checkbox answer is split into its values, so one
                                        // record choosing a and c adds one count to each;
                                        // percentages across options can therefore sum above 100.
                                        String recodeContent = objectMap.get("FIELD_CONTENT").toString().replace("[", "").replace("]", "").replace("\"","");;
                                        String[] contentArr = recodeContent.split(",");
                                        contentList.addAll(Arrays.asList(contentArr));
                                    });
                                    Map<String, List<String>> valueMap = contentList.stream().collect(Collectors.groupingBy(String::toString));
                                    for (int k=0;k<dicData.size();k++){
                                        if (valueMap.containsKey(dicData.getJSONObject(k).getString("value"))){
                                            int selectNum = valueMap.get(dicData.getJSONObject(k).getString("value")).size();
                                            dicData.getJSONObject(k).put("selectedNum",selectNum);
                                            if (countFill>0){
                                                dicData.getJSONObject(k).put("selectRadio",new DecimalFormat("#.00").format(selectNum*100.0/countFill));
                                            }else {
                                                dicData.getJSONObject(k).put("selectRadio",0);
                                            }
                                            dicData.getJSONObject(k).put("countFill",countFill);
                                        }else {
                                            dicData.getJSONObject(k).put("selectRadio",0);
                                            dicData.getJSONObject(k).put("countFill",countFill);
                                            dicData.getJSONObject(k).put("selectedNum",0);
                                        }
                                    }
                                }else {
                                    dicDataNull =true;
                                }
                            }
                            if (dicDataNull){
                                for (int k=0;k<dicData.size();k++){
                                    dicData.getJSONObject(k).put("selectRadio",0);
                                    dicData.getJSONObject(k).put("countFill",0);
                                    dicData.getJSONObject(k).put("selectedNum",0);
                                }
                            }
                            columnList.add(columnData);
                        }else {
                            countOther=countOther+1;
                        }
                    }
                }
                // Share of each column type, e.g. 2 radio, 1 checkbox and 1 other give radioRadio
                // "50.00", checkBoxRadio "25.00", otherRadio "25.00"; with no typed columns all
                // three are 0.
                int count = countRadio+countCheckBox+countOther;
                resultMap.put("checkBox",countCheckBox);
                resultMap.put("radio",countRadio);
                resultMap.put("other",countOther);
                resultMap.put("listData",columnList);
                if (count>0){

                    resultMap.put("checkBoxRadio",new DecimalFormat("#0.00").format(countCheckBox*100.0/count));
                    resultMap.put("radioRadio",new DecimalFormat("#0.00").format(countRadio*100.0/count));
                    resultMap.put("otherRadio",new DecimalFormat("#0.00").format(countOther*100.0/count));

                }else {

                    resultMap.put("checkBoxRadio",0);
                    resultMap.put("radioRadio",0);
                    resultMap.put("otherRadio",0);
                }
                return R.data(resultMap);
            }else {
                // A config whose column array is missing or empty gets a failure response.
                return R.fail("表单为空,无可分析数据");
            }
        }else {
            return R.fail("表单未编辑,无法分析");
        }
    }

    /**
     * 获取历史填写记录
     * @param smartFillRecodeVO
     * @return
     */
    @Override
    public List<SmartFillRecodeVO> getRecodeList(SmartFillRecodeVO smartFillRecodeVO) {
        // Lists the current user's records for the task's form on the requested date, passing the
        // task's slot list to the query and marking slots cancelled for that date.
        SmartFormTaskVO task = taskMapper.getOneDetail(smartFillRecodeVO.getTaskId());
        Long userId = SecureUtil.getUserId();
        if (task!=null){
            smartFillRecodeVO.setFillUserId(userId);
            smartFillRecodeVO.setFormId(task.getFormId());
            String singleDayRange = task.getSingleDayRange();
            // singleDayRange holds comma-separated slots such as
            // "08:00:00~10:00:00,14:00:00~16:00:00"; the array goes to the mapper query as is.
            String[] timeSlotArr = singleDayRange.split(",");
            // Cancellations are matched on task id and the exact request date, which must be
            // yyyy-MM-dd.
            List<SmartSingelCancel> cancelList = cancelService.list(Wrappers.<SmartSingelCancel>lambdaQuery().eq(SmartSingelCancel::getTaskId, smartFillRecodeVO.getTaskId())
                    .eq(SmartSingelCancel::getCancelDate, DateUtil.parse(smartFillRecodeVO.getDate(), "yyyy-MM-dd")));
            List<String> cancelTimeSlot = new ArrayList<>();
            if (cancelList.size()>0){
                cancelTimeSlot = cancelList.stream().map(SmartSingelCancel::getCancelTimeSlot).collect(Collectors.toList());
            }
            List<SmartFillRecodeVO> recodeVOList = baseMapper.getRecodeList(smartFillRecodeVO,timeSlotArr);
            for (int j=0;j<recodeVOList.size();j++){
                SmartFillRecodeVO recodeVO = recodeVOList.get(j);
                // A cancelled slot gets isCancel "1" and keeps its raw content; other rows get "0"
                // and their procico answers converted to display names, as in getOneDetail.
                if (CollectionUtil.isNotEmpty(cancelTimeSlot) && cancelTimeSlot.contains(recodeVO.getTimeSlot())){
                    recodeVO.setIsCancel("1");
                }else {
                    recodeVO.setIsCancel("0");
                    String formConfig = recodeVO.getFormConfig();
                    String formContent = recodeVO.getFormContent();
                    JSONObject jsonContent=new JSONObject();
                    if (StrUtil.isNotBlank(formContent)){
                        jsonContent = JSONObject.parseObject(formContent);
                    }

                    if (StrUtil.isNotBlank(formConfig)){
                        JSONObject jsonObject = JSONObject.parseObject(formConfig);
                        JSONArray column = jsonObject.getJSONArray("column");
                        for (int i = 0; i < column.size(); i++) {
                            JSONObject jsonLabel = column.getJSONObject(i);
                            if (jsonLabel.containsKey("type")){
                                if(jsonLabel.get("type").equals("procico") && Func.isNotEmpty(jsonContent) && jsonContent.containsKey(jsonLabel.get("prop")) && StrUtil.isNotBlank(jsonContent.getString(jsonLabel.getString("prop")))){
                                    String city = BaseCache.getProvinceCityCountyName(jsonContent.getString(jsonLabel.getString("prop")));
                                    jsonContent.put(jsonLabel.getString("prop"), city);
                                    recodeVO.setFormContent(jsonContent.toString());
                                }
                            }
                        }
                    }
                }
            }
            return recodeVOList;
        }

        // A missing task yields null rather than an empty list.
        return null;
    }

    /**
     * 填写日期范围列表获取
     * @param smartFillRecodeVO
     * @return
     */
    @Override
    public List<Map<String, Object>> getDateRangeFilled(SmartFillRecodeVO smartFillRecodeVO) {
        // Reuses the task VO as query parameters: its form version and fill user are overwritten
        // before the mapper call.
        SmartFormTaskVO smartFormTaskVO = taskMapper.getOneDetail(smartFillRecodeVO.getTaskId());
        smartFormTaskVO.setFormVersionId(smartFillRecodeVO.getFormVersionId());
        smartFormTaskVO.setFillUserId(SecureUtil.getUserId());
        // The range ends at the earliest of the task end date, now, and the finish date when set;
        // a task finished before its end date stops at the finish date.
        Date endDate = smartFormTaskVO.getEndDate().before(DateUtil.now()) ? smartFormTaskVO.getEndDate() : DateUtil.now();
        if (Func.isNotEmpty(smartFormTaskVO.getFinishDate())){
            endDate = endDate.before(smartFormTaskVO.getFinishDate()) ? endDate : smartFormTaskVO.getFinishDate();
        }
        smartFormTaskVO.setEndDate(endDate);
        String[] singleDayRange = smartFormTaskVO.getSingleDayRange().split(",");

        // The number of slots per day goes to the query as a string, e.g. three comma-separated
        // slots pass "3".
        List<Map<String, Object>> dateList = baseMapper.getDateRangeFilled(smartFormTaskVO,String.valueOf(singleDayRange.length));
        return dateList;
    }

    @Override
    public R getSmartFormInfo(SmartFormTaskVO smartFormTaskVO) {
        // Counts expected versus submitted fills for one user between beginTime and overTime, and
        // lists slots for which no matching record was found.
        Map map = new HashMap<>();
        smartFormTaskVO.setFillUserId(smartFormTaskVO.getUserId());
        Double totalCount = 0.0;
        Integer isSmartFormTotal = 0;


        List<SmartFormTaskVO> list = new ArrayList<>();
        List<SmartFormTaskVO> list1 = new ArrayList<>();
        // beginTime and overTime must be yyyy-MM-dd HH:mm:ss; they are parsed into the VO's start
        // and end dates for both queries.
        smartFormTaskVO.setStartDate(DateUtil.parse(smartFormTaskVO.getBeginTime(),"yyyy-MM-dd HH:mm:ss"));
        smartFormTaskVO.setEndDate(DateUtil.parse(smartFormTaskVO.getOverTime(),"yyyy-MM-dd HH:mm:ss"));

        // 获取下发的表单信息
        List<SmartFormTaskVO> smartFormTaskVOS = baseMapper.getSmartFormInfo(smartFormTaskVO);
        // 获取已填写的表单信息
        List<SmartFormTaskVO> smartFormRecords = baseMapper.getSmartFormRecords(smartFormTaskVO);

        for (SmartFormTaskVO formTaskVO : smartFormTaskVOS) {
            String startDate = smartFormTaskVO.getBeginTime();
            String endDate = smartFormTaskVO.getOverTime();

            // Each task's counting window is the overlap of its own dates with the requested
            // range; clipped ends become date-only strings.
            if (formTaskVO.getStartDate().after(DateUtil.parse(startDate,"yyyy-MM-dd HH:mm:ss"))){
                startDate = DateUtil.format(formTaskVO.getStartDate(),"yyyy-MM-dd");
            }

            if (formTaskVO.getEndDate().before(DateUtil.parse(endDate,"yyyy-MM-dd HH:mm:ss"))){
                 endDate = DateUtil.format(formTaskVO.getEndDate(),"yyyy-MM-dd");
            }
            // The isTotalCount of each task adds to the submitted total.
            isSmartFormTotal = isSmartFormTotal + formTaskVO.getIsTotalCount();
            String[] split = formTaskVO.getSingleDayRange().split(",");
            if ("1".equals(formTaskVO.getIsEnableCycle())){
                try {
                    // For cycle tasks every date from TutorDateUtil.dateSplit times every slot is
                    // one expected fill: 5 dates and 2 slots add 10 to totalCount and 10 slot
                    // entries with start and end times.
                    List<String> strings = TutorDateUtil.dateSplit( startDate, endDate, formTaskVO.getCycleRule());
                    totalCount += strings.size()*split.length;
                    for (String string : strings) {
                        for (String s : split) {
                            String[] split1 = s.split("~");
                            SmartFormTaskVO smartFormTaskVO1 = Objects.requireNonNull(BeanUtil.copy(formTaskVO, SmartFormTaskVO.class));
                            smartFormTaskVO1.setNoSmartFormDateStart(string.concat(" "+split1[0]));
                            smartFormTaskVO1.setNoSmartFormDateEnd(string.concat(" "+split1[1]));
                            list.add(smartFormTaskVO1);
                        }
                    }

                } catch (Exception e) {
                    // If dateSplit throws, the trace is printed and that task adds nothing to
                    // totalCount or the list.
                    e.printStackTrace();
                }
            }else {
                // A non-cycle task is one expected fill whose slot is the full task start and end
                // time.
                SmartFormTaskVO smartFormTaskVO1 = Objects.requireNonNull(BeanUtil.copy(formTaskVO, SmartFormTaskVO.class));
                smartFormTaskVO1.setNoSmartFormDateStart(DateUtil.format(formTaskVO.getStartDate(),"yyyy-MM-dd HH:mm:ss"));
                smartFormTaskVO1.setNoSmartFormDateEnd(DateUtil.format(formTaskVO.getEndDate(),"yyyy-MM-dd HH:mm:ss"));
                list.add(smartFormTaskVO1);
                    totalCount = totalCount+1;
            }
        }

        // Drops a slot when a record of the same task, cycle mode and start date has a createTime
        // strictly between the slot's start and end; the remaining slots are returned as records.
        list1 = list.stream().filter(new Predicate<SmartFormTaskVO>() {
            @Override
            public boolean test(SmartFormTaskVO smartFormTaskVO1) {
                for (SmartFormTaskVO children : smartFormRecords) {
                    if (smartFormTaskVO1.getId().equals(children.getId())) {
                        // 表单是否启用周期
                        if (smartFormTaskVO1.getIsEnableCycle().equals(children.getIsEnableCycle())){// 任务周期设置不变
                           if (smartFormTaskVO1.getStartDate().equals(children.getStartDate())){//任务有效期开始时间不变
                               if (children.getCreateTime().after(DateUtil.parse(smartFormTaskVO1.getNoSmartFormDateStart(),"yyyy-MM-dd HH:mm:ss")) &&
                               children.getCreateTime().before(DateUtil.parse(smartFormTaskVO1.getNoSmartFormDateEnd(),"yyyy-MM-dd HH:mm:ss"))){
                                   return false;
                               }
                           }
                        }
                    }
                }
                return true;
            }
        }).collect(Collectors.toList());

        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormat df1 = new DecimalFormat("#");
        // totalCount is rounded to an int; e.g. 10 expected and 4 submitted give noSmartFormTotal
        // 6 and smartFormRadio "40%", while 1 of 3 gives "33.33%".
        map.put("totalCount",Integer.valueOf(df1.format(totalCount)));
        map.put("isSmartFormTotal",isSmartFormTotal);
        map.put("noSmartFormTotal",Integer.valueOf(df1.format(totalCount-isSmartFormTotal)));
        map.put("smartFormRadio",totalCount==0.0?"0.00%":df.format(isSmartFormTotal/totalCount*100)+"%");
        map.put("records",list1);
        return R.data(map);
    }

    @Override
    public R getNoFillList(TutorStatisticVO statisticVO) {
        // Wraps the query key in % for a LIKE match.
        if (StrUtil.isNotBlank(statisticVO.getQueryKey())){
            statisticVO.setQueryKey("%"+statisticVO.getQueryKey()+"%");
        }
        Map<String, Object> resultMap = new HashMap<>();
        int noFillNum=0;
        int filledNum=0;
        List<TutorStatisticVO> resultList = new ArrayList<>();

        // Rows carry a task id and a roster id with a completeNum; grouping by task id lets the
        // expected count be computed once per task.
        List<TutorStatisticVO>  list = baseMapper.getNoFillList(statisticVO);
        if (CollectionUtil.isNotEmpty(list)){
            String overTime = statisticVO.getOverTime();
            Map<Long, List<TutorStatisticVO>> taskMap = list.stream().collect(Collectors.groupingBy(TutorStatisticVO::getId));
            for (Map.Entry<Long, List<TutorStatisticVO>> entry : taskMap.entrySet()) {
                List<TutorStatisticVO> taskList = entry.getValue();
                if (CollectionUtil.isNotEmpty(taskList)){
                    //任务周期
                    Date startDate = taskList.get(0).getStartDate();
                    Date endDate = taskList.get(0).getEndDate();
                    String isRepeat = taskList.get(0).getIsRepeat();
                    int count=0;
                    // Repeating tasks count the selected weekdays between the task start and the
                    // earlier of overTime and the task end, then multiply by the number of slots;
                    // any other isRepeat value counts as one fill.
                    if (isRepeat.equals("1")){
                        String startTime = DateUtil.format(startDate, "yyyy-MM-dd")+" 00:00:00";
                        String endTime=DateUtil.parse(overTime,"yyyy-MM-dd").compareTo(endDate)>=0? DateUtil.format(endDate, "yyyy-MM-dd")+" 23:59:59" :overTime+" 23:59:59";
                        Map<String, Integer> weekMap = TutorDateUtil.getCycleRuleDays(startTime, endTime);
                        // repeatRule lists the selected weekday keys comma-separated, matched
                        // against the "0" to "6" keys of weekMap below.
                        List<String> repeatRule = Arrays.asList(taskList.get(0).getRepeatRule().split(","));
                        if (repeatRule.contains("1")){
                            count=count+weekMap.get("1");
                        }
                        if (repeatRule.contains("2")){
                            count=count+weekMap.get("2");
                        }
                        if (repeatRule.contains("3")){
                            count=count+weekMap.get("3");
                        }
                        if (repeatRule.contains("4")){
                            count=count+weekMap.get("4");
                        }
                        if (repeatRule.contains("5")){
                            count=count+weekMap.get("5");
                        }
                        if (repeatRule.contains("6")){
                            count=count+weekMap.get("6");
                        }
                        if (repeatRule.contains("0")){
                            count=count+weekMap.get("0");
                        }
                        // E.g. repeatRule "1,3" with 4 of each weekday in the window and timeSlot
                        // "a,b" gives (4+4)*2=16 expected fills.
                        count = count*taskList.get(0).getTimeSlot().split(",").length;
                    }else {
                        count =1;
                    }
                    int countTime = count;

                    // countTime is an effectively final copy so the lambda can use it; each row's
                    // missing count is expected minus completed, e.g. 16-10=6.
                    taskList.forEach(vo->{
                        vo.setCount(countTime);
                        vo.setNoCompleteNum(countTime-vo.getCompleteNum());
                    });
                }
            }
            // Totals over all rows, taken after every row received its noCompleteNum.
            filledNum = list.stream().mapToInt(obj -> obj.getCompleteNum()).sum();
            noFillNum = list.stream().mapToInt(obj -> obj.getNoCompleteNum()).sum();


            //构造返回数据
            // 获取人员信息未填写的次数
           Map<Long, List<TutorStatisticVO>> noFillMap = list.stream().filter(obj-> obj.getNoCompleteNum()>0).collect(Collectors.groupingBy(TutorStatisticVO::getRosterId));

            // Rows with missing fills are regrouped by person; each person gets one summary row
            // summing missing fills across tasks, with identity and class data from the first row.
            for (Map.Entry<Long, List<TutorStatisticVO>> noEntry : noFillMap.entrySet()) {
                List<TutorStatisticVO> voList = noEntry.getValue();
                int noNum = voList.stream().mapToInt(obj -> obj.getNoCompleteNum()).sum();
                TutorStatisticVO vo = new TutorStatisticVO();
                vo.setRosterName(voList.get(0).getRosterName());
                vo.setRosterNo(voList.get(0).getRosterNo());
                vo.setRosterId(voList.get(0).getRosterId());
                vo.setDeptId(voList.get(0).getDeptId());
                vo.setMajorId(voList.get(0).getMajorId());
                vo.setClassId(voList.get(0).getClassId());
                vo.setDeptName(voList.get(0).getDeptName());
                vo.setMajorName(voList.get(0).getMajorName());
                vo.setClassName(voList.get(0).getClassName());
                vo.setGrade(voList.get(0).getGrade());
                vo.setNoCompleteNum(noNum);
                resultList.add(vo);
            }
            // Persons with the most missing fills come first.
            resultList = resultList.stream().sorted(Comparator.comparing(TutorStatisticVO::getNoCompleteNum).reversed()).collect(Collectors.toList());
        }
        // filledNum and noFillNum stay 0 when the query returns nothing.
        resultMap.put("isSmartFormTotal",filledNum);
        resultMap.put("noSmartFormTotal",noFillNum);
        resultMap.put("noFillList",resultList);

        return R.data(resultMap);
    }


}
