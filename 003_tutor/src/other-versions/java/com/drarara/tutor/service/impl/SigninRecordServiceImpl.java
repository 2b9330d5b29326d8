/*
 * Records student sign-ins against timed tasks and answers attendance queries over them, mostly by
 * passing work to the mapper. A sign-in asks the task service for the open time slot. It is
 * rejected when there is no slot or when a record already exists for that task, slot and student
 * today; otherwise it is stamped and saved. Search keys are wrapped in LIKE wildcards before
 * querying. Class statistics first resolve class ids through a remote client chosen by role, and
 * rows with a null id in class record queries stand for students who have not signed in.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.feign.IClassClient;
import com.drarara.basedata.feign.IClassTeacherClient;
import com.drarara.basedata.vo.ClassVO;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.mapper.SigninRecordMapper;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.vo.MessageVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.StatisticsVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class SigninRecordServiceImpl extends BasicServiceImpl<SigninRecordMapper, SigninRecord> implements ISigninRecordService {

    /**
     * Supplies the current slot id for a task during sign-in.
     */
    private ISigninTaskService signinTaskService;

    /**
     * Resolves class ids from department, major and grade for the manager role.
     */
    private IClassClient classClient;

    /**
     * Lists the classes bound to a teacher id for the counsellor role.
     */
    private IClassTeacherClient classTeacherClient;

    @Override
    public R signIn(SigninRecord record) {
        // 校验时间
        Long slotId=signinTaskService.checkTime(record.getTaskId());
        // A null slot id means the task has no sign-in window open right now, so nothing is saved.
        if(slotId==null){
            return R.fail("当前时间不在该任务可签到时间段内，不可签到");
        }
        // 校验重复签到
        boolean res=checkRepeat(record.getTaskId(),slotId,record.getStudentId());
        // The duplicate check runs only after the slot is known, because it is scoped to that
        // slot.
        if(res){
            return R.fail("当前时段已签到，不可重复签到");
        }
        // 业务字段
        record.setSlotId(slotId);
        record.setSigninTime(DateUtil.now());
        record.setOperatorId(SecureUtil.getUserId());
        // A self sign-in carries no change reason, so any value sent by the caller is dropped.
        record.setChangeReason(null);
        // R.status turns the boolean save result into a success or failure response.
        return R.status(save(record));
    }

    @Override
    public Boolean checkRepeat(Long taskId, Long slotId, Long studentId) {
        // 当前日期同一任务同一时段同一人员
        Date curDate=DateUtil.now();
        // Counts records for this task, slot and student whose time lies inside today. For
        // example, a check at 14:00 covers 00:00:00 to 23:59:59.999 of the same day.
        int cnt=count(Wrappers.lambdaQuery(SigninRecord.class).eq(SigninRecord::getTaskId,taskId)
                .eq(SigninRecord::getSlotId,slotId).eq(SigninRecord::getStudentId,studentId)
                .ge(SigninRecord::getSigninTime, cn.hutool.core.date.DateUtil.beginOfDay(curDate))
                .le(SigninRecord::getSigninTime, cn.hutool.core.date.DateUtil.endOfDay(curDate)));
        return cnt>0;
    }

    @Override
    public Integer getCntStatistics(Long taskId,Long slotId,Date date) {
        return baseMapper.getCntSigin(taskId,slotId,date);
    }

    @Override
    public SigninRecord getLatestRecord(Long taskId) {
        return baseMapper.getLatestRecord(taskId);
    }

    @Override
    public List<StatisticsVO> getStatisticsDept(StatisticsVO query) {
        if (StrUtil.isNotBlank(query.getQueryKey())) {
            // A key such as abc becomes %abc% so the mapper can match substrings; blank keys are
            // left as they are.
            query.setQueryKey(StrUtil.format("%{}%",query.getQueryKey()));
        }
        return baseMapper.getStatisticsDept(query);
    }

    @Override
    public List<StatisticsVO> getStatisticsClass(StatisticsVO query) {
        if (StrUtil.isNotBlank(query.getQueryKey())) {
            query.setQueryKey(StrUtil.format("%{}%",query.getQueryKey()));
        }
        List<StatisticsVO> resList=new ArrayList<>();
        List<Long> classIds=new ArrayList<>();
        // 按角色获取班级id
        if("manager".equals(query.getRole())){
            // 通过院系、专业、年级获取所有班级ID
            ClassVO cls=new ClassVO();
            cls.setDeptId(query.getDeptId());
            cls.setMajorId(query.getMajorId());
            cls.setGrade(query.getGrade());
            R<List<Long>> resClass= classClient.getClassIdsByMajorGrade(cls);
            // A failed remote call leaves the class id list empty, which yields an empty result
            // below.
            if(resClass.isSuccess()){
                classIds=resClass.getData();
            }
        }else if("counsellor".equals(query.getRole())){
            Long userId= SecureUtil.getUserId();
            Assert.notNull(userId,"用户身份获取失败");
            // 获取辅导员所管理的班级id
            R<List<com.drarara.basedata.entity.Class>> resClass=classTeacherClient.selectClassListByTeacherId(userId.toString());
            if(resClass.isSuccess()){
                // Only the ids of the counsellor's class entities are kept for the query.
                classIds=resClass.getData().stream().map(item->item.getId()).collect(Collectors.toList());
            }
        }
        // Roles other than manager and counsellor never fill the list, so they also get an empty
        // result here, without any mapper call.
        if(CollUtil.isEmpty(classIds)){
            return resList;
        }
        resList=baseMapper.getStatisticsClass(query,classIds);
        return resList;
    }

    @Override
    public List<String> getDateListByTask(Long taskId) {
        List<String> resList=baseMapper.getDateListByTask(taskId);
        // When the task has no sign-in dates yet, today's date as a yyyy-MM-dd string is added, so
        // the list is not returned empty.
        if(CollUtil.isEmpty(resList)){
            resList.add(cn.hutool.core.date.DateUtil.today());
        }
        return resList;
    }

    @Override
    public Map getRecordByClass(StatisticsVO query) {
        if (StrUtil.isNotBlank(query.getQueryKey())) {
            query.setQueryKey(StrUtil.format("%{}%",query.getQueryKey()));
        }
        Map resMap=new HashMap();
        // No class id filter is given, so only the fields of the query narrow the rows.
        List<SigninRecordVO> recordList=baseMapper.getRecordByClass(query,null);
        // Rows that carry a record id are students who signed in; the rest are split into listNo
        // with their own count.
        List<SigninRecordVO> listAlready=recordList.stream().filter(record->record.getId()!=null)
                .collect(Collectors.toList());
        resMap.put("listAlready",listAlready);
        resMap.put("cntAlready",listAlready.size());
        List<SigninRecordVO> listNo=recordList.stream().filter(record->record.getId()==null)
                .collect(Collectors.toList());
        resMap.put("listNo",listNo);
        resMap.put("cntNo",listNo.size());
        return resMap;
    }

    @Override
    public Boolean changeSign(SigninRecordVO signinRecord) {
        // 获取当前任务当前时间段的签到记录,没有则新增
        SigninRecord record=getOne(Wrappers.lambdaQuery(SigninRecord.class)
                .eq(SigninRecord::getTaskId,signinRecord.getTaskId())
                .eq(SigninRecord::getSlotId,signinRecord.getSlotId())
                .eq(SigninRecord::getStudentId,signinRecord.getStudentId())
                .like(SigninRecord::getSigninTime,signinRecord.getDate()));
        // With no matching record for that date, a new one is built for the task, slot and
        // student.
        if(record==null){
            record=new SigninRecord();
            record.setTaskId(signinRecord.getTaskId());
            record.setSlotId(signinRecord.getSlotId());
            record.setStudentId(signinRecord.getStudentId());
        }
        record.setChangeReason(signinRecord.getChangeReason());
        record.setOperatorId(SecureUtil.getUserId());
        // parseDate gives midnight of the given day, so a corrected record carries the date with
        // no time of day.
        record.setSigninTime(cn.hutool.core.date.DateUtil.parseDate(signinRecord.getDate()));
        // Inserts the new record or updates the found one, depending on whether it has an id.
        return saveOrUpdate(record);
    }

    @Override
    public List<String> getStudentNoListByClass(MessageVO message) {
        StatisticsVO query=new StatisticsVO();
        query.setTaskId(message.getTaskId());
        query.setDate(message.getDate());
        query.setSlotId(message.getSlotId());
        query.setSetId(message.getSetId());
        // Reuses the class record query limited to the message's classes; only students without a
        // record give their student numbers.
        List<SigninRecordVO> recordList=baseMapper.getRecordByClass(query,message.getClassIds());
        List<String> stringList=recordList.stream().filter(record->record.getId()==null)
                .map(record->record.getStudentNo()).collect(Collectors.toList());
        return stringList;
    }

    @Override
    public Map getCntStatExecutor(Long setId) {
        return baseMapper.getCntStatExecutor(setId);
    }

    @Override
    public List<String> getUnExecutedListByTask(Long taskId) {
        return baseMapper.getUnExecutedListByTask(taskId);
    }

    @Override
    public List<SigninRecordVO> getRecordList(Long studentId,Long taskId,String month) {
        List<SigninRecordVO> resList=new ArrayList<>();
        // With no month given, the first month from getMonthList becomes the default. If the
        // student has no months for this task, an empty list is returned.
        if(StrUtil.isBlank(month)){
            // 获取该学生此任务签到的月份列表，若不为空，则取列表首个月份作为默认月份，若为空，则直接返回空列表
            List<String> monthList=getMonthList(studentId,taskId);
            if(CollUtil.isEmpty(monthList)){
                return resList;
            }
            month=monthList.get(0);
        }
        resList=baseMapper.getRecordList(studentId,taskId,month);
        return resList;
    }

    @Override
    public List<String> getMonthList(Long studentId, Long taskId) {
        return baseMapper.getMonthList(studentId,taskId);
    }
}
