/*
 * Keeps the staff list of a sign-in task: a lookup by task, a batch replace of the whole list, and
 * a single add that refuses a staff member already on the task.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.mapper.SigninStaffMapper;
import com.drarara.tutor.service.ISigninStaffService;
import com.drarara.tutor.vo.SigninStaffVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springframework.stereotype.Service;

/**
 * 签到 服务实现类
 *
 */
@Service
public class SigninStaffServiceImpl extends BasicServiceImpl<SigninStaffMapper, SigninStaff> implements ISigninStaffService {

	@Override
	public List<SigninStaffVO> getStaffByTaskId(Long taskId) {
		return baseMapper.getStaffByTaskId(taskId);
	}

	@Override
	public R<Boolean> addStaffBatch(SigninStaffVO signinStaff) {
		Long currentUser = SecureUtil.getUserId();
		Assert.notNull(currentUser, "当前用户获取失败");
		// Replaces the whole list: existing rows for the task are deleted before the new ids are
		// saved.
		remove(Wrappers.<SigninStaff>lambdaQuery()
			.eq(SigninStaff::getTaskId, signinStaff.getTaskId()));
		signinStaff.getStaffIds().forEach(id -> {
			// The same object is reused for every save; clearing the id makes each save insert a
			// new row.
			signinStaff.setId(null);
			signinStaff.setStaffId(id);
			save(signinStaff);
		});
		return R.status(true);
	}

	@Override
	public R saveStaff(SigninStaff signinStaff) {
		// A task/staff pair may appear once; a repeat is rejected with a failure result instead of
		// being saved.
		int cnt = baseMapper.selectCount(Wrappers.<SigninStaff>lambdaQuery()
			.eq(SigninStaff::getTaskId, signinStaff.getTaskId())
			.eq(SigninStaff::getStaffId, signinStaff.getStaffId()));
		if (cnt > 0) {
			return R.fail("该人员已经是负责人了，不可重复添加");
		}
		return R.status(save(signinStaff));
	}

}
