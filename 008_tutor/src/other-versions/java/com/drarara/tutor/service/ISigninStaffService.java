/*
 * Service contract for sign-in staff on BasicService. It covers looking up staff by task id, batch
 * addition from a SigninStaffVO, and a single save, where the last two return R<Boolean>.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.vo.SigninStaffVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface ISigninStaffService extends BasicService<SigninStaff> {
	/**
	 * 根据任务id获取人员
	 *
	 * @param taskId
	 * @return
	 */
	public List getStaffByTaskId(Long taskId);
	
	/**
	 * 批量增加
	 *
	 * @param signinStaff
	 * @return
	 */
	R<Boolean> addStaffBatch(SigninStaffVO signinStaff);
	
	
	R<Boolean> saveStaff(SigninStaff signinStaff);
}
