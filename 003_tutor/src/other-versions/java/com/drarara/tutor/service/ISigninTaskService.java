package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SigninTask;
import com.drarara.tutor.vo.SigninTaskVO;

import java.util.Date;
import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * 签到任务 服务类
 *
 */
public interface ISigninTaskService extends BasicService<SigninTask> {

    /**
     * 根据查询条件获取单体
     * @param qw
     * @return
     */
    SigninTaskVO getTaskDetail(QueryWrapper<SigninTask> qw);

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param signinTask
	 * @return
	 */
    IPage<SigninTaskVO> selectSigninTaskPage(IPage<SigninTaskVO> page, SigninTaskVO signinTask, Boolean isAll);

	/**
	 * 查询选手相关的任务
	 * @param page
	 * @param signinTaskVO
	 * @return
	 */
	IPage<SigninTaskVO> getSigninTasksByStudentId(IPage<SigninTaskVO> page, SigninTaskVO signinTaskVO);

	/**
	 * 保存
	 * @param signinTask
	 * @return
	 */
    R saveOrUpdateTask(SigninTaskVO signinTask);

	/**
	 * 任务发布状态变更
	 * @param taskId 任务id
	 * @param isPublish true-发布 false-撤销发布
	 * @return
	 */
    R publish(Long taskId, boolean isPublish);

	/**
	 * 更改检查时间,小于当前时间的置为迟到
	 * @param id
	 * @return
	 */
	Long checkTime(Long id);

	/**
	 * 判断当前时间是否在发布时间与截止日期区间内
	 * @param task
	 * @param date
	 */
	Boolean checkDate(SigninTask task, Date date);

	/**
	 * 删除任务
	 * @param taskIds 任务id集合
	 * @return
	 */
    R removeTasks(List<Long> taskIds);

    /**
     * 任务关闭
     * @param taskId
     * @return
     */
    R closeTask(Long taskId);
}
