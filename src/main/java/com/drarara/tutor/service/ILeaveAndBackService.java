/*
 * Declares one call that returns a raw Map of detail for a LeaveAndBackVO.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.vo.LeaveAndBackVO;

import java.util.Map;

public interface ILeaveAndBackService {
    Map getDetail(LeaveAndBackVO leaveAndBack);
}
