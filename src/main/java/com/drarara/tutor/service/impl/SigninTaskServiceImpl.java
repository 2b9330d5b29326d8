/*
 * Manages sign-in tasks: it loads a task through a cache, adds its time slots, staff and sign-in
 * counts, and pages task lists for the current user by their role in each task. It also saves a
 * task together with its slots, publishes, closes and deletes tasks, and checks whether a moment
 * or date falls inside a task's sign-in window. QR-code keys are issued through Redis, and
 * identity and contact lookups serve the client. The cache region "tutor:signin:task" is read by
 * getOneById and cleared by publish and closeTask. Any count or slot calculation needs the task's
 * time slots to be loaded first.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.entity.SigninQuestion;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.mapper.SigninTaskMapper;
import com.drarara.tutor.service.IClassroomSigninTaskService;
import com.drarara.tutor.service.ISigninQuestionService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninStaffService;
import com.drarara.tutor.service.ISigninTaskService;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.SigninTaskVO;
import com.drarara.tutor.vo.SigninTimeslotVO;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.redis.cache.BladeRedis;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.StringUtil;
import org.springblade.system.cache.ParamCache;
import org.springblade.system.util.RedisCacheUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 签到任务Service实现
 */
@Service
public class SigninTaskServiceImpl extends BasicServiceImpl<SigninTaskMapper, SigninTask> implements ISigninTaskService {

    private static final Logger log = LoggerFactory.getLogger(SigninTaskServiceImpl.class);

    /**
     * A lazy proxy is injected here, so the real bean is looked up on first use rather than when
     * this service is built; the staff service below is injected directly.
     */
    @Lazy
    @Autowired
    private ISigninTimeslotService signinTimeslotService;

    @Lazy
    @Autowired
    private ISigninRecordService signinRecordService;

    @Lazy
    @Autowired
    private ISigninQuestionService signinQuestionService;

    @Autowired
    private ISigninStaffService signinStaffService;

    @Lazy
    @Autowired
    private IClassroomSigninTaskService classroomSigninTaskService;

    /**
     * 获取签到任务详情
     *
     * @param queryWrapper 任务信息
     * @return 签到任务VO，含统计数
     */
    @Override
    public SigninTaskVO getTaskDetail(QueryWrapper<SigninTask> queryWrapper) {
        // Only the id of the wrapper's entity is used; any other conditions in the wrapper are
        // ignored, and a wrapper without an entity fails the assertion with
        // IllegalArgumentException.
        SigninTask queryTask = queryWrapper.getEntity();
        Assert.notNull(queryTask, "查询参数不能为空");

        SigninTaskVO vo = getOneById(queryTask.getId());
        if (vo == null) {
            return null;
        }

        // 时间段
        vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
        // The stored comma-joined strings are split into lists for the client; saveOrUpdateTask
        // joins the lists back into strings before saving.
        vo.setMsgRemindModeList(StrUtil.split(vo.getMsgRemindMode(), ","));
        vo.setRepeatRuleList(StrUtil.split(vo.getRepeatRule(), ","));

        // 赋值特定人员名称
        vo.setStaffList(signinStaffService.getStaffByTaskId(vo.getId()));

        // 赋值统计
        return getCntStatistics(vo);
    }

    /**
     * 通过id获取签到任务（带缓存）
     *
     * @param taskId 任务id
     * @return SigninTask
     */
    @Override
    public SigninTaskVO getOneById(Long taskId) {
        // The loader runs only on a cache miss, and the result is kept under the key "id:" plus
        // the task id; publish and closeTask clear the whole region, not just this entry.
        SigninTaskVO task = CacheUtil.get("tutor:signin:task", "id:", taskId,
            () -> baseMapper.getDetailById(taskId));

        if (task != null) {
            // Widening the start to 00:00:00 makes the before check in checkTime and checkDate cover
            // the whole first day. The end date is kept as stored: saving stores it at the end of its
            // day, and a close moves it to the moment of closing.
            task.setStartDate(DateUtil.beginOfDay(task.getStartDate()));
        }
        return task;
    }

