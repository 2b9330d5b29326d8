/*
 * Service contract for sign-in tasks. It covers detail lookups, paged listings of all tasks and of
 * the caller's own, and saving, publishing, closing and removing tasks. It also checks timing, the
 * sign-in date range, the caller's identity and the sign-in code.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.vo.SigninTaskVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface ISigninTaskService extends BasicService<SigninTask> {
    /**
     * The task is chosen by a query wrapper the caller builds, so the filter conditions are set
     * outside this service.
     */
    SigninTaskVO getTaskDetail(QueryWrapper<SigninTask> taskWrapper);

    SigninTaskVO getOneById(Long id);

    IPage<SigninTaskVO> getTaskPage(IPage<SigninTaskVO> page, SigninTaskVO signinTaskVO);

    IPage<SigninTaskVO> getMyTasksPage(IPage<SigninTaskVO> page, SigninTaskVO signinTaskVO);

    R saveOrUpdateTask(SigninTaskVO signinTaskVO);

    R publish(Long id,boolean flag);

    R closeTask(Long id);

    /**
     * 根据任务检查实际距离
     *
     * @return
     */
    Long checkTime(Long id);

    /**
     * 当前日期是否在签到日期范围中
     *
     * @param task
     * @param date
     * @return
     */
    Boolean checkDate(SigninTask task, Date date);

    R removeTasks(List<Long> ids);

    String getCode(Long taskId,String code);

    /**
     * Returns an R wrapping a raw Map, so the keys of the identity result are defined by the
     * implementation.
     */
    R<Map> checkIdentity(Long taskId);

    /**
     * 获取创建任务人员的联系方式
     * @return
     */
    R<Map> getContactByTaskId(Long id);
}
