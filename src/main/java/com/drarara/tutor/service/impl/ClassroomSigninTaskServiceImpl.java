/*
 * Manages classroom sign-in tasks. It builds detail and paged views, decides whether the present
 * moment falls within a task's date, weekday rule and time slot, issues short-lived QR keys in
 * Redis, reports the caller's role, and creates or removes tasks tied to courses. Single-task
 * lookups go through the cache in getOneById, which publish and closeTask clear after they write.
 * checkTime builds on that lookup and feeds getMyTasksPage and checkIdentity. createTask writes
 * the task row, then its one time slot, then the student roster through a remote personnel-set
 * client; syncClassroomSigninTask removes tasks of deleted courses and calls createTask for
 * upcoming ones.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.drarara.basedata.feign.IPersonnelSetClient;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.ClassroomSigninTask;
import com.drarara.tutor.entity.Course;
import com.drarara.tutor.entity.CourseStudent;
import com.drarara.tutor.entity.SigninRecord;
import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.excel.template.ClassroomSigninNameListExportTemplate;
import com.drarara.tutor.excel.template.ClassroomStudentSigninExportTemplate;
import com.drarara.tutor.mapper.ClassroomSigninTaskMapper;
import com.drarara.tutor.service.IClassroomSigninTaskService;
import com.drarara.tutor.service.ICourseService;
import com.drarara.tutor.service.ICourseStudentService;
import com.drarara.tutor.service.ISigninRecordService;
import com.drarara.tutor.service.ISigninStaffService;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.ClassroomSigninRecordVO;
import com.drarara.tutor.vo.ClassroomSigninTaskVO;
import com.drarara.tutor.vo.CourseStudentVO;
import com.drarara.tutor.vo.CourseVO;
import com.drarara.tutor.vo.SigninRecordVO;
import com.drarara.tutor.vo.SigninTimeslotVO;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.mp.basic.BasicEntity;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.redis.cache.BladeRedis;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.BeanUtil;
import org.springblade.core.tool.utils.StringUtil;
import org.springblade.system.cache.ParamCache;
import org.springblade.system.cache.SysCache;
import org.springblade.system.util.RedisCacheUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 课堂签到-签到任务-服务实现类
 */