    // 赋值统计数
    private SigninTaskVO getCntStatistics(SigninTaskVO vo) {
        // 填充时间段
        if (Func.isEmpty(vo.getTimeSlots())) {
            // getTaskDetail has already filled the slots, but page rows arrive without them, and
            // getCurrentDate reads the last slot.
            vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
        }

        // 若是执行人，获取统计的已执行任务数和总任务数
        getCntExecute(vo);
        // 获取最新的冗余字段（当前日期，当前时间段id）,并获取统计的已签数和总人数
        getCntRoster(vo);
        return vo;
    }

    // 判断是否为执行人，并填充已执行数和总执行数
    private SigninTaskVO getCntExecute(SigninTaskVO vo) {
        // Both counts start at zero, so tasks of other types and non-creators report 0 executors.
        vo.setCntExecutorTotal(0);
        vo.setCntExecutorAlready(0);
        // Only type "1" tasks have executors; saveOrUpdateTask creates an executor set id only for
        // that type.
        if (!Func.equals("1", vo.getTaskType())) {
            return vo;
        }

        if (vo.getCreateUser().equals(AuthUtil.getUserId())) {
            // 创建人，获取已执行总数和执行总数
            Map executorCnt = signinRecordService.getCntStatExecutor(vo.getExecutorSetId(), vo.getRosterSetId());
            // The map values are turned into strings and parsed, so the query must return numeric
            // values under exactly these keys.
            vo.setCntExecutorTotal(Integer.valueOf(executorCnt.get("CNT_EXECUTOR_TOTAL").toString()));
            vo.setCntExecutorAlready(Integer.valueOf(executorCnt.get("CNT_EXECUTOR_ALREADY").toString()));
            vo.setIsCreator(true);
        } else {
            // 是否执行过此签到任务
            Integer cnt = signinRecordService.getCntExecuted(vo.getRosterSetId(), AuthUtil.getUserId());
            // The executed flag is set only for non-creators; creators get isCreator instead.
            vo.setIsExecute(cnt > 0 ? "1" : "0");
        }
        return vo;
    }

    // 获取最新的冗余字段（当前日期，当前时间段id）,并重新获取已签数和总数
    private SigninTaskVO getCntRoster(SigninTaskVO vo) {
        vo.setCntRosterAlready(0);
        vo.setCntRosterTotal(0);
        // If either the current date or the current slot id is missing, both are recomputed
        // together, so they always describe the same slot.
        if (Func.hasEmpty(vo.getCurrentDate(), vo.getCurrentSlotId())) {
            // 赋值当前日期和当前时间段id
            getCurrentDate(vo);
        }

        // 判断是否创建者，赋值已签到和总人数
        Map rosterCnt = new HashMap();
        if (vo.getCreateUser().equals(AuthUtil.getUserId())) {
            // The creator's query passes null as the last argument, while every other user passes
            // their own id.
            rosterCnt = signinRecordService.getCntStatistics(vo.getId(), vo.getCurrentSlotId(), vo.getCurrentDate(), vo.getRosterSetId(), null);
        } else {
            // 填充已签到数和总人数
            rosterCnt = signinRecordService.getCntStatistics(vo.getId(), vo.getCurrentSlotId(), vo.getCurrentDate(), vo.getRosterSetId(), AuthUtil.getUserId());
        }

        vo.setCntRosterTotal(Integer.valueOf(rosterCnt.get("CNT_ROSTER_TOTAL").toString()));
        vo.setCntRosterAlready(Integer.valueOf(rosterCnt.get("CNT_ROSTER_ALREADY").toString()));
        return vo;
    }

