/*
 * Handles smart-form tasks for the signed-in user. It lists tasks in three views: created,
 * assigned and shared. Each listed row is given an edit flag and execution and fill figures,
 * measured against the closest date and time slot that getCloseDate works out. It also creates,
 * updates, copies and deletes a task together with its operation record and custom form row.
 * checkTime decides whether the task can be filled right now. Time slots are one comma-separated
 * string of "HH:mm:ss~HH:mm:ss" ranges, parsed by checkCross, switchTimeSlot and
 * switchTimeSlotToMap. A failed write step marks the transaction rollback-only and returns R.fail
 * instead of throwing.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.excel.utils.RedisCacheUtils;
import com.drarara.tutor.entity.SmartFormCustom;
import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.entity.SmartFormTask;
import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.mapper.SmartFormTaskMapper;
import com.drarara.tutor.service.ISmartFormCustomService;
import com.drarara.tutor.service.ISmartFormOperationService;
import com.drarara.tutor.service.ISmartFormTaskService;
import com.drarara.tutor.service.ISmartSingelCancelService;
import com.drarara.tutor.vo.SmartFormOperationVO;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.SmartSingelCancelVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.time.DateUtils;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * <p>
 * 智能表单任务表 服务实现类
 * </p>
 *
 */
@Service
@AllArgsConstructor
public class SmartFormTaskServiceImpl extends BasicServiceImpl<SmartFormTaskMapper, SmartFormTask> implements ISmartFormTaskService {
    /**
     * Injected through the Lombok all-args constructor. The operation service holds operation
     * records and the execution and fill statistics, the custom service holds the form rows, and
     * the cancel service holds the per-day cancelled slots.
     */
    private ISmartFormOperationService operationService;
    private ISmartFormCustomService customService;
    private ISmartSingelCancelService cancelService;

    /**
     * Wraps queryKey and taskName in "%" for LIKE matching. The caller's VO is changed in place,
     * so the same VO must not be passed twice. For the assigned view, status "03" sorts by end
     * time descending and every other status sorts ascending. All other views keep createTimeDesc.
     */
    public List<SmartFormTaskVO> getPageList(IPage<SmartFormTaskVO> page, SmartFormTaskVO smartFormTaskVO) {
        if (StrUtil.isNotBlank(smartFormTaskVO.getQueryKey())) {
            smartFormTaskVO.setQueryKey("%" + smartFormTaskVO.getQueryKey() + "%");
        }
        if (StrUtil.isNotBlank(smartFormTaskVO.getTaskName())) {
            smartFormTaskVO.setTaskName("%" + smartFormTaskVO.getTaskName() + "%");
        }
        // 获取用户id
        Long userId = AuthUtil.getUserId();
        // Hutool's Assert throws IllegalArgumentException with this message when no user is bound
        // to the request.
        Assert.notNull(userId, "用户身份获取失败", new Object[0]);
        smartFormTaskVO.setOperatorUserId(userId);
        // 默认按发布时间倒序排列
        String sortType = "createTimeDesc";
        if ("assigned".equals(smartFormTaskVO.getTaskAscription())) {
            if ("03".equals(smartFormTaskVO.getTaskStatus())) {
                sortType = "endTimeDesc";
            } else {
                sortType = "endTimeAsc";
            }
        }
        List<SmartFormTaskVO> list = this.baseMapper.getPageList(page, smartFormTaskVO, sortType);
        return list;
    }

    /**
     * Same query preparation as getPageList, but filtered by the sharing user. Status "03" sorts
     * by end time descending, "02" sorts by creation time ascending, and any other status falls
     * back to createTimeDesc.
     */
    public List<SmartFormTaskVO> getPageListByShare(IPage<SmartFormTaskVO> page, SmartFormTaskVO smartFormTaskVO) {
        if (StrUtil.isNotBlank(smartFormTaskVO.getQueryKey())) {
            smartFormTaskVO.setQueryKey("%" + smartFormTaskVO.getQueryKey() + "%");
        }
        if (StrUtil.isNotBlank(smartFormTaskVO.getTaskName())) {
            smartFormTaskVO.setTaskName("%" + smartFormTaskVO.getTaskName() + "%");
        }
        // 获取用户id
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败", new Object[0]);
        smartFormTaskVO.setShareUserId(userId);
        // 默认按发布时间倒序排列
        String sortType = "createTimeDesc";
        if ("03".equals(smartFormTaskVO.getTaskStatus())) {
            sortType = "endTimeDesc";
        } else if ("02".equals(smartFormTaskVO.getTaskStatus())) {
            sortType = "createTimeAsc";
        }
        List<SmartFormTaskVO> list = this.baseMapper.getPageListByShare(page, smartFormTaskVO, sortType);
        return list;
    }

