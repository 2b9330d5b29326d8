/*
 * Declares the activity service: detail, paged and personal listing, saving, publishing,
 * cancelling and deleting activities.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.Activity;
import com.drarara.tutor.vo.ActivityVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface IActivityService extends BasicService<Activity> {
	/**
	 * 活动详情
	 * */
	ActivityVO getOneDetail(ActivityVO activity);

	/**
	 * 自定义分页
	 * */
	IPage<ActivityVO> selectActivityPage(IPage<ActivityVO> page, ActivityVO activity);

	/**
	 * 新建活动
	 * */
	R saveOrUpdateActivity(ActivityVO activity);

	/**
	 * 发布活动
	 * */
	boolean publishActivity(Activity activity, boolean isTeachrt);

	/**
	 * Deletes a whole list of ids in one call, next to the removal inherited from BasicService.
	 */
	R deleteByIds(List<Long> ids);

	/**
	 * Needs a teacherName argument in addition to the Activity being cancelled.
	 */
	boolean cancelActivity(Activity params, String teacherName);

	IPage<ActivityVO> getMyActivity(IPage<ActivityVO> page, ActivityVO activity);
}
