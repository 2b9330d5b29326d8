package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.SigninTimeslot;

import org.apache.ibatis.annotations.Param;

/**
 * 签到任务日程表 Mapper 接口
 *
 */
public interface SigninTimeslotMapper extends BaseMapper<SigninTimeslot> {

	/**
	 * 获取最近一次的签到时段记录
	 * @param taskId
	 * @return
	 */
	SigninTimeslot getRecentlySlot(@Param("taskId") Long taskId);

}
