/*
 * Manages the numbered versions of a smart form. Each version carries a validity window that ties
 * it to a task's schedule. submitVersion closes the latest version at the "closest close date"
 * that getCloseDate works out, then saves the new version starting one second later. getCloseDate
 * works from the task's date range, its daily time slots, its weekly cycle rule and any
 * single-slot cancellations, and finds the latest slot that has already started. getFileInForm
 * reads one version's JSON form config and lists its file-type fields.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.excel.utils.RedisCacheUtils;
import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.mapper.SmartFormTaskMapper;
import com.drarara.tutor.mapper.SmartFormVersionMapper;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.service.ISmartSingelCancelService;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.SmartFormVersionVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.lang.time.DateUtils;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *  服务实现类
 *
 */
@Service
@AllArgsConstructor
public class SmartFormVersionServiceImpl extends BasicServiceImpl<SmartFormVersionMapper, SmartFormVersion> implements ISmartFormVersionService {


    /**
     * Source of the per-day slot cancellations that getCloseDate reads.
     */
    private final ISmartSingelCancelService cancelService;

    private final SmartFormTaskMapper taskMapper;

	@Override
	public IPage<SmartFormVersionVO> selectSmartFormVersionPage(IPage<SmartFormVersionVO> page, SmartFormVersionVO smartFormVersion) {
        // Wraps the key in % wildcards for a LIKE match and changes the caller's VO in place.
        if (StrUtil.isNotBlank(smartFormVersion.getQueryKey())) {
            smartFormVersion.setQueryKey("%" + smartFormVersion.getQueryKey() + "%");
        }
        return page.setRecords(baseMapper.selectSmartFormVersionPage(page, smartFormVersion));
	}

    @Override
    public List<SmartFormVersionVO> getList(SmartFormVersionVO smartFormVersionVO) {
        return baseMapper.getList(smartFormVersionVO);
    }

