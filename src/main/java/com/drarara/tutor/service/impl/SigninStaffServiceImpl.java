/*
 * Manages the staff linked to a sign-in task, reading them through the mapper and writing them
 * through the inherited save and remove methods. The batch setter replaces the task's whole staff
 * list in one transaction. The single add first counts existing rows for the same task and staff
 * pair, so no pair is stored twice.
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
import org.springframework.transaction.annotation.Transactional;

@Service
public class SigninStaffServiceImpl extends BasicServiceImpl<SigninStaffMapper, SigninStaff>
    implements ISigninStaffService {

    @Override
    public List<SigninStaffVO> getStaffByTaskId(Long taskId) {
        return baseMapper.getStaffByTaskId(taskId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public R<Boolean> setStaffBatch(SigninStaffVO signinStaff) {
        Long currentUser = SecureUtil.getUserId();
        Assert.notNull(currentUser, "当前用户获取失败");
        // Replaces rather than merges: every row for the task is deleted first, so an empty
        // staffIds list leaves the task with no staff, and an exception rolls the deletion back.
        this.remove(Wrappers.<SigninStaff>lambdaQuery()
            .eq(SigninStaff::getTaskId, signinStaff.getTaskId()));
        signinStaff.getStaffIds().forEach(id -> {
            // The same VO is saved once per id, and save writes the generated id back into it, so
            // clearing it makes each pass insert a new row.
            signinStaff.setId(null);
            signinStaff.setStaffId(id);
            this.save(signinStaff);
        });
        return R.status(true);
    }

    @Override
    public R saveStaff(SigninStaff signinStaff) {
        long cnt = baseMapper.selectCount(Wrappers.<SigninStaff>lambdaQuery()
            .eq(SigninStaff::getTaskId, signinStaff.getTaskId())
            .eq(SigninStaff::getStaffId, signinStaff.getStaffId()));
        // A count of 1 or more means the pair already exists, and nothing is inserted.
        if(cnt > 0){
            return R.fail("该人员已经是负责人了，不可重复添加");
        }
        return R.status(this.save(signinStaff));
    }
}