    // 赋任务表当前日期和当前时间段
    private SigninTaskVO getCurrentDate(SigninTaskVO signinTaskVO) {
        Date date = DateUtil.date();
        List<SigninTimeslotVO> timeSlotList = signinTaskVO.getTimeSlots();
        // The slot list must not be empty; the id of its last entry is used whenever no slot of
        // the current day is chosen.
        Long endTimeSlotId = timeSlotList.get(timeSlotList.size() - 1).getId();
        // 如果任务截止时间小于当前时间,则取任务截止时间点, 否则取当前系统时间
        Date endDate = date.compareTo(signinTaskVO.getEndDate()) > 0 ? signinTaskVO.getEndDate() : date;

        // 判断是否周期执行
        if (signinTaskVO.getIsRepeat() != null && signinTaskVO.getIsRepeat().equals("1")) {
            // 获取最近符合规则的日期，若今天符合，则返回今天，否则是按任务计划的最后一天，以此类推
            String currentDateStr = getRuleDate(signinTaskVO.getStartDate(), endDate, signinTaskVO.getRepeatRule());
            // Parsing the yyyy-MM-dd string gives that day at midnight, which the equality test
            // below relies on.
            signinTaskVO.setCurrentDate(DateUtil.parseDate(currentDateStr));
        } else {
            // A one-off task always points at its start day, with the time cut off by formatting
            // and parsing.
            signinTaskVO.setCurrentDate(DateUtil.parseDate(DateUtil.formatDate(signinTaskVO.getStartDate())));
        }

        // 判断是否为当前日期
        Date currentDate = DateUtil.parseDate(DateUtil.formatDate(date));
        // Only when the chosen day is today does the time of day decide the slot; any earlier day
        // uses the last slot.
        if (signinTaskVO.getCurrentDate().compareTo(currentDate) == 0) {
            // 为当前日期，找到最近的一个时间段，时间小于当前时间的
            timeSlotList = timeSlotList.stream().filter(obj -> {
                // Times are compared as HH:mm:ss strings, which sort correctly because they have a
                // fixed width. With slots starting at 08:00 and 14:00 and the time now 10:30, only
                // the 08:00 slot remains, so it is chosen.
                return obj.getStartTime().compareTo(DateUtil.formatTime(date)) < 0;

            }).collect(Collectors.toList());
            int size = timeSlotList.size();
            if (size == 0) {
                // 当天所有的时间段还未到，取最近的符合规则的日期，时间段id取末尾id
                String currDateStr = getRuleDate(signinTaskVO.getStartDate(), DateUtil.offsetDay(currentDate, -1), signinTaskVO.getRepeatRule());
                signinTaskVO.setCurrentDate(DateUtil.parseDate(currDateStr));
                signinTaskVO.setCurrentSlotId(endTimeSlotId);
            } else {
                // 取最末尾时间段id
                signinTaskVO.setCurrentSlotId(timeSlotList.get(size - 1).getId());
            }
        } else {
            // 取最后的时间段id
            signinTaskVO.setCurrentSlotId(endTimeSlotId);
        }
        return signinTaskVO;
    }

    // 获取最近符合规则的日期，若今天符合，则返回今天，否则是按任务计划的最后一天
    private String getRuleDate(Date startDate, Date endDate, String repeatRule) {
        // The search walks backward one day at a time from endDate and stops when a weekday in the
        // rule matches, when it passes startDate, or after 8 tries. Example: endDate is a
        // Wednesday (3) and the rule is "1,5", so Wednesday and Tuesday fail and Monday is
        // returned.
        Date forDate = endDate;
        Calendar calendar = Calendar.getInstance();  // 日历对象
        calendar.setTime(forDate);       // 设置当前日期
        String[] repeatRuleStr = null;
        if (repeatRule != null) {
            repeatRuleStr = repeatRule.split(",");  // 星期几字符串数组
        }
        int hasRepeatRule = 8;   // 最多循环8次，不能无限循环
        // startDate is midnight, while endDate may carry a time of day, so the start day itself is
        // still tested.
        while (forDate.compareTo(startDate) >= 0 && hasRepeatRule > 0) {
            // Calendar counts Sunday as 1, so subtracting one numbers the days 0 (Sunday) to 6
            // (Saturday), the same numbering checkTime and checkDate use.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;  // 获取星期几

            if (repeatRuleStr != null && Arrays.asList(repeatRuleStr).contains(String.valueOf(weekDay))) {
                return DateUtil.formatDate(calendar.getTime());          // 日期格式化
            }
            calendar.add(Calendar.DATE, -1);                             // 天数减一
            forDate = calendar.getTime();
            hasRepeatRule--;
        }

        // 最近的未开始
        return DateUtil.formatDate(startDate);
    }