    /**
     * taskAscription must be non-null, because equals is called on it. Only "shared" is routed to
     * the shared query, and every other value uses getPageList. For a value outside created,
     * assigned and shared, operatorType stays unset and no fill query runs. Each row costs one
     * getCloseDate call plus up to two statistics calls.
     */
    @Override
    public IPage<SmartFormTaskVO> getPage(IPage<SmartFormTaskVO> page, SmartFormTaskVO smartFormTask) {
        List<SmartFormTaskVO> taskVOList = new ArrayList<>();
        String taskAscription = smartFormTask.getTaskAscription();
        if (taskAscription.equals("shared")) {
            taskVOList = getPageListByShare(page, smartFormTask);
        } else {
            taskVOList = getPageList(page, smartFormTask);
        }
        // 统计填报率和执行情况
        taskVOList.stream().forEach(vo -> {
            //如果页面传递taskAscription的值为created,则vo的operatorType设置为05
            if (taskAscription.equals("created")) {
                vo.setOperatorType("05");
            }
            //如果页面传递taskAscription的值为assigned,则vo的operatorType设置为01
            else if (taskAscription.equals("assigned")) {
                vo.setOperatorType("01");
            }
            //如果页面传递taskAscription的值为shared,则vo的operatorType设置为03
            else if (taskAscription.equals("shared")) {
                vo.setOperatorType("03");
            }
            // 判断是否可行编辑
            vo.setIsEnableEdit("1");  // 初始都可编辑
            //非定期开启，且当前时间晚于填报开始时间，则不可编辑
            switch (vo.getIsEnableCycle()) {
                //非定期开启（单日任务）
                case "0":
                    // For a one-off task, editing locks once the current time reaches startDate.
                    // The two are equal at the first instant of the start day, because saving
                    // snaps startDate to 00:00:00.
                    if (DateUtil.now().compareTo(vo.getStartDate()) >= 0) {
                        vo.setIsEnableEdit("0");
                    }
                    break;
            }
            // 获取当前任务(当前单日任务)最临近日期
            // (1.任务开启日期大于当前日期 则取当前日期。
            //   2.如果任务结束日期小于当前日期 则取任务结束日期
            //   3.如果处于周期内 则取 周期的第一个可用日期)
            Map<String, Object> closeDateMap = getCloseDate(vo);
            // Joins the closest date with the text after the last "~" of the slot. For a cycle
            // task with slot "08:00:00~12:00:00" this gives "<date> 12:00:00". A one-off task
            // returns its whole range, for example "08:00:00~10:00:00,14:00:00~18:00:00", so the
            // result ends in "18:00:00", the end of the last listed slot.
            String closeDate = closeDateMap.get("closestDate").toString()
                    + " "
                    + StrUtil.subAfter(closeDateMap.get("closestTime").toString(), "~", true);
            // 默认值
            vo.setExecCount("0");
            vo.setExecNum("0");
            vo.setExecRadio("0%");
            // 按创建者或指派人查看：仅查看自己负责的任务的执行情况 && 任务类型为填报任务
            if (vo.getTaskType().equals("01") && (taskAscription.equals("created") || taskAscription.equals("shared"))) {
                // 封装参数
                SmartFormOperationVO execOperationVO = new SmartFormOperationVO();
                // Execution figures are gathered only for task type "01" in the created or shared
                // view. For every other row, the "0"/"0%" defaults set above remain.
                execOperationVO.setTaskAscription(taskAscription);
                execOperationVO.setTaskId(vo.getId());
                /**
                 * 默认为当前日期
                 * 非周期：
                 * 1.当前日期小于开始日期，则为当前日期，
                 * 因为这两种情况还没有到开始时间，
                 * 所以都不会存在填报记录，则也不存在执行情况
                 * 2.当前日期在开始和结束日期之间，则以最近截止日期为界限，
                 * 获取执行情况
                 * 3.当前日期大于结束日期，则以结束日期为界限来获取执行情况
                 * 周期：
                 * 1.当前时间小于开始时间，则以当前日期和最近填报时间为界限
                 * 2.当前日期大于结束时间，则以结束日期和最后一组时间为界限
                 * 3.当前日期在开始和结束之间，则以当前日期和最近填报时间为界限
                 * */
                execOperationVO.setEndTimeSlot(closeDate);
                // An empty result keeps the defaults. Otherwise "%" is appended to the ratio
                // string exactly as the service returns it.
                SmartFormOperationVO operationExecVO = operationService.getExecRadioByTaskId(execOperationVO);
                if (Func.isNotEmpty(operationExecVO)) {
                    vo.setExecCount(operationExecVO.getExecCount());
                    vo.setExecNum(operationExecVO.getExecNum());
                    vo.setExecRadio(operationExecVO.getExecRadio() + "%");
                }
            }
            // 填报率默认设置
            vo.setFillCount("0");
            vo.setFillNum("0");
            vo.setFillRadio("0%");
            // 封装参数
            SmartFormOperationVO paramOperationVO = new SmartFormOperationVO();
            // For a one-off task, timeSlot can be the full comma-separated range, not a single
            // slot.
            paramOperationVO.setDate(closeDateMap.get("closestDate").toString());
            paramOperationVO.setTimeSlot(closeDateMap.get("closestTime").toString());
            paramOperationVO.setIsEnableCycle(vo.getIsEnableCycle());
            paramOperationVO.setTaskId(vo.getId());
            paramOperationVO.setTaskAscription(taskAscription);
            // Created and shared views take creator-side fill figures. The assigned view takes
            // figures for the current user as executor. Exceptions are printed and swallowed, so a
            // failing row keeps its "0"/"0%" defaults and the page is still returned.
            switch (taskAscription) {
                case "created":
                case "shared": {
                    try {
                        R fillR = operationService.getFillRadioByCreate(paramOperationVO);
                        if (fillR.getCode() == 200 && Func.isNotEmpty(fillR.getData())) {
                            SmartFormOperationVO fillVO = (SmartFormOperationVO) fillR.getData();
                            vo.setFillCount(fillVO.getFillCount());
                            vo.setFillNum(fillVO.getFillNum());
                            vo.setFillRadio(fillVO.getFillRadio() + "%");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "assigned": {
                    paramOperationVO.setExecId(SecureUtil.getUserId());
                    try {
                        R fillR = operationService.getFillRadioByExec(paramOperationVO);
                        if (fillR.getCode() == 200 && Func.isNotEmpty(fillR.getData())) {
                            SmartFormOperationVO fillVO = (SmartFormOperationVO) fillR.getData();
                            vo.setFillCount(fillVO.getFillCount());
                            vo.setFillNum(fillVO.getFillNum());
                            vo.setFillRadio(fillVO.getFillRadio() + "%");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        });
        // Returns the same page object, with its records replaced by the decorated list.
        return page.setRecords(taskVOList);
    }

    @Override
    public SmartFormTaskVO getOneDetail(Long id) {
        // The mapper must find the task. A null result fails on the first getter call.
        SmartFormTaskVO smartFormTaskVO = this.baseMapper.getOneDetail(id);
        // 周期性任务才有的参数
        if (StrUtil.isNotBlank(smartFormTaskVO.getCycleRule())) {
            // A cycle rule such as "1,3,5" becomes the array ["1","3","5"] for the form.
            smartFormTaskVO.setCycleRuleArr(smartFormTaskVO.getCycleRule().split(","));
        }
        // Converts the range string into sorted [start, end] pairs. A null range would fail inside
        // switchTimeSlot; saveBySelf always stores a non-empty range.
        smartFormTaskVO.setTimeSlots(switchTimeSlot(smartFormTaskVO.getSingleDayRange()));
        // 是否可编辑设置  查看也用这个接口 1 可编辑  0 不可编辑
        smartFormTaskVO.setIsEnableEdit("1");
        // Uses the same edit rule as getPage, so a one-off task becomes read-only from its start
        // time onward.
        if ("0".equals(smartFormTaskVO.getIsEnableCycle())
                && DateUtil.now().compareTo(smartFormTaskVO.getStartDate()) >= 0) {
            smartFormTaskVO.setIsEnableEdit("0");
        }
        return smartFormTaskVO;
    }

    /**
     * All deletions run in this method's transaction, because deleteById is called on this and not
     * through the Spring proxy. The reply reports the success and failure counts. An empty list
     * gives 0 and 0.
     */
    @Override
    @Transactional
    public R deleteByIds(List<Long> ids) {
        int cntSuccess = 0;
        int cntFail = 0;
        for (Long id : ids) {
            boolean res = deleteById(id);
            if (res) {
                cntSuccess++;
            } else {
                cntFail++;
            }
        }
        return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})",cntSuccess,cntFail,"智能表单任务表已被使用，不可删除"));
    }
    /**
     * Dependent rows are removed only after the task row is removed. The flag returned is then the
     * result of the custom-form removal, and false when the task row was not removed. The cache
     * key is cleared in both cases.
     */
    @Transactional
    boolean deleteById(Long id) {
        boolean isSuccess = this.removeById(id);
        if (isSuccess) {
            // 删除操作记录
            // 删除智能表单中的配置
            isSuccess = operationService.remove(Wrappers.<SmartFormOperation>lambdaQuery().eq(SmartFormOperation::getTaskId, id));
            isSuccess = customService.remove(Wrappers.<SmartFormCustom>lambdaQuery().eq(SmartFormCustom::getTaskId, id));
        }
        // The concatenation produces "tutor:formTasktaskDetail:<id>". Any code that caches task
        // details must use exactly this key.
        String redisKey = "tutor:formTask".concat("taskDetail:").concat(id + "");
        RedisCacheUtils.clearOne(redisKey);
        return isSuccess;
    }
    /**
     * Runs in a fixed order. It checks slot overlap, normalises dates and cycle, saves the task,
     * records a "05" operation for the current user, then creates an empty "smartForm" form named
     * after the task. It returns {id, formId}. Any failed save marks the transaction
     * rollback-only, so earlier inserts are undone even though a normal R is returned.
     */
    @Override
    @Transactional
    public R saveBySelf(SmartFormTaskVO smartFormTask) {
        Map<String, Long> resultMap = new HashMap<>();
        // A null or empty range skips the overlap check and is later replaced with the whole-day
        // default.
        if (smartFormTask.getSingleDayRange() != null && !smartFormTask.getSingleDayRange().equals("")) {
            // 单日时段是否存在交叉
            boolean resCross = checkCross(smartFormTask.getSingleDayRange());
            if (resCross) {
                return R.fail("单日时段分布可能存在交叉重复,请确认!");
            }
        }
        // 规范填报日期
        smartFormTask.setStartDate(cn.hutool.core.date.DateUtil.beginOfDay(smartFormTask.getStartDate()));
        // Start is snapped to the beginning of its day and end to the end of its day. This lets
        // getCloseDate and checkTime compare whole days.
        smartFormTask.setEndDate(cn.hutool.core.date.DateUtil.endOfDay(smartFormTask.getEndDate()));
        // 处理周期和单日时段
        if (smartFormTask.getIsEnableCycle().equals("1")) {
            // A cycle task must carry cycleRuleArr, otherwise Arrays.sort fails. Sorting turns
            // ["5","1","3"] into the stored string "1,3,5".
            Arrays.sort(smartFormTask.getCycleRuleArr());
            smartFormTask.setCycleRule(ArrayUtil.join(smartFormTask.getCycleRuleArr(), ","));
        }
        // 单日时段
        if (StrUtil.isEmpty(smartFormTask.getSingleDayRange())) {
            smartFormTask.setSingleDayRange("00:00:00~23:59:59");
        }
        // 立即发布：若立即发布则在发布时间中设置为当前时间并往前推5s
        if (smartFormTask.getIsImmediatelyRelease().equals("1")) {
            smartFormTask.setReleaseDate(DateUtil.minusSeconds(new Date(), 5));
        }
        boolean isSuccess = this.save(smartFormTask);
        if (!isSuccess) {
            // currentTransactionStatus only works inside a Spring-managed transaction. Calls that
            // reach this method through the proxy have one.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("任务创建失败!");
        }
        // Relies on save having filled the generated id into the entity. The operation and form
        // rows below are linked through that id.
        resultMap.put("id", smartFormTask.getId());
        // 创建表单操作记录
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败!", new Object[0]);
        SmartFormOperation operation = new SmartFormOperation();
        operation.setTaskId(smartFormTask.getId());
        operation.setOperationType("05"); //创建表单
        operation.setOperationUserId(userId);
        isSuccess = operationService.save(operation);
        if (!isSuccess) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("创建任务操作记录保存失败!");
        }
        // 生成空表
        SmartFormCustom formCustom = new SmartFormCustom();
        formCustom.setTaskId(smartFormTask.getId());
        formCustom.setFormName(smartFormTask.getTaskName());
        formCustom.setFormCategory("smartForm");
        // The form row takes its name from the task, so later name changes are synced in
        // updateBySelf.
        isSuccess = customService.save(formCustom);
        if (!isSuccess) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("任务表单新增失败!");
        }
        resultMap.put("formId", formCustom.getId());
        return R.data(resultMap);
    }

    /**
     * Requires exactly one form row for the task. A missing row fails at getId. With isCopy "1"
     * the VO is saved as a new task, and its form is copied from the existing one. Otherwise the
     * task is updated in place. isCopy must be non-null. Unlike saveBySelf, a blank range is not
     * replaced by the whole-day default.
     */
    @Override
    @Transactional
    public R updateBySelf(SmartFormTaskVO smartFormTask, String isCopy) {
        Map<String, Long> resultMap = new HashMap<>();
        Long taskId = smartFormTask.getId();
        SmartFormCustom formCustom = customService.getOne(Wrappers.<SmartFormCustom>lambdaQuery()
                .eq(SmartFormCustom::getTaskId, taskId));
        Long formId = formCustom.getId();
        resultMap.put("formId", formId);
        if (smartFormTask.getSingleDayRange() != null && !smartFormTask.getSingleDayRange().equals("")) {
            // 单日时段是否存在交叉
            boolean resCross = checkCross(smartFormTask.getSingleDayRange());
            if (resCross) {
                return R.fail("单日时段分布可能存在交叉重复,请确认!");
            }
        }
        // 规范填报日期
        smartFormTask.setStartDate(cn.hutool.core.date.DateUtil.beginOfDay(smartFormTask.getStartDate()));
        smartFormTask.setEndDate(cn.hutool.core.date.DateUtil.endOfDay(smartFormTask.getEndDate()));
        // 处理周期
        if (smartFormTask.getIsEnableCycle().equals("1")) {
            Arrays.sort(smartFormTask.getCycleRuleArr());
            smartFormTask.setCycleRule(ArrayUtil.join(smartFormTask.getCycleRuleArr(), ","));
        } else {
            // Clearing the rule for one-off tasks stops a former cycle rule from staying stored
            // after an update.
            smartFormTask.setCycleRule("");
        }
        // 立即发布：若立即发布则在发布时间中设置为当前时间并往前推5s
        if (smartFormTask.getIsImmediatelyRelease().equals("1")) {
            smartFormTask.setReleaseDate(DateUtil.minusSeconds(new Date(), 5));
        }
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败!", new Object[0]);
        // 复制：清除 id，按新任务保存
        if (isCopy.equals("1")) {
            // A null id makes saveOrUpdate insert. The creator, creation time and tenant are set
            // explicitly, because the VO still carries the source task's values.
            smartFormTask.setId(null);
            smartFormTask.setCreateUser(userId);
            smartFormTask.setCreateTime(DateUtil.now());
            smartFormTask.setTenantId(AuthUtil.getTenantId());
        }
        // Inserts when the id is null and updates the existing row otherwise.
        boolean isSuccess = this.saveOrUpdate(smartFormTask);
        if (!isSuccess) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return R.fail("任务保存失败!");
        }
        resultMap.put("id", smartFormTask.getId());
        // 清除缓存
        String redisKey = "tutor:formTask".concat("taskDetail:").concat(smartFormTask.getId() + "");
        RedisCacheUtils.clearOne(redisKey);
        if (isCopy.equals("1")) {
            //添加复制的操作记录
            SmartFormOperation operation = new SmartFormOperation();
            operation.setTaskId(smartFormTask.getId());
            operation.setOperationType("05"); //创建表单
            operation.setOperationUserId(userId);
            isSuccess = operationService.save(operation);
            if (!isSuccess) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return R.fail("复制任务的操作记录生成失败!");
            }
            // 添加复制的表单
            formCustom.setId(null);
            formCustom.setTaskId(smartFormTask.getId());
            formCustom.setFormName(smartFormTask.getTaskName());
            formCustom.setCreateUser(userId);
            formCustom.setCreateTime(DateUtil.now());
            formCustom.setTenantId(AuthUtil.getTenantId());
            isSuccess = customService.copyCustom(formCustom, formId);
            if (!isSuccess) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return R.fail("表单复制操作失败!");
            }
            resultMap.put("formId", formCustom.getId());
        }
        // 任务名称变更时同步更新表单名称
        if (!smartFormTask.getTaskName().equals(formCustom.getFormName())) {
            // In the copy branch the form name was just set to the task name, so this update only
            // runs for an in-place update whose task name changed. It targets the original formId.
            isSuccess = customService.update(Wrappers.<SmartFormCustom>lambdaUpdate()
                    .eq(SmartFormCustom::getId, formId)
                    .set(SmartFormCustom::getFormName, smartFormTask.getTaskName())
                    .set(SmartFormCustom::getUpdateUser, userId)
                    .set(SmartFormCustom::getUpdateTime, DateUtil.now()));
            if (!isSuccess) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return R.fail("表单更新失败!");
            }
        }
        return R.data(resultMap);
    }
    /**
     * 获取填写任务的填写时间范围
     */
    @Override
    public R<Map<String, Object>> getRangeDateList(Long taskId) {
        // Only a null mapper result leads to the "task not found" reply. Otherwise the map from
        // getCloseDate is returned as is.
        Map<String,Object> resultMap = new HashMap<>();
        SmartFormTaskVO smartFormTaskVO = this.baseMapper.getRangeDateList(taskId);
        if(smartFormTaskVO == null || smartFormTaskVO.equals("")){
            return R.fail("指定任务不存在");
        }
        // getCloseDate filters cancellations by the VO's id, so the id is taken from the argument.
        smartFormTaskVO.setId(taskId);
        resultMap = getCloseDate(smartFormTaskVO);
        return R.data(resultMap);
    }
    // 获取当前任务最临近日期和时段
    // 1.如果任务开始日期大于当前日期 则取当前日期。
    // 2.非周期任务取任务结束日期和当前日期中的较小值，时段取全部单日时段
    // 3.周期任务从较小值起向前查找第一个满足周期规则且未被取消的日期和时段
    public Map<String, Object> getCloseDate(SmartFormTaskVO smartFormTaskVO) {
        // The result carries startDate, endDate, the timeSlot array, closestDate and closestTime.
        // singleDayRange, endDate and isEnableCycle must be non-null.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("startDate",smartFormTaskVO.getStartDate());
        resultMap.put("endDate",smartFormTaskVO.getEndDate());
        resultMap.put("timeSlot",smartFormTaskVO.getSingleDayRange().split(","));

        // Today as a "yyyy-MM-dd" string. It is used below both as the default date and to spot
        // today while walking back through the days.
        String currentDateStr = DateUtil.format(DateUtil.now(),"yyyy-MM-dd");
        // 取任务结束日期和当前日期之间的较小值,作为默认的时间
        String closeDate = DateUtil.format(smartFormTaskVO.getEndDate().compareTo(DateUtil.parse(currentDateStr,"yyyy-MM-dd"))>=0?DateUtil.parse(currentDateStr,"yyyy-MM-dd"):smartFormTaskVO.getEndDate(),"yyyy-MM-dd");
        // Stays in effect for a cycle task when the backward walk finds no day that matches the
        // cycle rule.
        String closeTime = "00:00:00~23:59:59";

        // 非周期,直接取时段即可
        if (smartFormTaskVO.getIsEnableCycle().equals("0")) {
            // Returns the whole range string, which may hold several comma-separated slots.
            closeTime = smartFormTaskVO.getSingleDayRange();
        } else {
            // 周期任务
            String cycleRule = smartFormTaskVO.getCycleRule();
            // A cycle task must have a non-null cycleRule. Entries are compared as strings against
            // weekday indexes.
            String[] cycleRuleArr = cycleRule.split(",");           // 所有可用的星期(0-6)
            Arrays.sort(cycleRuleArr);
            // 只保留当天已经开始的时段
            List<String> timeSlotList = Arrays.asList(smartFormTaskVO.getSingleDayRange().split(","));
            // Keeps the slots whose start time today is at or before now. For
            // "08:00:00~10:00:00,14:00:00~16:00:00" at 11:00 only the first slot is kept.
            List<String> timeList = timeSlotList.stream()
                    .filter(s -> DateUtil.parse(DateUtil.format(DateUtil.now(), "yyyy-MM-dd") + " " + s.split("~")[0], "yyyy-MM-dd HH:mm:ss").compareTo(DateUtil.now()) <= 0)
                    .collect(Collectors.toList());
            // The first slot in stored order is used, which is not necessarily the earliest.
            if (CollectionUtil.isEmpty(timeList)) {
                // 如果时段都大于当前时间则，直接取时段第一个
                timeList.add(timeSlotList.get(0));
            }
            // All cancellations for the task are loaded once and matched to each day in memory.
            List<SmartSingelCancel> cancelList = cancelService.list(Wrappers.<SmartSingelCancel>lambdaQuery()
                    .eq(SmartSingelCancel::getTaskId, smartFormTaskVO.getId())
            );
            Date startDate = smartFormTaskVO.getStartDate();
            // Before the task starts, the result is today with the first started slot, or the
            // first stored slot, even though today lies before startDate.
            if (DateUtil.now().compareTo(startDate) < 0) {
                closeDate = DateUtil.format(DateUtil.now(), "yyyy-MM-dd");         // 当前日期
                // 获取一天内生效的最小时段
                closeTime = timeList.get(0);
            } else {
                // 周期任务需要在区间内依次遍历周期规则,求最合适生效日期和时段
                Date endDate = DateUtil.now().compareTo(smartFormTaskVO.getEndDate())>=0?smartFormTaskVO.getEndDate():DateUtil.now();
                // Inclusive day count between the start and the earlier of now and the end date.
                // From 00:00 on day D to 15:00 on D+2 the difference is 2 days 15 hours. Integer
                // division gives 2, plus 1 makes 3, so the loop visits D+2, D+1 and D.
                int days = (int) (((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24)) + 1);
                //startDate < date < endDate
                //从后向前遍历每一天是否满足周期规则,并排除已取消的时段
                Calendar cal = Calendar.getInstance();
                for (int i = 0; i < days; i++) {
                    // Walks backward from the end, so the first matching day is the latest one.
                    Date beforeDate = DateUtils.addDays(endDate, -i);
                    String beforeDateStr = DateUtil.format(beforeDate, "yyyy-MM-dd");
                    // 非当天的日期所有时段均已开始
                    if (!beforeDateStr.equals(currentDateStr)) {
                        // Only today filters out slots that have not started yet. Once an earlier
                        // day is reached, the full slot list is used for the rest of the walk.
                        timeList = timeSlotList;
                    }
                    cal.setTime(beforeDate);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
                    // 0 for Sunday up to 6 for Saturday. These indexes match the cycle rule
                    // entries.
                    int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
                    if (Arrays.asList(cycleRuleArr).contains(String.valueOf(weekIndex))) {
                        // Keeps only the cancellations whose date equals the day being checked.
                        List<SmartSingelCancel> cancelDate = cancelList.stream()
                                .filter(obj -> DateUtil.format(obj.getCancelDate(), "yyyy-MM-dd").equals(DateUtil.format(beforeDate, "yyyy-MM-dd")))
                                .collect(Collectors.toList());
                        if (CollectionUtil.isNotEmpty(cancelDate)) {
                            // 判断是否有剩余的时段可用，将cancelList中每天可能存在的时段先排除，然后如果timeList还有剩余则表初还有可用时段
                            // 先对timeList排序
                            List<String> remainList = new ArrayList<>(timeList).stream().sorted((first, second) -> {
                                // Orders by start time, latest first, so remainList.get(0) is the
                                // slot that started most recently.
                                String beginTime1 = first.split("~")[0];
                                String beginTime2 = second.split("~")[0];
                                if (beginTime1.compareTo(beginTime2) < 0) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }).collect(Collectors.toList());
                            // 依次去掉cancelList
                            for (int m =0;m < cancelDate.size();m++){
                                for (int n = 0;n < timeList.size();n++){
                                    // A slot is removed only when its text exactly equals the
                                    // cancelled slot text.
                                    if (cancelDate.get(m).getCancelTimeSlot().equals(timeList.get(n))) {
                                        remainList.remove(timeList.get(n));
                                    }
                                }
                            }
                            // If every slot on the day is cancelled, the walk moves on to the
                            // previous day.
                            if (remainList.size() > 0) {
                                closeDate = beforeDateStr;
                                closeTime = remainList.get(0);
                            } else {
                                continue;
                            }
                        } else {
                            // With no cancellation, the largest string is picked. For fixed-width
                            // "HH:mm:ss~…" values that is the latest start, so "14:00:00~16:00:00"
                            // wins over "08:00:00~10:00:00".
                            closeDate = beforeDateStr;
                            // 已开始的时段中开始最晚的离现在最近
                            closeTime = java.util.Collections.max(timeList);
                        }
                    } else {
                        continue;
                    }
                    // Reached only after a matching day has set both values, so the walk stops at
                    // the latest matching day.
                    if (StrUtil.isNotBlank(closeDate)
                            && StrUtil.isNotBlank(closeTime)) {
                        break;
                    }
                }
            }
        }
        // If no day matched, these are the default date from the earlier of today and the end
        // date, and the whole-day slot.
        resultMap.put("closestDate",closeDate);
        resultMap.put("closestTime",closeTime);
        return resultMap;
    }
    /**
     * 获取指定用户的填报任务
     */
    @Override
    public IPage<SmartFormTaskVO> getMyTaskByUserId(IPage<SmartFormTaskVO> page, SmartFormTaskVO smartFormTaskVO) {
        // Changes the caller's queryKey in place. Results are limited to tasks where the current
        // user is the filling user.
        if (StrUtil.isNotBlank(smartFormTaskVO.getQueryKey())) {
            smartFormTaskVO.setQueryKey("%" + smartFormTaskVO.getQueryKey() + "%");
        }
        Long userId = SecureUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败！", new Object[0]);
        smartFormTaskVO.setFillUserId(userId);
        List<SmartFormTaskVO> list = this.baseMapper.getMyTaskByUserId(page, smartFormTaskVO);
        return page.setRecords(list);
    }
    /**
     * 查看当前用户是否是当前任务的创建者、参与者、指派者
     * 用于渲染任务模块的按钮
     * **/
    @Override
    public R<Map> checkIdentity(Long taskId) {
        // Throws IllegalArgumentException when the task does not exist. Each role is tested by
        // counting this user's operation records of one type: "01" for executor, "03" for assignee
        // and "02" for filler.
        Map<String, Object> result = new HashMap<>();
        SmartFormTask task = this.getById(taskId);
        Assert.notNull(task, "指定任务不存在", new Object[0]);
        Long userId = AuthUtil.getUserId();
        // 判断是否为当前任务的创建者、参与者、指派者
        // 创建者
        Boolean isCreator = false;
        // A task with a null creator fails here. A null current user simply does not match.
        if (task.getCreateUser().equals(userId)) {
            isCreator = true;
        }
        result.put("isCreator", isCreator);
        // 参与者
        long cntExec = operationService.count(Wrappers.<SmartFormOperation>lambdaQuery()
                .eq(SmartFormOperation::getTaskId, taskId)
                .eq(SmartFormOperation::getOperationUserId, userId)
                .eq(SmartFormOperation::getOperationType, "01"));
        result.put("isExec", (cntExec > 0));
        // 指派者
        long cntShared = operationService.count(Wrappers.<SmartFormOperation>lambdaQuery()
                .eq(SmartFormOperation::getTaskId, taskId)
                .eq(SmartFormOperation::getOperationUserId, userId)
                .eq(SmartFormOperation::getOperationType, "03"));
        result.put("isShared", (cntShared > 0));
        // 当前填报者
        long cntFill = operationService.count(Wrappers.<SmartFormOperation>lambdaQuery()
                .eq(SmartFormOperation::getTaskId, taskId)
                .eq(SmartFormOperation::getOperationUserId, userId)
                .eq(SmartFormOperation::getOperationType, "02"));
        result.put("isFilled", (cntFill > 0));
        // 是否已经填报了，在填报时间内
        if (cntFill > 0) {
            // isCanFill is present only for users with a type "02" record. For every other user
            // the key is missing from the map.
            boolean canFill = checkTime(taskId);
            result.put("isCanFill", canFill);
        }
        return R.data(result);
    }

    /**
     * 检查当前时间是否是填报时间，用于查看是否可以编辑
     */
    @Override
    public boolean checkTime(Long taskId) {
        // Checks run in order, each able to return false: the finish-date cutoff, the start and
        // end range, then for cycle tasks today's cancelled slots and the weekday, and finally the
        // current time against the day's slots. A blank range leaves the result false.
        boolean isTimeIn = false;
        SmartFormTask task = this.getById(taskId);
        Assert.notNull(task, "指定填写任务不存在", new Object[0]);
        Date now = new Date();
        // 已超过限时截止时间，则不可填报
        if (Objects.nonNull(task.getFinishDate()) && now.after(task.getFinishDate())) {
            return false;
        }
        // 判断时间范围
        if (now.before(task.getStartDate()) || now.after(task.getEndDate())) {
            return false;
        }
        if (task.getIsEnableCycle().equals("1") && StrUtil.isNotBlank(task.getCycleRule())) {
            // 1.判断取消日期
            SmartSingelCancelVO cancel = new SmartSingelCancelVO();
            cancel.setTaskId(taskId);
            // 当天
            cancel.setCancelDateStr(DateUtil.format(DateUtil.now(), "yyyy-MM-dd"));
            List<SmartSingelCancelVO> cancelList = cancelService.selectCancelList(cancel);
            // 当天存在取消的时段
            if (CollectionUtil.isNotEmpty(cancelList)) {
                boolean flag = true;
                // Both ends of a cancelled slot are inclusive. At exactly "10:00:00", filling is
                // refused for a cancelled "08:00:00~10:00:00".
                for (int i = 0; i < cancelList.size(); i++) {
                    String cancelTimeSlot = cancelList.get(i).getCancelTimeSlot();
                    String cancelDate = DateUtil.format(cancelList.get(i).getCancelDate(), "yyyy-MM-dd");
                    // 当前时间处于取消的时段内
                    if (DateUtil.now().compareTo(DateUtil.parse(cancelDate + " " + cancelTimeSlot.split("~")[0], "yyyy-MM-dd HH:mm:ss")) >= 0
                            && DateUtil.now().compareTo(DateUtil.parse(cancelDate + " " + cancelTimeSlot.split("~")[1], "yyyy-MM-dd HH:mm:ss")) <= 0) {
                        flag = false;
                        break;
                    }
                }
                if (!flag) {
                    // 则不可填报
                    return false;
                }
            }
            // 2.判断周期
            int dayOfWeek = cn.hutool.core.date.DateUtil.thisDayOfWeek() - 1;
            // Hutool's thisDayOfWeek returns 1 for Sunday, so subtracting 1 gives 0 to 6. The
            // check is a substring test on the raw rule, and it holds because every index is one
            // digit.
            if (!task.getCycleRule().contains(String.valueOf(dayOfWeek))) {
                return false;
            }
        }
        // 3.判断是否在时段内
        String singleDayRange = task.getSingleDayRange();
        if (StrUtil.isNotBlank(singleDayRange)) {
            List<Map<String, String>> timeSlotList = switchTimeSlotToMap(singleDayRange);
            Map<String, String> map;
            // The time is formatted as "HH:mm:ss", so plain string comparison orders it correctly
            // against the slot bounds. "09:30:00" falls within "08:00:00~10:00:00", with both ends
            // inclusive.
            String current = cn.hutool.core.date.DateUtil.formatTime(new Date());
            for (Iterator<Map<String, String>> it = timeSlotList.iterator(); it.hasNext(); ) {
                map = it.next();
                if (StrUtil.compare(current, map.get("startTime"), true) >= 0
                        && StrUtil.compare(current, map.get("endTime"), true) <= 0) {
                    isTimeIn = true;
                    break;
                }
            }
        }
        return isTimeIn;
    }
    /**
     * 时段重叠检测
     */
    private boolean checkCross(String singeDayRange) {
        // Every comma-separated piece must contain "~", otherwise reading the end time fails.
        // Slots are sorted by start time and only neighbours are compared. Touching slots count as
        // overlapping: in "08:00:00~10:00:00,10:00:00~12:00:00" the second start equals the first
        // end, so the result is true.
        boolean res = false;
        List<Map<String, String>> timeList = new ArrayList<>();
        String[] singleDayRange = singeDayRange.split(",");
        for (int i = 0; i < singleDayRange.length; i++) {
            Map<String, String> timeMap = new HashMap<>();
            timeMap.put("startTime", singleDayRange[i].split("~")[0]);
            timeMap.put("endTime", singleDayRange[i].split("~")[1]);
            timeList.add(timeMap);
        }
        timeList = timeList.stream().sorted((first, second) -> {
            if (first.get("startTime").compareTo(second.get("startTime")) > 0) {
                return 1;
            } else {
                return -1;
            }
        }).collect(Collectors.toList());
        for (int i = 0; i < timeList.size() - 1; i++) {
            // i+1的开始时间小于i的结束时间，则有交叉重复
            if (StrUtil.compare(timeList.get(i + 1).get("startTime"), timeList.get(i).get("endTime"), true) <= 0) {
                res = true;
                break;
            }
        }
        return res;
    }
    /**
         * 将时段字符串转换成list
         */
        private List<String[]> switchTimeSlot(String singleDayRange) {
            // Returns [start, end] pairs in ascending start order, which getOneDetail exposes as
            // timeSlots.
            List<String[]> timeSlotList = new ArrayList<>();
            String[] timeSlotArr = singleDayRange.split(",");
            for (int i = 0; i < timeSlotArr.length; i++) {
                String[] timeRange = timeSlotArr[i].split("~");
                timeSlotList.add(timeRange);
            }
            timeSlotList = timeSlotList.stream().sorted((first, second) -> {
                String beginTime1 = first[0];
                String beginTime2 = second[0];
                if (beginTime1.compareTo(beginTime2) > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }).collect(Collectors.toList());
            return timeSlotList;
        }
        /**
         * 将时段字符串转换成list（map列表返回）
         */
        private List<Map<String, String>> switchTimeSlotToMap(String singleDayRange) {
            // Same parsing as switchTimeSlot, but each slot becomes a map with "startTime" and
            // "endTime" keys. checkTime reads those keys.
            List<Map<String, String>> timeSlotList = new ArrayList<>();
            String[] timeSlotArr = singleDayRange.split(",");
            for (int i = 0; i < timeSlotArr.length; i++) {
                String[] timeRange = timeSlotArr[i].split("~");
                Map<String, String> map = new HashMap<>();
                map.put("startTime", timeRange[0]);
                map.put("endTime", timeRange[1]);
                timeSlotList.add(map);
            }
            timeSlotList = timeSlotList.stream().sorted((first, second) -> {
                if (first.get("startTime").compareTo(second.get("startTime")) > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }).collect(Collectors.toList());
            return timeSlotList;
        }

}