    @Override
    public R deleteByIds(List<Long> ids) {
        // Each id is removed on its own, so one failure does not stop the others. Only the two
        // counts are reported.
        int cntSuccess = 0;
        int cntFail = 0;
        for (Long id : ids) {
            boolean res = this.deleteById(id);
            if (res){
                cntSuccess += 1;
            }else {
                cntFail +=1;
            }
        }
        // The reason text is appended whether or not any deletion failed.
        return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "智能表单版本已被使用，不可删除"));
    }

    @Transactional
    boolean deleteById(Long id){
        return removeById(id);
    }

    @Override
    public R submitVersion(SmartFormVersionVO smartFormVersionVO) {
        // Every version of the form, in no set order. They are sorted below to find the latest.
        List<SmartFormVersion> versionList = list(Wrappers.<SmartFormVersion>lambdaQuery().eq(SmartFormVersion::getFormId,smartFormVersionVO.getFormId()));
        int version = 1;
        String closestDate;
        Date validStartDate;

        if(versionList!=null && versionList.size()>0){
            // Highest formVersion first, so index 0 is the latest version.
            versionList = versionList.stream().sorted(Comparator.comparing(SmartFormVersion::getFormVersion).reversed()).collect(Collectors.toList());
            //得到不生效日期
            Map<String, Object> closeDateMap = this.getCloseDate(smartFormVersionVO.getTaskId());
            closestDate = "";
            validStartDate = DateUtil.now();
            if(Func.isNotEmpty(closeDateMap)){
                // closestTime is a start~end slot, so its end time is joined to the date. For
                // example, the slot 08:00:00~10:00:00 gives the closest date followed by 10:00:00.
                closestDate = closeDateMap.get("closestDate").toString() + " " + closeDateMap.get("closestTime").toString().split("~")[1];
                // Passing -1 to minusSeconds moves the time forward, so the new version starts one
                // second after the old one ends.
                validStartDate = DateUtil.minusSeconds(DateUtil.parse(closestDate,"yyyy-MM-dd HH:mm:ss"),-1);
            }
            //将最新表单版本的失效日期设为最近的不生效日期
            update(Wrappers.<SmartFormVersion>lambdaUpdate().eq(SmartFormVersion::getId,versionList.get(0).getId())
                    .set(SmartFormVersion::getValidEndDate,StrUtil.isNotBlank(closestDate)?DateUtil.parse(closestDate,"yyyy-MM-dd HH:mm:ss"):validStartDate)
                    .set(SmartFormVersion::getUpdateUser, SecureUtil.getUserId())
                    .set(SmartFormVersion::getUpdateTime,DateUtil.now()));
            smartFormVersionVO.setValidStartDate(validStartDate);
            // Clearing the id makes saveOrUpdate insert a new row, numbered one above the latest.
            // For example, a latest version of 3 gives 4.
            smartFormVersionVO.setId(null);
            smartFormVersionVO.setFormVersion(versionList.get(0).getFormVersion()+1);
        }else {
            // First version of the form: it is numbered 1 and valid from now.
            taskMapper.getOneDetail(smartFormVersionVO.getTaskId());
            smartFormVersionVO.setFormVersion(version);
            smartFormVersionVO.setValidStartDate(DateUtil.now());
        }
        boolean isSuccess = saveOrUpdate(smartFormVersionVO);
        //删除redis中缓存的任务模块信息
        String redisKey = "tutor:formTask".concat("taskDetail:").concat(smartFormVersionVO.getTaskId()+"");
        RedisCacheUtils.clearOne(redisKey);

        if(isSuccess){
            Map<String,Long> resultMap = new HashMap<>();
            // The id of the saved row as it stands on the VO after the save, together with its
            // form id.
            resultMap.put("formVersionId",smartFormVersionVO.getId());
            resultMap.put("formId",smartFormVersionVO.getFormId());
            return R.data(resultMap);
        }else {
            return R.status(isSuccess);
        }
    }

    @Override
    public Map<String, Object> getCloseDate(Long taskId) {
        Map<String, Object> resultMap = new HashMap<>();
        //获取任务的日期范围信息
        SmartFormTaskVO smartFormTaskVO = taskMapper.getRangeDateList(taskId);
        // With no range data for the task, the method returns null instead of a map.
        if(smartFormTaskVO ==null || smartFormTaskVO.equals("")){
            return null;
        }
        smartFormTaskVO.setId(taskId);
        resultMap.put("startDate",smartFormTaskVO.getStartDate());

        if(Func.isNotEmpty(smartFormTaskVO.getFinishDate())){
            // When a finish date exists, endDate is the earlier of the planned end and the finish
            // date.
            resultMap.put("endDate",smartFormTaskVO.getEndDate().compareTo(smartFormTaskVO.getFinishDate())>=0?smartFormTaskVO.getFinishDate():smartFormTaskVO.getEndDate());
        }else{
            resultMap.put("endDate",smartFormTaskVO.getEndDate());
        }

        // singleDayRange holds comma-separated start~end slots.
        resultMap.put("timeSlot",smartFormTaskVO.getSingleDayRange().split(","));
        //最近的不生效日期
        String closeDate = DateUtil.format(smartFormTaskVO.getEndDate().compareTo(DateUtil.now())>=0?DateUtil.now(): smartFormTaskVO.getEndDate(), "yyyy-MM-dd");
        String closeTime = "00:00:00~23:59:59";
        //单次任务
        if(smartFormTaskVO.getIsEnableCycle().equals("0")){
            closeDate = DateUtil.format(smartFormTaskVO.getEndDate().compareTo(DateUtil.now())>=0?DateUtil.now(): smartFormTaskVO.getEndDate(), "yyyy-MM-dd");
            closeTime = smartFormTaskVO.getSingleDayRange();
        }
        //周期性任务
        else{
            String cycleRule = smartFormTaskVO.getCycleRule();
            // cycleRule lists weekday numbers. They are compared below with DAY_OF_WEEK - 1, so 0
            // is Sunday and 6 is Saturday.
            String[] cycleRuleArr = cycleRule.split(",");
            Arrays.sort(cycleRuleArr);
            //获取所有定义时间段
            List<String> timeSlotList = Arrays.asList(smartFormTaskVO.getSingleDayRange().split(","));
            //当前已开始的时间段
            List<String> timeList = timeSlotList.stream().filter(s -> DateUtil.parse(DateUtil.format(DateUtil.now(),"yyyy-MM-dd")+" "+s.split("~")[0],"yyyy-MM-dd HH:mm:ss").compareTo(DateUtil.now())<=0).collect(Collectors.toList());
            // timeList holds today's slots whose start time has passed. If none has started yet,
            // the first defined slot is added, so the list is never empty.
            if(CollectionUtil.isEmpty(timeList)){
                timeList.add(timeSlotList.get(0));
            }
            // All cancellations for the task, filtered by date inside the loop.
            List<SmartSingelCancel> cancelList = cancelService.list(Wrappers.<SmartSingelCancel>lambdaQuery().eq(SmartSingelCancel::getTaskId,smartFormTaskVO.getId()));
            Date startDate = smartFormTaskVO.getStartDate();
            // Before the cycle begins, the result is today with the first started slot (or the
            // first defined slot), and no day is scanned.
            if(DateUtil.now().compareTo(startDate)<0){
                closeDate = DateUtil.format(DateUtil.now(), "yyyy-MM-dd");
                closeTime = timeList.get(0);
            }
            //当前日期已经超过周期任务开始日期
            else{
                // The scan starts from the earlier of now and the task's end date.
                Date endDate = DateUtil.now().compareTo(smartFormTaskVO.getEndDate())>=0?smartFormTaskVO.getEndDate():DateUtil.now();
                //获取从当前开始日期到结束的时间天数差
                int days = (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 3600 * 24) + 1);
                // days counts whole 24-hour spans from startDate to the scan end, plus one. For
                // example, a start at midnight three days before now, with now at 10:00, gives 3
                // days 10 hours. That is truncated to 3, so 4 days are scanned, newest first.
                Calendar cal = Calendar.getInstance();
                for (int i = 0; i < days; i++) {
                    //从结束日期开始倒序遍历
                    Date beforeDate = DateUtils.addDays(endDate, -i);
                    String beforeDateStr = DateUtil.format(beforeDate, "yyyy-MM-dd");
                    // Today offers only the slots that have already started. Earlier days offer
                    // all slots.
                    List<String> daySlots = beforeDateStr.equals(DateUtil.format(DateUtil.now(), "yyyy-MM-dd")) ? timeList : timeSlotList;
                    cal.setTime(beforeDate);
                    int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
                    //判断当前日期是不是在定义的周期时间范围内
                    if(Arrays.asList(cycleRuleArr).contains(String.valueOf(weekIndex))){
                        //取得这天的所有取消任务的信息
                        List<SmartSingelCancel> cancelDate = cancelList.stream().filter(obj -> DateUtil.format(obj.getCancelDate(),"yyyy-MM-dd").equals(DateUtil.format(beforeDate, "yyyy-MM-dd"))).collect(Collectors.toList());
                        if(CollectionUtil.isNotEmpty(cancelDate)){
                            //根据前后日期选择离现在最近的不生效时间段 故需重新排序
                            List<String> remainList = new ArrayList<>(daySlots).stream().sorted((o1,o2)->{
                                // Sorts by start time, latest first, so after the removals the
                                // first remaining slot is the latest one not cancelled. The
                                // comparator never returns 0.
                                String beginTime1 = o1.split("~")[0];
                                String beginTime2 = o2.split("~")[0];
                                if (beginTime1.compareTo(beginTime2) < 0) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }).collect(Collectors.toList());
                            // Removes each slot whose exact start~end text equals a cancelled slot
                            // for that day.
                            for (int m = 0;m < cancelDate.size();m++){
                                for (int n = 0;n < daySlots.size();n++){
                                    if(cancelDate.get(m).getCancelTimeSlot().equals(daySlots.get(n))){
                                        remainList.remove(daySlots.get(n));
                                    }
                                }
                            }
                            // If every slot that day is cancelled, the search goes on to the day
                            // before.
                            if(remainList.size()>0){
                                // The latest slot that day that has not been cancelled.
                                closeDate = beforeDateStr;
                                closeTime = remainList.get(0);
                            }else {
                                continue;
                            }
                        }else{
                            // With no cancellations, the greatest slot string is chosen. That is
                            // the latest start when all slots share the same HH:mm:ss~HH:mm:ss
                            // form.
                            closeDate = beforeDateStr;
                            // 已开始的时段中开始最晚的离现在最近
                            closeTime = java.util.Collections.max(daySlots);
                        }
                        // closeDate and closeTime start non-blank, so the loop stops at the first
                        // day, counting back, that is in the cycle and has a slot left. If no day
                        // matches, the defaults are returned.
                        if(StrUtil.isNotBlank(closeDate) && StrUtil.isNotBlank(closeTime)){
                            break;
                        }
                    }
                }

            }
        }
        // The map carries startDate, endDate, timeSlot (an array), closestDate and closestTime.
        resultMap.put("closestDate",closeDate);
        resultMap.put("closestTime",closeTime);
        return resultMap;
    }

    @Override
    public List<Map<String, Object>> getFileInForm(Map<String, Object> map) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        SmartFormVersionVO  paramVO = new SmartFormVersionVO();
        // formId is required. date and timeSlot are read only when both are present.
        paramVO.setFormId(Long.valueOf(map.get("formId").toString()));
        if (map.containsKey("date") && map.containsKey("timeSlot")) {
            // The slot is split at ~, so date plus slot 08:00:00~10:00:00 gives start and end
            // strings ending in 08:00:00 and 10:00:00.
            paramVO.setValidStartDateStr(map.get("date").toString() + " " + map.get("timeSlot").toString().split("~")[0]);
            paramVO.setValidEndDateStr(map.get("date").toString() + " " + map.get("timeSlot").toString().split("~")[1]);
        }

        List<SmartFormVersionVO> versionVOList = baseMapper.getList(paramVO);

        // Only the first version the mapper returns is read. No match gives an empty list.
        if(versionVOList.size()>0){
            SmartFormVersionVO versionVO = versionVOList.get(0);
            if(StrUtil.isNotEmpty(versionVO.getFormConfig())){
                JSONObject jsonObject = JSONObject.parseObject(versionVO.getFormConfig());
                // The column array lists the form's fields. Entries whose type is upload, picture,
                // healthCode or tourCode are returned with their prop and label and the version
                // id.
                JSONArray jsonArray = jsonObject.getJSONArray("column");
                if(Func.isNotEmpty(jsonArray)){
                    String[] typeMatchArr = new String[]{"upload","picture","healthCode","tourCode"};
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject typeLabel = jsonArray.getJSONObject(i);
                        if(typeLabel.containsKey("type") && Arrays.asList(typeMatchArr).contains(typeLabel.getString("type"))){
                            Map<String, Object> typeMap = new HashMap<>();
                            typeMap.put("type",typeLabel.getString("type"));
                            typeMap.put("prop",typeLabel.getString("prop"));
                            typeMap.put("label",typeLabel.getString("label"));
                            typeMap.put("formVersionId",versionVO.getId());
                            resultList.add(typeMap);
                        }
                    }
                }
            }
        }
        return resultList;
    }

}