    /**
     * 返回列表数据列表
     *
     * @param page 分页对象
     * @param task 任务信息
     * @return 签到列表信息
     */
    private List<SigninTaskVO> getPageList(IPage<SigninTaskVO> page, SigninTaskVO task) {
        Assert.notBlank(task.getTaskStatus(), "任务状态不能为空");

        // 模糊查询
        if (StrUtil.isNotBlank(task.getQueryKey())) {
            // The key is wrapped in % so that the mapper can use it as a LIKE pattern for a
            // partial match.
            task.setQueryKey("%" + task.getQueryKey() + "%");
        }

        // Any ids sent by the client are cleared, so that only the filter chosen by the switch
        // below applies.
        task.setRosterId(null);
        task.setCreateUser(null);
        task.setExecutorId(null);
        task.setStaffId(null);

        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败");

        // A null ascription makes the string switch throw NullPointerException before the default
        // branch is reached.
        switch (task.getTaskAscription()) {
            case "created":
                // 我创建的
                task.setCreateUser(userId);
                break;

            case "assigned":
                // 我执行的
                task.setExecutorId(userId);
                break;

            case "signed":
                // 我签到的
                task.setRosterId(userId);
                break;

            case "staffed":
                // 任课老师
                task.setStaffId(userId);
                break;

            default:
                throw new ServiceException("任务归属有误，请确认");
        }

        // Created and assigned lists always sort by creation time, newest first.
        String sortType = "createTimeDesc";
        if ("signed".equals(task.getTaskAscription()) || "staffed".equals(task.getTaskAscription())) {
            // 我签到的和任课老师时，任务状态为9按截止时间正序，否则按截止时间倒序
            if ("9".equals(task.getTaskStatus())) {
                sortType = "endTimeAsc";
            } else {
                sortType = "endTimeDesc";
            }
        }

        // The mapper applies the paging to the query; callers put the returned list into the page
        // themselves.
        return baseMapper.selectSigninTaskPage(page, task, sortType);
    }

    /**
     * 获取签到任务列表
     *
     * @param page 分页对象
     * @param task 任务信息
     * @return 查询列表数据
     */
    @Override
    public IPage<SigninTaskVO> getTaskPage(IPage<SigninTaskVO> page, SigninTaskVO task) {
        // Every row then runs several count queries through getCntStatistics, so the cost grows
        // with the page size.
        List<SigninTaskVO> resList = getPageList(page, task);

        // 填充时间段
        resList.stream().forEach(item -> {
            // 填充统计数（当前日期和当前时间段也更新，若是执行人也要判断）
            getCntStatistics(item);
        });

        return page.setRecords(resList);
    }

