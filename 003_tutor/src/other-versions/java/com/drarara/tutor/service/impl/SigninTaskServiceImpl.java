/*
 * Manages sign-in tasks: saving a task with its time slots, publishing, closing and deleting it,
 * and listing task pages with sign-in counts for tutors, creators and students. checkTime and
 * checkDate decide whether a task is active at a moment, using the task's date range, a repeat
 * rule of comma-joined weekday digits, and slot times compared as "HH:mm:ss" strings. Counts come
 * from the sign-in record service and, for roster size, from the remote personnel set client.
 * Saving normalises dates and rule strings first, and checkTime and checkDate depend on that
 * normalised form.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.feign.IPersonnelSetClient;
import com.drarara.tutor.entity.SigninQuestion;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.mapper.SigninTaskMapper;
import com.drarara.tutor.service.ISigninQuestionService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.SigninTaskVO;
import com.drarara.tutor.vo.SigninTimeslotVO;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.BeanUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class SigninTaskServiceImpl extends BasicServiceImpl<SigninTaskMapper, SigninTask> implements ISigninTaskService {

    @Autowired
    private ISigninTimeslotService signinTimeslotService;

    @Autowired
    private IPersonnelSetClient personnelSetClient;

    /**
     * Lazy injection supplies a proxy, so the record service bean is only resolved on its first
     * call.
     */
    @Lazy
    @Autowired
    private ISigninRecordService signinRecordService;

    @Lazy
    @Autowired
    private ISigninQuestionService signinQuestionService;

    @Override
    public SigninTaskVO getTaskDetail(QueryWrapper<SigninTask> queryWrapper) {
        // Returns null when no row matches, and otherwise fills slots, split rule lists and counts
        // onto a copy.
        SigninTask detail = getOne(queryWrapper);
        if(detail==null){
            return null;
        }
        SigninTaskVO vo= BeanUtil.copyProperties(detail,SigninTaskVO.class);
        vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
        vo.setMsgRemindModeList(StrUtil.split(vo.getMsgRemindMode(),","));
        vo.setRepeatRuleList(StrUtil.split(vo.getRepeatRule(),","));
        return getCntStatistics(vo);
    }

    /**
     * vo获取对应的统计信息
     */
    private SigninTaskVO getCntStatistics(SigninTaskVO vo){
        // 判断签到任务类型
        if("1".equals(vo.getTaskType())||"2".equals(vo.getTaskType())){
            // 获取执行人统计信息
            Map executorCnt=signinRecordService.getCntStatExecutor(vo.getExecutorSetId());
            // Only task types "1" and "2" get executor counts, and a missing key in the returned
            // map makes toString throw.
            vo.setCntExecutorTotal(Integer.valueOf(executorCnt.get("CNT_EXECUTOR_TOTAL").toString()));
            vo.setCntExecutorAlready(Integer.valueOf(executorCnt.get("CNT_EXECUTOR_ALREADY").toString()));
        }
        // The latest record decides which slot and date the signed-in count refers to.
        SigninRecord record=signinRecordService.getLatestRecord(vo.getId());
        // 获取人员数量统计
        R<Integer> resCnt=personnelSetClient.getCntBySetId(vo.getRosterSetId());
        // A failed remote call gives a roster total of 0 instead of an error.
        if(resCnt.isSuccess()){
            vo.setCntRosterTotal(resCnt.getData());
        }else{
            vo.setCntRosterTotal(0);
        }
        // Without any record the signed-in count is 0 and the current slot and date are left
        // unset.
        if (record == null) {
            vo.setCntRosterAlready(0);
            return vo;
        }
        // 依据最近签到记录统计任务签到人员数量
        int cntSigin=signinRecordService.getCntStatistics(vo.getId(),record.getSlotId(),record.getSigninTime());
        vo.setCntRosterAlready(cntSigin);
        vo.setCurrentSlotId(record.getSlotId());
        vo.setCurrentDate(record.getSigninTime());
        return vo;
    }

    @Override
    public IPage<SigninTaskVO> selectSigninTaskPage(IPage<SigninTaskVO> page, SigninTaskVO task,Boolean isTutor) {
        // The key is wrapped in % so it matches anywhere in the searched text.
        if (StrUtil.isNotBlank(task.getQueryKey())) {
            task.setQueryKey("%"+task.getQueryKey()+"%");
        }
        // 设置用户身份
        Long userId= SecureUtil.getUserId();
        // Throws IllegalArgumentException when no user is logged in.
        Assert.notNull(userId,"用户身份获取失败");
        // Tutors see tasks where they are the teacher, and everyone else sees only type "1" tasks
        // they created; a null isTutor throws on unboxing.
        if(isTutor){
            task.setTeacherId(userId);
            task.setCreateUser(null);
        }else{
            task.setTeacherId(null);
            task.setCreateUser(userId);
            // 只能查询类型为1的任务
            task.setTaskType("1");
        }
        List<SigninTaskVO> resList=baseMapper.selectSigninTaskPage(page,task);
        // getCntStatistics writes into each item and returns the same object, so the records are
        // filled in place.
        resList.forEach(item->item=getCntStatistics(item));
        return page.setRecords(resList);
    }

    @Override
    public IPage<SigninTaskVO> getSigninTasksByStudentId(IPage<SigninTaskVO> page, SigninTaskVO task) {
        // 根据学生Id查询有签到权限的签到任务
        // 设置用户身份
        Long userId= SecureUtil.getUserId();
        Assert.notNull(userId,"学生身份获取失败");
        task.setStudentId(userId);
        if (StrUtil.isNotBlank(task.getQueryKey())) {
            task.setQueryKey("%"+task.getQueryKey()+"%");
        }
        List<SigninTaskVO> resList=baseMapper.selectSigninTaskPage(page,task);
        resList.forEach(vo->{
            // 获取签到任务时间段
            vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
            // 当前时间是否可签到
            Long slotId=checkTime(vo.getId());
            if(slotId==null){
                vo.setCanSignIn(false);
                vo.setIsSignIn(false);
            }else{
                vo.setCanSignIn(true);
                // 是否已签到
                vo.setIsSignIn(signinRecordService.checkRepeat(vo.getId(),slotId,userId));
            }
        });
        return page.setRecords(resList);
    }

    /**
     * 判断已排序的签到时间段是否有交叉现象
     */
    private boolean checkCross(List<SigninTimeslotVO> slots){
        // The list must already be sorted by start time, because only neighbours are compared.
        boolean res=false;
        for(int i=0;i<slots.size()-1;i++){
            // Touching slots count as overlapping: 08:00:00~10:00:00 followed by 10:00:00~12:00:00
            // gives "10:00:00" <= "10:00:00" and fails the save.
            if(StrUtil.compare(slots.get(i+1).getStartTime(),slots.get(i).getEndTime(),true)<=0){
                // 后一个开始时间不晚于前一个结束时间，存在交叉
                res=true;
                break;
            }
        }
        return res;
    }

    @Override
    @Transactional
    public R saveOrUpdateTask(SigninTaskVO task) {
        // 确认时间段没有交叉
        List<SigninTimeslotVO> slots=task.getTimeSlots().stream().
                sorted(Comparator.comparing(SigninTimeslot::getStartTime)).collect(Collectors.toList());
        // Sorting by start first lets checkCross find any overlap by comparing neighbours only.
        boolean resCross=checkCross(slots);
        if(resCross){
            return R.fail("签到时间段可能存在交叉重复，请确认！");
        }
        // 根据签到任务时间转换时间节点
        task.setStartDate(DateUtil.beginOfDay(task.getStartDate()));
        task.setEndDate(DateUtil.endOfDay(task.getEndDate()));
        // 根据是否重复重置重复规则
        if("0".equals(task.getIsRepeat())){
            // 不重复，置空
            task.setRepeatRule("");
        }else{
            // 重复字段排序
            Arrays.sort(task.getRepeatRuleList());
            // The rule list is sorted before joining, so ["5","1","3"] is stored as "1,3,5".
            task.setRepeatRule(ArrayUtil.join(task.getRepeatRuleList(),","));
        }
        // 设置提醒方式字符串
        task.setMsgRemindMode(ArrayUtil.join(task.getMsgRemindModeList(),","));
        // 判断是否立即发布，设置发布时间字段
        if("1".equals(task.getIsImmediate())){
            // 立即发布
            task.setPublishTime(org.springblade.core.tool.utils.DateUtil.now());
        }
        // 编辑时沿用已有集合ID
        SigninTask old=task.getId()==null?null:getById(task.getId());
        // When editing, the stored set ids replace whatever the request sent, so existing rosters
        // and executor sets stay linked.
        if(old!=null){
            task.setRosterSetId(old.getRosterSetId());
            task.setExecutorSetId(old.getExecutorSetId());
        }
        // 类型3只生成人员集合ID
        if("3".equals(task.getTaskType())){
            // Type "3" only gets a roster set id, types "1" and "2" get both ids, and other types
            // get none.
            if(task.getRosterSetId()==null){
                task.setRosterSetId(IdWorker.getId());
            }
        }else if("1".equals(task.getTaskType())||"2".equals(task.getTaskType())){
            // 生成执行人集合ID与人员集合ID
            if(task.getExecutorSetId()==null){
                task.setExecutorSetId(IdWorker.getId());
            }
            if(task.getRosterSetId()==null){
                task.setRosterSetId(IdWorker.getId());
            }
        }
        // 保存签到任务
        boolean res=saveOrUpdate(task);
        // Marking the transaction rollback-only undoes the work while still returning a failure R
        // instead of throwing.
        if(!res){
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("签到任务保存失败");
        }
        // 保存时间段
        res=signinTimeslotService.saveSlots(task.getId(),task.getTimeSlots());
        if(!res){
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("任务时段保存失败");
        }
        return R.status(true);
    }

    @Override
    public R publish(Long taskId, boolean type) {
        SigninTask task=getById(taskId);
        if (task==null) {
            return R.fail("指定签到任务不存在，请确认！");
        }
        // true stamps the current time as the publish time, and false clears the column with a
        // literal SQL fragment.
        if (type) {
            // 发布
            return R.status(update(Wrappers.lambdaUpdate(SigninTask.class)
                    .eq(SigninTask::getId,taskId)
                    .set(SigninTask::getPublishTime,org.springblade.core.tool.utils.DateUtil.now())));
        }else{
            // 取消发布
            return R.status(update(Wrappers.lambdaUpdate(SigninTask.class)
                    .eq(SigninTask::getId,taskId)
                    .setSql("PUBLISH_TIME = NULL")));
        }
    }

    @Override
    public R closeTask(Long taskId) {
        SigninTask task=getById(taskId);
        if (task==null) {
            return R.fail("指定签到任务不存在，请确认！");
        }
        // Setting the end date to now makes checkTime return null from then on.
        task.setEndDate(org.springblade.core.tool.utils.DateUtil.now());
        return R.status(updateById(task));
    }

    @Override
    public Long checkTime(Long taskId) {
        // 校验时间
        SigninTask task=getById(taskId);
        if(task==null){
            return null;
        }
        Date now=new Date();
        // A missing task or a time outside the start and end dates gives null.
        if(now.before(task.getStartDate())||now.after(task.getEndDate())){
            // 当前时间不在任务时间范围内
            return null;
        }else if("1".equals(task.getIsRepeat())&&StrUtil.isNotBlank(task.getRepeatRule())){
            // 重复类任务且已设置有重复规则
            int dayOfWeek=DateUtil.thisDayOfWeek()-1;
            if(!task.getRepeatRule().contains(String.valueOf(dayOfWeek))){
                // 当前日期不在重复范围内
                return null;
            }
        }
        List<SigninTimeslot> slots=signinTimeslotService.list(Wrappers.lambdaQuery(SigninTimeslot.class)
                .eq(SigninTimeslot::getTaskId,taskId).orderByAsc(SigninTimeslot::getStartTime));
        // Slot bounds are compared as "HH:mm:ss" strings, inclusive at both ends, and the
        // earliest-starting slot that contains now wins.
        String current=DateUtil.formatTime(new Date());
        Long slotId=null;
        for(SigninTimeslot slot:slots){
            if(StrUtil.compare(current,slot.getStartTime(),true)>=0
                    && StrUtil.compare(current,slot.getEndTime(),true)<=0){
                // 当前时间在时间段内
                slotId=slot.getId();
                break;
            }
        }
        return slotId;
    }

    @Override
    public Boolean checkDate(SigninTask task, Date date) {
        if (date.before(task.getStartDate())||date.after(task.getEndDate())) {
            // 超出任务循环执行范围
            return false;
        }
        // Repeating tasks with a rule need the date's weekday in the rule, using the same 0 for
        // Sunday mapping.
        if ("1".equals(task.getIsRepeat())&&StrUtil.isNotBlank(task.getRepeatRule())) {
            // 获取观察日期是星期几
            int dayOfWeek=DateUtil.dayOfWeek(date)-1;
            if(!task.getRepeatRule().contains(String.valueOf(dayOfWeek))){
                // 当前日期不在重复范围内
                return false;
            }
        }else{
            //非重复事件，判定是否为开始日期
            if(date.compareTo(task.getStartDate())!=0){
                return false;
            }
        }
        return true;
    }

    @Override
    public R removeTasks(List<Long> idList) {
        int cntSuccess=0;
        int cntFail=0;
        // Each id is removed on its own, so one refusal does not stop the rest.
        for(Long taskId:idList){
            boolean res=removeTask(taskId);
            if(res){
                cntSuccess++;
            }else{
                cntFail++;
            }
        }
        // The reason text is always appended, even when nothing failed.
        return R.success(StrUtil.format("删除成功，删除{}条，失败{}条 ({})",cntSuccess,cntFail,"已有签到数据，不可删除"));
    }

    private boolean removeTask(Long taskId){
        int cnt=signinRecordService.count(Wrappers.lambdaQuery(SigninRecord.class)
                .eq(SigninRecord::getTaskId,taskId));
        // Any sign-in record for the task blocks deletion.
        if(cnt>0){
            // 已存在签到数据，不可删除
            return false;
        }
        // 删除时段
        signinTimeslotService.remove(Wrappers.lambdaQuery(SigninTimeslot.class)
                .eq(SigninTimeslot::getTaskId,taskId));
        // 删除任务题目
        signinQuestionService.remove(Wrappers.lambdaQuery(SigninQuestion.class)
                .eq(SigninQuestion::getTaskId,taskId));
        // Slots and questions are removed before the task row, and the result reflects only the
        // task removal.
        return removeById(taskId);
    }
}