@Service
public class ClassroomSigninTaskServiceImpl extends BasicServiceImpl<ClassroomSigninTaskMapper, ClassroomSigninTask>
        implements IClassroomSigninTaskService {
    private static final Logger log = LoggerFactory.getLogger(ClassroomSigninTaskServiceImpl.class);
    /**
     * Supplies the time slots of a task; detail views, list pages, checkTime, createTask and
     * changeSign all read or write slots through it.
     */
    @Lazy
    @Autowired
    private ISigninTimeslotService signinTimeslotService;
    /**
     * Sign-in record access: repeat and cancel checks, roster membership, roster contact lookup,
     * and the record count that decides whether removeTask may delete a task.
     */
    @Lazy
    @Autowired
    private ISigninRecordService signinRecordService;
    /**
     * Helper-staff rows keyed by task id and staff id, read by checkIdentity and
     * getContactByTaskId.
     */
    @Autowired
    private ISigninStaffService signinStaffService;
    /**
     * Remote client that receives the student roster of a newly created task, stored under the
     * task's rosterSetId.
     */
    @Autowired
    private IPersonnelSetClient personnelSetClient;

    /**
     * Course access: single course lookup and student list in createTask, and the list of upcoming
     * courses in syncClassroomSigninTask.
     */
    @Lazy
    @Autowired
    private ICourseService courseService;
    /**
     * Only used to count a course's students so that createTask skips courses nobody attends.
     */
    @Autowired
    private ICourseStudentService courseStudentService;


    /**
     * 获取签到任务详情（含签到时间段）
     * @param task 签到任务
     * @return 签到任务详情
     */
    @Override
    public ClassroomSigninTaskVO getTaskDetail(ClassroomSigninTask task) {
        // Fails before any query when the id is missing; the rest of the task object is ignored.
        Assert.notNull(task.getId(),"ID不能为空");
        // Goes straight to the mapper rather than the cache in getOneById, so the detail always
        // reflects the database.
        ClassroomSigninTaskVO vo = baseMapper.getDetailById(task.getId());
        if (vo == null) {
            return null;
        }
        // The detail query does not carry time slots, so they are loaded with a second query by
        // task id.
        vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
        // The remind modes are stored as one comma-separated string; for example "1,2" becomes the
        // list ["1", "2"] for the client.
        vo.setMsgRemindModeList(StrUtil.split(vo.getMsgRemindMode(), ","));
        return vo;
    }

    /**
     * 根据ID获取签到任务
     * @param taskId 任务id
     * @return 签到任务
     */
    @Override
    public ClassroomSigninTaskVO getOneById(Long taskId) {
        // The loader runs only on a cache miss; afterwards the cached value is served until the
        // "classroom:tutor:signin:task" cache is cleared, which publish and closeTask do after
        // their writes.
        ClassroomSigninTaskVO task = CacheUtil.get("classroom:tutor:signin:task", "id:", taskId,
                () -> baseMapper.getDetailById(taskId));
        return task;
    }

    /**
     * Prepares the shared filters for both task list pages and runs the query. It rewrites fields
     * of the passed VO in place, so the caller's object leaves with LIKE patterns and normalized
     * dates.
     */
    private List<ClassroomSigninTaskVO> getPageList(IPage<ClassroomSigninTaskVO> page, ClassroomSigninTaskVO task) {
        // Turns free text into a LIKE pattern, for example "math" becomes "%math%"; blank text is
        // left as is and adds no filter.
        if (StrUtil.isNotBlank(task.getQueryKey())) {
            task.setQueryKey("%" + task.getQueryKey() + "%");
        }
        if (StrUtil.isNotBlank(task.getCourseName())) {
            task.setCourseName("%" + task.getCourseName() + "%");
        }
        // Dates are normalized only when both bounds are present; any input DateUtil.parseDate
        // accepts is rewritten as yyyy-MM-dd, while a single bound is passed through unchanged.
        if (StrUtil.isNotBlank(task.getSigninDateStart()) && StrUtil.isNotBlank(task.getSigninDateEnd())) {
            task.setSigninDateStart(DateUtil.format(DateUtil.parseDate(task.getSigninDateStart()),"yyyy-MM-dd"));
            task.setSigninDateEnd(DateUtil.format(DateUtil.parseDate(task.getSigninDateEnd()),"yyyy-MM-dd"));
        }
        // Both fields are reset so that values sent by the caller never reach the query; only the
        // scope switch below may set them, and only to the current user.
        task.setRosterId(null);
        task.setCreateUser(null);
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败");
        // "admin" applies no user filter, "created" limits rows to tasks the user created, and
        // "signed" limits them to tasks with the user on the roster; any other value ends the
        // request with an error.
        switch (task.getTaskAscription()) {
            case "admin":
                break;
            case "created":
                task.setCreateUser(userId);
                break;
            case "signed":
                task.setRosterId(userId);
                break;
            default:
                throw new ServiceException("任务归属有误，请确认");
        }
        // Signed lists with status "9" are sorted by sign-in date newest first, other signed lists
        // oldest first; every other scope keeps newest first.
        String sortType = "signinDateDesc";
        if ("signed".equals(task.getTaskAscription())) {
            if ("9".equals(task.getTaskStatus())) {
                sortType = "signinDateDesc";
            } else {
                sortType = "signinDateAsc";
            }
        }
        return baseMapper.selectClassroomSigninTaskPage(page, task, sortType);
    }

    /**
     * 获取签到任务分页列表
     * @param page 分页
     * @param task 任务
     * @return 签到任务分页列表
     */
    @Override
    public IPage<ClassroomSigninTaskVO> getTaskPage(IPage<ClassroomSigninTaskVO> page, ClassroomSigninTaskVO task) {
        // Slots are fetched per row, so a page of 20 tasks costs 20 extra slot queries.
        List<ClassroomSigninTaskVO> resList = getPageList(page, task);
        // 获取签到时间段
        resList.forEach(vo -> {
            vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
        });
        return page.setRecords(resList);
    }

    /**
     * 获取个人签到任务分页列表
     * @param page 分页
     * @param task 任务
     * @return 个人签到任务分页列表
     */
    @Override
    public IPage<ClassroomSigninTaskVO> getMyTasksPage(IPage<ClassroomSigninTaskVO> page, ClassroomSigninTaskVO task) {
        // Uses the same filtering and scope rules as getTaskPage, then adds the current user's
        // sign-in state for each task.
        List<ClassroomSigninTaskVO> resList = getPageList(page, task);
        // 获取签到时间段及签到状态
        Long userId = AuthUtil.getUserId();
        resList.forEach(vo -> {
            vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
            // checkTime returns the slot open right now or null. The three flags start as false,
            // so tasks outside an open slot show no sign-in state.
            Long slotId = checkTime(vo.getId());
            vo.setCanSignIn(false);
            vo.setIsSignIn(false);
            vo.setIsCancelled(false);
            if (slotId != null) {
                vo.setCanSignIn(true);
                // Both checks are made against the currently open slot only, so earlier slots of
                // the same task do not affect these flags.
                vo.setIsSignIn(signinRecordService.checkRepeat(vo.getId(), slotId, userId));
                // The last argument tells checkCancel whether this list is scoped to tasks the
                // user must sign.
                vo.setIsCancelled(signinRecordService.checkCancel(vo.getId(), userId, slotId,
                        "signed".equals(task.getTaskAscription())));
            }

        });
        return page.setRecords(resList);
    }

    /**
     * 发布/取消发布签到任务
     * @param taskId 任务
     * @param type 是否发布： true-发布
     * @return R
     */
    @Override
    public R publish(Long taskId, boolean type) {
        CacheUtil.clear("tutor:signin:task");
        // The task is read only to confirm it exists; a missing task returns a failure without
        // touching the database.
        ClassroomSigninTask task = getOneById(taskId);
        if (task == null) {
            return R.fail("指定签到任务不存在，请确认！");
        }
        boolean res;
        // Publishing stamps the current time as publishTime; unpublishing writes PUBLISH_TIME =
        // NULL directly in the SQL.
        if (type) {
            res = update(Wrappers.<ClassroomSigninTask>lambdaUpdate()
                    .eq(BasicEntity::getId,taskId)
                    .set(ClassroomSigninTask::getPublishTime, org.springblade.core.tool.utils.DateUtil.now()));
        } else {
            res = update(Wrappers.<ClassroomSigninTask>lambdaUpdate()
                    .eq(BasicEntity::getId,taskId)
                    .setSql("PUBLISH_TIME = NULL"));
        }
        // Clearing after the update makes the next getOneById reload the row with its new publish
        // time.
        CacheUtil.clear("classroom:tutor:signin:task");
        return R.status(res);
    }

    @Override
    public R closeTask(Long taskId) {
        // The cached VO is reused as the entity to update, since the VO is itself a
        // ClassroomSigninTask.
        ClassroomSigninTask task = getOneById(taskId);
        if (task == null) {
            return R.fail("指定签到任务不存在，请确认！");
        }
        // 缓存清除; 结束时间前移5秒, checkTime 此后不再返回时段
        CacheUtil.clear("classroom:tutor:signin:task");
        // Closing at 10:00:00 stores 09:59:55, so now.after(end) is already true on the next
        // checkTime call and no slot is returned.
        task.setSigninEndTime(org.springblade.core.tool.utils.DateUtil.minusSeconds(new Date(), 5L));
        return R.status(updateById(task));
    }

    /**
     * 判断当前时间是否在可签到时段内，若是返回时段Id
     * @param taskId 任务Id
     * @return 时段Id，不在可签到时段内时为null
     */
    @Override
    public Long checkTime(Long taskId) {
        // Reads through the cache, so a task changed in the database is seen only after the cache
        // is cleared.
        ClassroomSigninTask task = getOneById(taskId);
        Assert.notNull(task, "指定签到任务不存在");
        // 首先判断日期
        Date now = new Date();
        // Both dates are compared as yyyy-MM-dd strings, so the time of day in signinDate does not
        // matter. A task with no end time is limited only by its date and slots.
        if (!DateUtil.format(now,"yyyy-MM-dd").equals(DateUtil.format(task.getSigninDate(),"yyyy-MM-dd"))
                || (task.getSigninEndTime() != null && now.after(task.getSigninEndTime()))) {
            return null;
        }
        // 其次判断星期
        if ("1".equals(task.getIsRepeat()) && StrUtil.isNotBlank(task.getRepeatRule())) {
            int dayOfWeek = DateUtil.thisDayOfWeek() - 1;
            if (!task.getRepeatRule().contains(String.valueOf(dayOfWeek))) {
                return null;
            }
        }
        // Times are compared as HH:mm:ss strings, inclusive at both ends. For example, "08:10:30"
        // lies within a slot from "08:00:00" to "08:45:59". The first slot that matches wins.
        List<SigninTimeslotVO> slots = signinTimeslotService.getSlotsByTaskId(taskId);
        String current = DateUtil.formatTime(new Date());
        // 按开始和结束时间的字符串比较大小
        Long slotId = null;
        for (SigninTimeslotVO slot : slots) {
            if ((StrUtil.compare(current, slot.getStartTime(), true) >= 0)
                    && (StrUtil.compare(current, slot.getEndTime(), true)<=0)) {
                slotId = slot.getId();
                break;
            }
        }
        return slotId;
    }

    /**
     * 判断当前日期是否在可签到时间内
     * @param task 任务
     * @param date 当前日期
     */
    @Override
    public Boolean checkDate(ClassroomSigninTask task, Date date) {
        // Applies the same date and weekday rules as checkTime, but to a given date and without
        // the end-time or slot checks.
        if (!DateUtil.format(date,"yyyy-MM-dd").equals(DateUtil.format(task.getSigninDate(),"yyyy-MM-dd"))) {
            return false;
        }
        // 其次判断星期
        if ("1".equals(task.getIsRepeat()) && StrUtil.isNotBlank(task.getRepeatRule())) {
            // The weekday is taken from the given date rather than from today, using the same 0
            // (Sunday) to 6 (Saturday) numbering as checkTime.
            int dayOfWeek = DateUtil.dayOfWeek(date) - 1;
            if (!task.getRepeatRule().contains(String.valueOf(dayOfWeek))) {
                return false;
            }
        } else if (!DateUtil.format(date,"yyyy-MM-dd").equals(DateUtil.format(task.getSigninDate(),"yyyy-MM-dd"))) {
            return false;
        }
        return true;
    }

    /**
     * 批量删除签到任务
     * @param idList 任务id列表
     * @return R
     */
    @Override
    public R removeTasks(List<Long> idList) {
        // Each id is read uncached and handled on its own, so one refusal does not stop the loop.
        // Missing ids and tasks that already have sign-in records are both counted as failures.
        int cntSuccess = 0;
        int cntFail = 0;
        for (Long taskId : idList) {
            ClassroomSigninTask task = getById(taskId);
            boolean res = task != null && removeTask(task);
            if (res) {
                cntSuccess ++;
            } else {
                cntFail ++;
            }
        }
        // The reason text is appended to the message whatever the counts are, for example
        // "删除成功，删除3条，失败0条 (已有签到数据，不可删除)".
        return R.success(StrUtil.format("删除成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "已有签到数据，不可删除"));
    }

    /**
     * Refuses when any sign-in record references the task. Otherwise it deletes the roster set's
     * students, the roster set itself, the task's slots, and finally the task row, and returns
     * whether that last delete succeeded.
     */
    private boolean removeTask(ClassroomSigninTask task) {
        long cnt = signinRecordService.count(Wrappers.<SigninRecord>lambdaQuery()
                .eq(SigninRecord::getTaskId, task.getId()));
        if (cnt > 0 ) {
            return false;
        }
        baseMapper.deletePersonnelSetStudent(task.getRosterSetId());
        baseMapper.deletePersonnelSet(task.getRosterSetId());
        // 删除明细数据
        signinTimeslotService.remove(Wrappers.<SigninTimeslot>lambdaQuery()
                .eq(SigninTimeslot::getTaskId, task.getId()));
        return removeById(task.getId());
    }

    @Override
    public String getCode(Long taskId, String oldKey) {
        // The parameter is read as seconds, and the key lives 5 seconds longer than the refresh
        // interval: "30" gives 35 seconds, and a blank value gives 65. A non-numeric value makes
        // Integer.valueOf throw.
        String refreshTime = ParamCache.getValue("sigin_qr_refresh_time");
        // 有效时长 = 刷新间隔 + 5 秒
        Integer expireTime = StringUtil.isBlank(refreshTime) ? 65 : Integer.valueOf(refreshTime) + 5;
        // The stored content combines the task id, the user id and the current epoch seconds; only
        // the random key is returned to the client to be drawn as the QR code.
        String code = StringUtil.format("dyqr:{}:{}:{}", taskId, AuthUtil.getUserId(), DateUtil.currentSeconds());
        log.info("plain code: {}", code);
        // 生成一个动态Key,用于实际生成二维码
        String key = "qyqr:" + StringUtil.randomUUID();
        log.info("key: {}", key);
        BladeRedis bladeRedis = RedisCacheUtils.getBladeRedis();
        // Redis maps the returned key to the content, and the entry expires by itself after
        // expireTime seconds.
        bladeRedis.setEx("tutor:signin::qrcode:" + key, code, Duration.ofSeconds(expireTime));
        // 使上一个二维码内容在3秒后过期
        if (StringUtil.isNotBlank(oldKey)) {
            bladeRedis.expire("tutor:signin::qrcode:" + oldKey, 3);
        }
        return key;
    }

    /**
     * 查询用户身份
     * @param taskId 任务Id
     * @return Map, Key: isCreator, isStaff, isRoster, canSignIn
     */
    @Override
    public R<Map> checkIdentity(Long taskId) {
        // Throws when the task does not exist, before any role check runs.
        ClassroomSigninTask task = getOneById(taskId);
        Assert.notNull(task, "指定任务不存在");
        Long userId = AuthUtil.getUserId();
        // 是否是创建人
        Boolean isCreator = false;
        // Only tasks of type "1" can report a creator; tasks built by createTask have type "3", so
        // for them isCreator stays false even for the teacher.
        if ("1".equals(task.getTaskType()) && task.getCreateUser().equals(userId)) {
            isCreator = true;
        }
        // 是否是协管
        long cntStaff = signinStaffService.count(Wrappers.<SigninStaff>lambdaQuery()
                .eq(SigninStaff::getTaskId, taskId)
                .eq(SigninStaff::getStaffId, userId));
        Map<String, Object> result = new HashMap<>();
        result.put("isCreator", isCreator);
        result.put("isStaff", cntStaff > 0);
        // 是否是应到人员
        Boolean isRoster = signinRecordService.getCntRoster(task.getRosterSetId(), userId);
        result.put("isRoster", isRoster);
        // The canSignIn key is added only for roster members; for everyone else the map has no
        // such key at all.
        if (isRoster) {
            Long slotId = checkTime(taskId);
            result.put("canSignIn", slotId != null);
        }
        return R.data(result);
    }

    @Override
    public R<Map> getContactByTaskId(Long taskId) {
        ClassroomSigninTask task = getOneById(taskId);
        Assert.notNull(task, "指定任务不存在");
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败");
        // 尝试从协管表查询
        SigninStaff staff = signinStaffService.getOne(Wrappers.<SigninStaff>lambdaQuery()
                .eq(SigninStaff::getTaskId, taskId)
                .eq(SigninStaff::getStaffId, userId));
        Long contactId;
        if (staff != null) {
            // 若存在于协管表，则返回主创人
            contactId = staff.getCreateUser();
        } else {
            // 根据应到人员查询联系人
            contactId = signinRecordService.getContactIdByRoster(task.getRosterSetId(), userId);
        }
        // 为空，也返回data
        if (contactId == null) {
            // A missing contact still returns a success response, just with no data.
            return R.data(null);
        }
        return R.data(baseMapper.getContact(contactId));
    }

    /**
     * 为指定的教学任务生成签到任务
     * @param courseVO 课程信息
     * @return 是否执行成功
     */
    @Override
    @Transactional
    public boolean createTask(CourseVO courseVO) {
        // 1、查询教学任务，为空直接报出异常提示
        Course course = courseService.getById(courseVO.getId());
        // Hutool's Assert throws when the course does not exist, which rolls back the transaction.
        Assert.notNull(course, "未查询到相关课程");
        // 2、判断教学任务是否已经生成过签到任务
        long count = this.count(Wrappers.<ClassroomSigninTask>lambdaQuery()
                .eq(ClassroomSigninTask::getCourseId, courseVO.getId()));
        // 若有课堂签到任务生成，则不需要继续后续人员设置和签到时间段
        if (count > 0) {
            return true;
        }
        // 3、判断该教学任务是否有人上课，若无人上课，则不生成签到任务
        long studentCount = courseStudentService.count(Wrappers.<CourseStudent>lambdaQuery()
                .eq(CourseStudent::getCourseId, courseVO.getId()));
        if (studentCount == 0) {
            return true;
        }
        // 4、判断是否有授课教师
        if (course.getTeacherId() == null) {
            return true;
        }
        // 5、获取业务参数中的课堂签到时间偏移量设置，转为int
        String classroomSigninTimeOffset = SysCache.getParamByKey("classroom_signin_time_offset");
        // The offset is read as minutes; a blank or non-integer value ends the call with an
        // exception.
        Assert.notBlank(classroomSigninTimeOffset, "未查询到业务参数中课堂签到时间偏移量设置");
        int offset = 0;
        try {
            offset = Integer.parseInt(classroomSigninTimeOffset);
        } catch (NumberFormatException e) {
            throw new ServiceException("业务参数中课堂签到时间偏移量设置有误");
        }
        // 6、根据课程的开始结束时间及偏移量推算课堂签到的开始时间和结束时间
        // 拼接上课开始和结束时间字符串
        String courseStartTimeStr = DateUtil.formatDate(course.getCourseDate()) + " " + course.getStartTime() + ":00";
        String courseEndTimeStr = DateUtil.formatDate(course.getCourseDate()) + " " + course.getEndTime() + ":59";

        Date courseStartTimeOffset = DateUtil.offsetMinute(DateUtil.parseDateTime(courseStartTimeStr),-offset);
        Date courseEndTimeOffset = DateUtil.offsetMinute(DateUtil.parseDateTime(courseEndTimeStr),offset);

        String signinStartTime = DateUtil.format(courseStartTimeOffset,"HH:mm");
        String signinEndTime = DateUtil.format(courseEndTimeOffset,"HH:mm");
        // 7、开始生成
        // 创建签到任务对象
        ClassroomSigninTask task = new ClassroomSigninTask();
        task.setTaskName(course.getCourseName() + "-"
                            + DateUtil.formatDate(course.getCourseDate()) + "-"
                            + signinStartTime + "-"
                            + signinEndTime); // 签到任务名，课程名-上课日期-签到开始-签到结束
        task.setSchoolYear(course.getSchoolYear()); // 学年
        task.setSchoolTerm(course.getSchoolTerm()); // 学期
        task.setSigninMode("3"); // 签到方式 3 二维码
        task.setIsNeedPhoto("0"); // 是否需要拍照 0 否
        task.setIsRepeat("0"); // 是否重复 0 否
        task.setTaskType("3"); // 任务类型 3 系统创建
        task.setPublishTime(org.springblade.core.tool.utils.DateUtil.minusSeconds(new Date(), 5)); // 任务发布时间 当前时间往前推5秒
        task.setTaskScene("4"); // 签到场景 4 系统生成
        task.setSigninDate(course.getCourseDate()); // 签到任务日期 取自课程日期
        task.setTaskPriority("1"); // 签到任务权重
        task.setCourseId(course.getId()); // 课程id
        // 创建人为授课教师
        task.setCreateUser(course.getTeacherId());
        // The creation time is copied from the course rather than taken from the clock.
        task.setCreateTime(course.getCreateTime());
        task.setSigninStartTime(courseStartTimeOffset); // 签到开始时间
        task.setSigninEndTime(courseEndTimeOffset); // 签到结束时间
        // 雪花ID
        if (Objects.isNull(task.getId())) {
            task.setRosterSetId(IdWorker.getId());
        }
        // The insert fills the task's id, which saveSlots needs next.
        int result = baseMapper.insert(task);
        // Marks the transaction for rollback and throws, so no partial task remains.
        if (result == 0) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            throw new ServiceException("签到任务保存失败");
        }
        List<SigninTimeslotVO> timeSlots = new ArrayList<>();
        SigninTimeslotVO signinTimeslotVO = new SigninTimeslotVO();
        // Continuing the example, the single slot runs from "07:50:00" to "09:50:59", which covers
        // every second of the shifted window in checkTime's string comparison.
        signinTimeslotVO.setStartTime(signinStartTime + ":00"); // 签到开始时间
        signinTimeslotVO.setEndTime(signinEndTime + ":59"); // 签到结束时间
        signinTimeslotVO.setIsDeleted(0);
        timeSlots.add(signinTimeslotVO);
        boolean res = signinTimeslotService.saveSlots(task.getId(), timeSlots);
        if (!res) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            throw new ServiceException("任务时段保存失败");
        }
        // 获取课程学生列表
        List<CourseStudentVO> studentList = courseService.selectStudentList(courseVO);
        // 设置"应到学生"
        if (CollUtil.isNotEmpty(studentList)) {
            List<Long> studentIdList = new ArrayList<>();
            studentList.forEach(s -> {
                studentIdList.add(s.getStudentId());
            });
            // 则开始调用API，添加应到学生
            PersonnelSetVO personnelSetVO = new PersonnelSetVO();
            personnelSetVO.setId(task.getRosterSetId()); // 人员设置ID
            personnelSetVO.setSelectType("1"); // 选择方式
            personnelSetVO.setSetType("stu"); // 设置类型：stu为学生
            personnelSetVO.setSetCategory("classroom_signin"); // 设置类别
            personnelSetVO.setPersonnelIdList(studentIdList); // 人员ID列表
            // 调用API添加应到学生
            personnelSetClient.selectByIds(personnelSetVO);
        }
        return true;
    }

    /**
     * 课堂签到统计
     * @param courseVO 课程信息
     * @return Map<String, String> key为signinCount（签到次数）和signinRate（签到率）
     */
    @Override
    public Map getSigninStatistics(CourseVO courseVO) {
        // Rewrites the filters in place in the same way as the task list pages, then runs the
        // count and the roster totals with the same filters.
        if (StrUtil.isNotBlank(courseVO.getQueryKey())) {
            courseVO.setQueryKey("%" + courseVO.getQueryKey() + "%");
        }
        if (StrUtil.isNotBlank(courseVO.getCourseName())) {
            courseVO.setCourseName("%" + courseVO.getCourseName() + "%");
        }
        if (StrUtil.isNotBlank(courseVO.getCourseDateStart()) && StrUtil.isNotBlank(courseVO.getCourseDateEnd())) {
            courseVO.setCourseDateStart(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateStart()),"yyyy-MM-dd"));
            courseVO.setCourseDateEnd(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateEnd()),"yyyy-MM-dd"));
        }
        // 查询符合条件的签到次数
        Integer signinCount = baseMapper.getSigninCount(courseVO);
        // 查询学生应到/实到总次数
        Map map = baseMapper.getSigninStudentCount(courseVO);
        // The mapper's map uses upper-case column names as keys; both values are read through
        // toString so that any numeric type the driver returns works.
        Integer cntTotal = Integer.valueOf(map.get("CNT_ROSTER_TOTAL").toString());
        Integer cntAlready = Integer.valueOf(map.get("CNT_ROSTER_ALREADY").toString());
        String signinRate = "0%";
        // The rate is already/total × 100, rounded half-up to one decimal place. For example, 45
        // of 60 gives "75.0%" and 2 of 3 gives "66.7%"; a total of 0 keeps "0%".
        if (cntTotal != 0) {
            // 计算签到率
            signinRate = new BigDecimal(cntAlready)
                    .multiply(new BigDecimal("100"))
                    .divide(new BigDecimal(cntTotal), 1, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "%";
        }
        Map<String, String> result = new HashMap<>();
        result.put("signinCount", String.valueOf(signinCount));
        result.put("signinRate", signinRate);
        return result;
    }

    /**
     * 课堂签到明细
     * @param page 分页
     * @param courseVO 课程信息
     * @return 课堂签到明细分页列表
     */
    @Override
    public IPage<ClassroomSigninTaskVO> getSigninDetailPage(IPage<ClassroomSigninTaskVO> page, CourseVO courseVO) {
        // Uses the same filter preparation as getSigninStatistics, so both views agree on which
        // courses they cover.
        if (StrUtil.isNotBlank(courseVO.getQueryKey())) {
            courseVO.setQueryKey("%" + courseVO.getQueryKey() + "%");
        }
        if (StrUtil.isNotBlank(courseVO.getCourseName())) {
            courseVO.setCourseName("%" + courseVO.getCourseName() + "%");
        }
        if (StrUtil.isNotBlank(courseVO.getCourseDateStart()) && StrUtil.isNotBlank(courseVO.getCourseDateEnd())) {
            courseVO.setCourseDateStart(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateStart()),"yyyy-MM-dd"));
            courseVO.setCourseDateEnd(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateEnd()),"yyyy-MM-dd"));
        }
        List<ClassroomSigninTaskVO> list = baseMapper.getSigninDetailPage(page, courseVO);
        // 获取签到时间段
        list.forEach(vo -> {
            // Slots are loaded per row, adding one query for each task on the page.
            vo.setTimeSlots(signinTimeslotService.getSlotsByTaskId(vo.getId()));
        });
        return page.setRecords(list);
    }


    /**
     * 查询签到任务的签到情况，目前未实现，始终返回null
     * @param page 分页
     * @param taskId 任务Id
     * @return null
     */
    @Override
    public IPage<ClassroomSigninRecordVO> getSigninDetail(IPage page, Long taskId) {
        return null;
    }

    /**
     * 学生个人签到统计
     * @param page 分页
     * @param classroomSigninTaskVO 签到任务
     * @return 学生个人签到统计分页列表
     */
    @Override
    public IPage<ClassroomSigninRecordVO> getStudentSigninPage(IPage page, ClassroomSigninTaskVO classroomSigninTaskVO) {
        // Dates are normalized only when both bounds are given; a single bound passes through
        // unchanged.
        if (StrUtil.isNotBlank(classroomSigninTaskVO.getSigninDateStart()) && StrUtil.isNotBlank(classroomSigninTaskVO.getSigninDateEnd())) {
            classroomSigninTaskVO.setSigninDateStart(DateUtil.format(DateUtil.parseDate(classroomSigninTaskVO.getSigninDateStart()),"yyyy-MM-dd"));
            classroomSigninTaskVO.setSigninDateEnd(DateUtil.format(DateUtil.parseDate(classroomSigninTaskVO.getSigninDateEnd()),"yyyy-MM-dd"));
        }
        List<ClassroomSigninRecordVO> list = baseMapper.getStudentSigninPage(page, classroomSigninTaskVO);
        return page.setRecords(list);
    }

    /**
     * 获取指定学生签到记录
     * @param classroomSigninTaskVO 签到任务
     * @return 某个学生的签到记录列表
     */
    @Override
    public List<ClassroomSigninRecordVO> getStudentSigninDetail(ClassroomSigninTaskVO classroomSigninTaskVO) {
        // Refuses the query when no student is specified.
        Assert.notNull(classroomSigninTaskVO.getRosterId(), "要查看的学生不能为空");
        if (StrUtil.isNotBlank(classroomSigninTaskVO.getSigninDateStart()) && StrUtil.isNotBlank(classroomSigninTaskVO.getSigninDateEnd())) {
            classroomSigninTaskVO.setSigninDateStart(DateUtil.format(DateUtil.parseDate(classroomSigninTaskVO.getSigninDateStart()),"yyyy-MM-dd"));
            classroomSigninTaskVO.setSigninDateEnd(DateUtil.format(DateUtil.parseDate(classroomSigninTaskVO.getSigninDateEnd()),"yyyy-MM-dd"));
        }
        return baseMapper.getStudentSigninDetail(classroomSigninTaskVO);
    }

    /**
     * 课堂签到学生查询导出查询数据
     * @param classroomSigninTaskVO 查询条件
     * @return 导出数据列表
     */
    @Override
    public List<ClassroomStudentSigninExportTemplate> getStudentSigninExportData(ClassroomSigninTaskVO classroomSigninTaskVO) {
        // Uses the same date handling as the student page, so an export matches what the page
        // showed.
        if (StrUtil.isNotBlank(classroomSigninTaskVO.getSigninDateStart()) && StrUtil.isNotBlank(classroomSigninTaskVO.getSigninDateEnd())) {
            classroomSigninTaskVO.setSigninDateStart(DateUtil.format(DateUtil.parseDate(classroomSigninTaskVO.getSigninDateStart()),"yyyy-MM-dd"));
            classroomSigninTaskVO.setSigninDateEnd(DateUtil.format(DateUtil.parseDate(classroomSigninTaskVO.getSigninDateEnd()),"yyyy-MM-dd"));
        }
        return baseMapper.getStudentSigninExportData(classroomSigninTaskVO);
    }

    /**
     * 列表删除课堂签到任务
     * @param classroomSigninTaskList 课堂签到任务列表，必须是已经查询好的值对象
     * @return 是否全部删除成功
     */
    @Override
    @Transactional
    public boolean removeTaskList(List<ClassroomSigninTask> classroomSigninTaskList) {
        // Stops at the first task that still has sign-in records and marks the transaction for
        // rollback. Deletions made earlier in this call are therefore undone, and false is
        // returned instead of an exception.
        for (ClassroomSigninTask task : classroomSigninTaskList) {
            boolean res = removeTask(task);
            if (!res) {
                // 删除失败时回滚事务
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return false;
            }
        }
        return true;
    }

    /**
     * 同步课堂签到任务：删除已删除课程的签到任务，并为后N天的课程生成签到任务
     * @return 是否执行成功
     */
    @Override
    @Transactional
    public boolean syncClassroomSigninTask() {
        // 1、根据所有关联 课程表状态是已删除 并且 课堂签到任务没删的数据，进行删除
        List<ClassroomSigninTask> deletedCourseTaskList = baseMapper.selectDeletedCourseTaskList();
        // A task that cannot be removed is only logged; the sync continues and does not roll back.
        if (CollUtil.isNotEmpty(deletedCourseTaskList)) {
            for (ClassroomSigninTask deletedTask : deletedCourseTaskList) {
                if (!removeTask(deletedTask)) {
                    log.warn("课堂签到任务已有签到数据，不可删除: {}", deletedTask.getId());
                }
            }
        }
        // 2、查询后N天的课程表列表，进行签到任务生成
        String days = SysCache.getParamByKey("classroom_signin_task_generate_days");
        if (StrUtil.isBlank(days)) {
            days = "7";
        }
        List<Course> nextWeekCourseList = courseService.selectNextDaysCourseList(Integer.valueOf(days) + 1);
        if (CollUtil.isNotEmpty(nextWeekCourseList)) {
            nextWeekCourseList.forEach(course -> {
                CourseVO courseVO = new CourseVO();
                BeanUtil.copy(course, courseVO);
                // The call on this bypasses the Spring proxy, so createTask's own @Transactional
                // does not apply and it runs inside the sync's transaction. A runtime exception
                // from it rolls back everything, including the removals above.
                boolean res = this.createTask(courseVO);
                if (!res) {
                    // 生成失败时回滚事务
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    throw new ServiceException("批量生成课堂签到任务失败");
                }
            });
        }
        return true;
    }

    /**
     * 任务签到明细分页列表
     * @param page 分页
     * @param vo 课堂签到记录
     * @return 签到明细分页列表
     */
    @Override
    public IPage<ClassroomSigninRecordVO> getSignedPageByTask(IPage page, ClassroomSigninRecordVO vo) {
        if (StrUtil.isNotBlank(vo.getQueryKey())) {
            vo.setQueryKey(StrUtil.format("%{}%", vo.getQueryKey()));
        }
        // 应到人员
        ClassroomSigninTask task = baseMapper.getDetailById(vo.getTaskId());
        page.setRecords(baseMapper.getSignedPageByTask(page, vo, task.getRosterSetId()));
        return page;
    }

    /**
     * 任务签到名单
     * @param vo 课堂签到记录
     * @return 签到名单导出数据
     */
    @Override
    public List<ClassroomSigninNameListExportTemplate> getSignedNameList(ClassroomSigninRecordVO vo) {
        if (StrUtil.isNotBlank(vo.getQueryKey())) {
            vo.setQueryKey(StrUtil.format("%{}%", vo.getQueryKey()));
        }
        // 应到人员
        ClassroomSigninTask task = baseMapper.getDetailById(vo.getTaskId());
        return baseMapper.getSignedNameList(vo, task.getRosterSetId());
    }

    /**
     * 学生个人签到统计-签到状态修改
     * @param signinRecord 签到记录
     * @return 是否保存成功
     */
    @Override
    public Boolean changeSign(SigninRecordVO signinRecord) {
        // Only the task's first slot is used, so a change always lands on that slot even when the
        // task has several.
        List<SigninTimeslotVO> slots = signinTimeslotService.getSlotsByTaskId(signinRecord.getTaskId());
        Long slotId = null;
        if (CollUtil.isNotEmpty(slots)) {
            // 取第一个时段
            slotId = slots.get(0).getId();
            // 需要先从签到记录表中查询是否已有数据
            SigninRecord record = signinRecordService.getOne(Wrappers.<SigninRecord>lambdaQuery()
                    .eq(SigninRecord::getTaskId, signinRecord.getTaskId())
                    .eq(SigninRecord::getSlotId, slotId)
                    .eq(SigninRecord::getRosterId, signinRecord.getRosterId()));
            // 若为空，则创建对象
            if (record == null) {
                record = new SigninRecord();
                record.setTaskId(signinRecord.getTaskId());
                record.setSlotId(slotId);
                record.setRosterId(signinRecord.getRosterId());
            }
            // 设置修改原因、操作人和签到时间
            record.setChangeReason(signinRecord.getChangeReason());
            record.setOperatorId(AuthUtil.getUserId());
            // The sign-in time becomes the moment of the change, with the current user recorded as
            // operator.
            record.setSigninTime(new Date());
            // saveOrUpdate inserts the new record or updates the existing one, depending on
            // whether it already has an id.
            return signinRecordService.saveOrUpdate(record);
        } else {
            throw new ServiceException("更新签到失败：签到时段为空");
        }

    }
}
