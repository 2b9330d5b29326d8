/*
 * Builds a LeaveAndBackVO from a LeaveAndBack entity by property copy, then adds a display name
 * and a split array for the leave-go address.
 */
package com.drarara.tutor.wrapper;

import cn.hutool.core.util.StrUtil;

import com.drarara.basedata.cache.BaseCache;
import com.drarara.tutor.entity.LeaveAndBack;
import com.drarara.tutor.vo.LeaveAndBackVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName LeaveAndBackWrapper
 * @Description BaseEntityWrapper
 */
public class LeaveAndBackWrapper extends BaseEntityWrapper<LeaveAndBack, LeaveAndBackVO>  {

	public static LeaveAndBackWrapper build() {
		return new LeaveAndBackWrapper();
 	}

	@Override
	public LeaveAndBackVO entityVO(LeaveAndBack leaveAndBack) {
		LeaveAndBackVO leaveAndBackVO = Objects.requireNonNull(BeanUtil.copy(leaveAndBack, LeaveAndBackVO.class));
		char separator = ',';
		// Blank or null addresses skip both derived fields, which stay as the copy left them;
		// otherwise the string is split on commas, so "a,b,c" yields three elements.
		if (StrUtil.isNotBlank(leaveAndBackVO.getLeaveGoAddress())) {
			leaveAndBackVO.setLeaveGoAddressName(BaseCache.getProvinceCityCountyName(leaveAndBack.getLeaveGoAddress()));
			leaveAndBackVO.setLeaveGoAddressArray(StrUtil.splitToArray(leaveAndBackVO.getLeaveGoAddress(), separator));
		}
		return leaveAndBackVO;
	}

}
