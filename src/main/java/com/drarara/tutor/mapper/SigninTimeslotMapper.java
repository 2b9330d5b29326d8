/*
 * Adds time-slot lookups by task id to BaseMapper's CRUD on SigninTimeslot.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.vo.SigninTimeslotVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 签到时间段表 Mapper 接口
 */
public interface SigninTimeslotMapper extends BaseMapper<SigninTimeslot> {
	
	/**
	 * Single-row result; MyBatis throws if more than one row matches.
	 */
	SigninTimeslot getRecentlySlot(@Param("taskId") Long taskId);

    List<SigninTimeslotVO> getSlotsByTaskId(@Param("taskId") Long taskId);

}