    /**
     * 获取我的签到任务列表
     *
     * @param page 分页对象
     * @param task 任务信息
     * @return 查询列表数据
     */
    @Override
    public IPage<SigninTaskVO> getMyTasksPage(IPage<SigninTaskVO> page, SigninTaskVO task) {
        List<SigninTaskVO> resList = getPageList(page, task);
        Long userId = AuthUtil.getUserId();

        List<SigninTaskVO> myList = new ArrayList<>();
        // 填充已签到
        if (CollUtil.isNotEmpty(resList)) {
            resList.forEach(vo -> {
                // 判断随机状态任务是否是当天
                if (Objects.equals("2", vo.getSelectPersonType()) && !Objects.equals(vo.getHandleDate(), LocalDate.now().toString())) {
                    log.info("【随机任务】该生实际签到日期 = {}", vo.getHandleDate());
                    // Returning here skips only this row, so the page can hold fewer records than
                    // its size while the page total is unchanged.
                    return;
                }

                // 填充时间段
                vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));

                // 判断时间范围是否在其中
                Long slotId;
                // String.valueOf turns a null flag into "null", which is not "0", so a missing
                // flag goes to the classroom check.
                if ("0".equals(String.valueOf(vo.getIsClassroomSignin()))) {
                    slotId = checkTime(vo.getId());
                } else {
                    slotId = classroomSigninTaskService.checkTime(vo.getId());
                }
                // All three flags default to false, so rows outside a sign-in slot report that
                // sign-in is not possible.
                vo.setCanSignIn(false);
                vo.setIsSignIn(false);
                vo.setIsCancelled(false);
                if (slotId != null) {
                    vo.setCanSignIn(true);

                    // 判断是否已签到
                    vo.setIsSignIn(signinRecordService.checkRepeat(vo.getId(), slotId, userId));
                    // 判断是否已取消签到
                    if ("0".equals(String.valueOf(vo.getIsClassroomSignin()))) {
                        // The cancel check runs only for tasks that are not classroom tasks, and
                        // it is told whether the list is the staffed view.
                        vo.setIsCancelled(signinRecordService.checkCancel(vo.getId(), userId, slotId,
                            "staffed".equals(task.getTaskAscription())));
                    }
                }

                myList.add(vo);
            });
        }

        return page.setRecords(myList);
    }

    // 检查时间段是否存在交叉
    private boolean checkCross(List<SigninTimeslotVO> slots) {
        // The slots must already be sorted by start time: then any overlap shows up between
        // neighbours, so only adjacent pairs are compared. A start equal to the previous end
        // counts as a clash, so 08:00-09:00 followed by 09:00-10:00 is rejected.
        boolean res = false;
        for (int i = 0; i < slots.size() - 1; i++) {
            if (StrUtil.compare(slots.get(i + 1).getStartTime(), slots.get(i).getEndTime(), true) <= 0) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * 保存或更新任务
     *
     * @param task 任务对象
     */
    @Override
    @Transactional
    public R saveOrUpdateTask(SigninTaskVO task) {
        // 按开始时间排序时间段
        List<SigninTimeslotVO> slots = task.getTimeSlots().stream().sorted(Comparator.comparing(SigninTimeslot::getStartTime)).collect(Collectors.toList());
        boolean resCross = checkCross(slots);
        if (resCross) {
            return R.fail("签到时间段可能存在交叉重复，请确认！");
        }

        // 时间归零
        task.setStartDate(DateUtil.beginOfDay(task.getStartDate()));
        // The end is moved to the last millisecond of its day, so the whole end day stays inside
        // the window.
        task.setEndDate(DateUtil.endOfDay(task.getEndDate()));

        // 转化周重复格式
        if ("0".equals(task.getIsRepeat())) {
            // A one-off task stores an empty rule, which matches no weekday in getRuleDate.
            task.setRepeatRule("");
        } else {
            // The array is sorted in place as strings, which matches numeric order for the single
            // digits 0 to 6; ["5","1","3"] is saved as "1,3,5".
            Arrays.sort(task.getRepeatRuleList());
            task.setRepeatRule(ArrayUtil.join(task.getRepeatRuleList(), ","));
        }

        // 转化提醒格式
        task.setMsgRemindMode(ArrayUtil.join(task.getMsgRemindModeList(), ","));

        // 立即发布，发布时间设为5秒前
        if ("1".equals(task.getIsImmediate())) {
            // The publish time is set five seconds before now, so it is already in the past when
            // the task is saved.
            task.setPublishTime(org.springblade.core.tool.utils.DateUtil.minusSeconds(new Date(), 5L));
        }

        // 生成id
        if (Objects.isNull(task.getId())) {
            // Only new tasks get fresh roster and executor set ids; an update keeps the ids it
            // already has.
            task.setRosterSetId(IdWorker.getId());
            if ("1".equals(task.getTaskType())) {
                task.setExecutorSetId(IdWorker.getId());
            }
        }

        // 保存任务
        boolean res = saveOrUpdate(task);
        if (!res) {
            // Returning a failure does not throw, so the transaction is marked rollback-only by
            // hand; without this the partial write would commit.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("签到任务保存失败");
        }

        // 保存时间段
        res = signinTimeslotService.saveSlots(task.getId(), task.getTimeSlots());
        if (!res) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("任务时段保存失败");
        }
        return R.data(task);
    }

    /**
     * 发布或取消发布签到任务
     *
     * @param taskId 任务id
     * @param type   true 为发布，false为取消
     * @return 是否成功
     */
    @Override
    public R publish(Long taskId, boolean type) {
        // The task is loaded only to confirm that it exists before the update.
        SigninTask task = getOneById(taskId);
        if (task == null) {
            return R.fail("指定签到任务不存在，请确认！");
        }

        // 缓存清除
        CacheUtil.clear("tutor:signin:task");

        if (type) {
            // 发布签到任务
            return R.status(update(Wrappers.<SigninTask>lambdaUpdate()
                    .eq(SigninTask::getId, taskId)
                    .set(SigninTask::getPublishTime, org.springblade.core.tool.utils.DateUtil.minusSeconds(org.springblade.core.tool.utils.DateUtil.now(), 5L)))
            );
        } else {
            // 取消发布签到任务
            return R.status(update(Wrappers.<SigninTask>lambdaUpdate()
                    .eq(SigninTask::getId, taskId)
                    .setSql("PUBLISH_TIME = NULL"))
            );
        }
    }

    /**
     * 结束签到任务
     *
     * @param taskId 任务id
     * @return 是否成功
     */
    @Override
    public R closeTask(Long taskId) {
        SigninTask task = getOneById(taskId);
        if (task == null) {
            return R.fail("指定签到任务不存在，请确认！");
        }

        // 缓存清除
        CacheUtil.clear("tutor:signin:task");

        // The end is set five seconds before now, so the after test in checkTime rejects the task
        // at once. The start date written back is the day-start value that getOneById set.
        task.setEndDate(org.springblade.core.tool.utils.DateUtil.minusSeconds(new Date(), 5L));
        return R.status(updateById(task));
    }

    /**
     * 检查签到任务时间状态
     *
     * @param taskId 任务id
     * @return 当前所在时间段id，不在签到时间内返回null
     * @throws IllegalArgumentException 指定签到任务不存在
     */
    @Override
    public Long checkTime(Long taskId) {
        SigninTask task = getOneById(taskId);
        Assert.notNull(task, "指定签到任务不存在");

        Date now = new Date();
        // The start check covers the whole first day because getOneById widened the start date.
        if (now.before(task.getStartDate()) || now.after(task.getEndDate())) {
            return null;
        }

        // 验证周规则
        if ("1".equals(task.getIsRepeat()) && StrUtil.isNotBlank(task.getRepeatRule())) {
            // Hutool counts Sunday as 1, so this gives the same 0 to 6 numbering as getRuleDate.
            int dayOfWeek = DateUtil.thisDayOfWeek() - 1;
            // The rule is matched as a substring of the stored comma-joined string.
            if (!task.getRepeatRule().contains(String.valueOf(dayOfWeek))) {
                return null;
            }
        }

        // 返回当前节次
        List<SigninTimeslotVO> slots = signinTimeslotService.getSlotsByTaskId(taskId);
        // Both slot bounds are inclusive: with a slot from 08:00:00 to 08:30:00, the time 08:30:00
        // still matches.
        String current = DateUtil.formatTime(new Date());
        Long slotId = null;
        // The first slot that matches, in the order the slot service returns them, is the one
        // used.
        for (SigninTimeslotVO slot : slots) {
            if (StrUtil.compare(current, slot.getStartTime(), true) >= 0 && StrUtil.compare(current, slot.getEndTime(), true) <= 0) {
                slotId = slot.getId();
                break;
            }
        }
        return slotId;
    }

    /**
     * 检查日期是否有效（在有效时间范围内）
     *
     * @param task 签到任务
     * @param date 待检查日期
     * @return 是否有效
     */
    @Override
    public Boolean checkDate(SigninTask task, Date date) {
        // 判断时间是否超出有效期
        if (date.before(task.getStartDate()) || date.after(task.getEndDate())) {
            return false;
        }

        if ("1".equals(task.getIsRepeat()) && StrUtil.isNotBlank(task.getRepeatRule())) {
            // 验证周规则
            int dayOfWeek = DateUtil.dayOfWeek(date) - 1;
            if (!task.getRepeatRule().contains(String.valueOf(dayOfWeek))) {
                return false;
            }
        } else {
            // 一次性签到，且日期不是开始时间天
            if (date.compareTo(task.getStartDate()) != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 批量删除签到
     *
     * @param idList 任务id列表
     * @return 删除结果
     */
    @Override
    public R removeTasks(List<Long> idList) {
        // Each task is removed on its own, and this method has no transaction, so removals that
        // succeed stay in place even if later ones fail.
        int cntSuccess = 0;
        int cntFail = 0;
        for (Long taskId : idList) {
            boolean res = removeTask(taskId);
            if (res) {
                cntSuccess++;
            } else {
                cntFail++;
            }
        }

        // The reason text is always added to the message, even when no deletion failed.
        return R.success(StrUtil.format("删除成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "已有签到数据，不可删除"));
    }

    // 删除签到
    private boolean removeTask(Long taskId) {
        // 查询是否存在签到记录，存在则不允许删除
        long cnt = signinRecordService.count(Wrappers.<SigninRecord>lambdaQuery().eq(SigninRecord::getTaskId, taskId));
        if (cnt > 0) {
            return false;
        }

        // 删除时间段
        signinTimeslotService.remove(Wrappers.<SigninTimeslot>lambdaQuery().eq(SigninTimeslot::getTaskId, taskId));
        // 删除问题
        signinQuestionService.remove(Wrappers.<SigninQuestion>lambdaQuery().eq(SigninQuestion::getTaskId, taskId));
        // 删除任务
        return removeById(taskId);
    }

    @Override
    public String getCode(Long taskId, String oldKey) {
        // 二维码内容格式 dyqr:taskId:userId:timestamp
        String refreshTime = ParamCache.getValue("sigin_qr_refresh_time");
        Integer expireTime;
        if (StringUtil.isBlank(refreshTime)) {
            expireTime = 65;
        } else {
            expireTime = Integer.valueOf(refreshTime) + 5;
        }
        // The content holds the task id, the current user's id and the current time in seconds.
        String code = StringUtil.format("dyqr:{}:{}:{}", taskId, AuthUtil.getUserId(), DateUtil.currentSeconds());
        log.info("plain code: {}", code);

        // Only this random key goes back to the client; the content itself stays in Redis under
        // the prefixed key.
        String key = "qyqr:" + StringUtil.randomUUID();

        BladeRedis bladeRedis = RedisCacheUtils.getBladeRedis();
        bladeRedis.setEx("tutor:signin::qrcode:" + key, code, Duration.ofSeconds(expireTime));

        if (StringUtil.isNotBlank(oldKey)) {
            // 旧的二维码缓存3秒后过期
            bladeRedis.expire("tutor:signin::qrcode:" + oldKey, 3L);
        }

        return key;
    }

    /**
     * 验证身份，提供显示对应的按钮
     *
     * @return R 身份标识（isCreator、isStaff、isRoster，签到人员另含canSignIn）
     */
    @Override
    public R<Map> checkIdentity(Long taskId) {
        SigninTask task = getOneById(taskId);
        Assert.notNull(task, "指定任务不存在");

        Long userId = AuthUtil.getUserId();

        // 判断是否为创建者（仅任务类型为1时）
        Boolean isCreator = false;
        // Only type "1" tasks can have a creator in this sense; the creator of any other type gets
        // false.
        if (Func.equals("1", task.getTaskType()) && task.getCreateUser().equals(userId)) {
            isCreator = true;
        }

        // 判断是否为任课老师
        long cntStaff = signinStaffService.count(Wrappers.<SigninStaff>lambdaQuery()
            .eq(SigninStaff::getTaskId, taskId)
            .eq(SigninStaff::getStaffId, userId));
        Map<String, Object> result = new HashMap();
        result.put("isCreator", isCreator);
        result.put("isStaff", cntStaff > 0);

        // 判断签到名册
        Boolean isRoster = signinRecordService.getCntRoster(task.getRosterSetId(), userId);
        result.put("isRoster", isRoster);
        // The canSignIn entry is added only for roster members, so other users' results have no
        // such key.
        if (isRoster) {
            // 判断是否在有效签到时间中
            Long slotId = checkTime(taskId);
            result.put("canSignIn", slotId != null);
        }

        return R.data(result);
    }

    /**
     * 获取联系人信息
     *
     * @param taskId 任务id
     * @return 联系人信息
     */
    @Override
    public R<Map> getContactByTaskId(Long taskId) {
        SigninTask task = getOneById(taskId);
        Assert.notNull(task, "指定任务不存在");

        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败");

        // 先判断是否为任课老师（是的话，直接填充）
        SigninStaff staff = signinStaffService.getOne(Wrappers.<SigninStaff>lambdaQuery()
            .eq(SigninStaff::getTaskId, taskId)
            .eq(SigninStaff::getStaffId, userId));

        Long contactId;
        if (staff != null) {
            // 获取创建人的信息
            contactId = staff.getCreateUser();
        } else {
            // Anyone else is looked up through the roster set, which can return null.
            contactId = signinRecordService.getContactIdByRoster(task.getRosterSetId(), userId);
        }

        if (contactId == null) {
            // A missing contact is still a success response, only with no data.
            return R.data(null);
        }

        return R.data(baseMapper.getContact(contactId));
    }
}
