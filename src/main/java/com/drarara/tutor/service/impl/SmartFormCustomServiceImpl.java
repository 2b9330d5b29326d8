/*
 * Manages smart form configurations together with the version rows held by the version service.
 * Paging wraps the search key for a fuzzy match. Deleting removes each form and then all of its
 * versions. Copying saves a new form and clones the old form's highest version as its first
 * version, and marks the current transaction for rollback instead of throwing when a save fails.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Assert;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.entity.SmartFormCustom;
import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.mapper.SmartFormCustomMapper;
import com.drarara.tutor.service.ISmartFormCustomService;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.vo.SmartFormCustomVO;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 动态表单配置表(SmartFormCustom)服务实现类
 */
@Service
@AllArgsConstructor
public class SmartFormCustomServiceImpl extends BasicServiceImpl<SmartFormCustomMapper, SmartFormCustom> implements ISmartFormCustomService {

	private ISmartFormVersionService versionService;
	
    @Override
    public IPage<SmartFormCustomVO> selectSmartFormCustomPage(IPage<SmartFormCustomVO> page, SmartFormCustomVO smartFormCustom) {

		// Wraps a non-blank key in % wildcards on the caller's object, so passing the same object
		// twice wraps it twice.
		if(StrUtil.isNotBlank(smartFormCustom.getQueryKey())){
			smartFormCustom.setQueryKey("%"+smartFormCustom.getQueryKey()+"%");
		}

    	
		return page.setRecords(baseMapper.selectSmartFormCustomPage(page, smartFormCustom));
    }


	@Override
	@Transactional(rollbackFor = {Error.class, Exception.class})
	public R deleteByIds(List<Long> ids) {
		int cntSuccess = 0;
		int cntFail = 0;
		// Each id is deleted on its own and only counted. For ids [1, 2, 3] where 2 fails, the
		// text reports 2 deleted and 1 failed, and the call still returns success.
		for (Long id : ids) {
			boolean res = this.deleteById(id);
			if (res) {
				cntSuccess++;
			} else {
				cntFail++;
			}
		}
		return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "智能表单配置表已被使用，不可删除"));
	}

	@Transactional(rollbackFor = {Error.class, Exception.class})
	boolean deleteById(Long id) {
		// Versions are looked up only after the form row was removed. A form with no versions
		// counts as deleted; otherwise the result is that of the bulk version removal.
		boolean isSuccess = this.removeById(id);
		if (isSuccess) {
			List<Long> versionIds = versionService.list(
					Wrappers.<SmartFormVersion>lambdaQuery().eq(SmartFormVersion::getFormId, id)
			).stream().map(version -> version.getId()).collect(Collectors.toList());
			isSuccess = versionIds.isEmpty() || versionService.removeByIds(versionIds);
		}
		return isSuccess;
	}

	@Override
	public boolean copyCustom(SmartFormCustom smartFormCustom, Long oldFormId) {
		Long userId = AuthUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败!");
		// 复制配置表信息
		boolean isSuccess = this.save(smartFormCustom);
		if (!isSuccess) {
			// Needs an active transaction from the caller, since currentTransactionStatus throws
			// when there is none; the method itself returns false rather than throwing.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return isSuccess;
		} else {
			// 配置表信息复制成功后，再执行版本表复制
			// 选取原来最高版本信息复制
			List<SmartFormVersion> versionList = this.versionService.list(
				Wrappers.<SmartFormVersion>lambdaQuery().eq(SmartFormVersion::getFormId, oldFormId)
			).stream().sorted(Comparator.comparing(SmartFormVersion::getFormVersion).reversed()).collect(Collectors.toList());

			// Sorting by version in descending order puts the highest first, so versions 1, 3, 2
			// copy version 3, renumbered as 1 under the new form id that the save above filled in.
			// A source form with no versions ends with only the form copied.
			if (versionList.size() > 0) {
				SmartFormVersion version = versionList.get(0);
				version.setId(null);
				version.setFormId(smartFormCustom.getId());
				version.setFormVersion(1);
				version.setCreateUser(userId);
				version.setCreateTime(DateUtil.now());
				version.setTenantId(AuthUtil.getTenantId());
				isSuccess = this.versionService.save(version);
				if (!isSuccess) {
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
					return isSuccess;
				}
			}
		}
		return true;
	}
}
