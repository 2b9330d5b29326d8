/*
 * Manages custom form definitions whose configurations live in the form version service. Saving
 * writes the form row first and then asks the version service for a new version, so every save
 * adds one version. Both detail reads load the form row and overlay the config, version number and
 * explanation of the form's newest version. A form that matches nothing yields null.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.FormCustom;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.mapper.FormCustomMapper;
import com.drarara.tutor.service.IFormCustomService;
import com.drarara.tutor.service.IFormVersionService;
import com.drarara.tutor.vo.FormCustomVO;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.tool.utils.BeanUtil;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
@AllArgsConstructor
public class FormCustomServiceImpl extends BasicServiceImpl<FormCustomMapper, FormCustom> implements IFormCustomService {

	private IFormVersionService formVersionService;

	@Override
	public IPage<FormCustomVO> selectFormCustomPage(IPage<FormCustomVO> page, FormCustomVO formCustom) {
		if (StrUtil.isNotBlank(formCustom.getQueryKey())) {
			// Wraps the key in % for substring matching in the mapper query.
			formCustom.setQueryKey('%'+formCustom.getQueryKey()+'%');
		}
		return page.setRecords(baseMapper.selectFormCustomPage(page, formCustom));
	}

	@Override
	@Transactional
	public Long saveOrUpdateForm(FormCustomVO formCustomVO) {
		// saveOrUpdate inserts when the copied id is null and updates otherwise, and either way it
		// sets the entity's id.
		FormCustom formCustom = BeanUtil.copy(formCustomVO, FormCustom.class);
		this.saveOrUpdate(formCustom);
		// The version row needs the form id, which a new form only has after the save, so this
		// step must come before submitVersion.
		formCustomVO.setId(formCustom.getId());
		// @Transactional keeps the form row and its new version together. The result of
		// submitVersion is not checked.
		formVersionService.submitVersion(formCustomVO);
		return formCustom.getId();
	}

	@Override
	public FormCustomVO getFormDetail(FormCustom formCustom) {
		// Builds the query from the fields of the given entity and returns null when no form
		// matches.
		FormCustom detail = getOne(Condition.getQueryWrapper(formCustom));
		if (detail == null) {
			return null;
		}
		FormCustomVO vo = BeanUtil.copyProperties(detail, FormCustomVO.class);
		// Takes the newest version by number, as chosen in the version service.
		FormVersion version = formVersionService.getFormVersion(detail.getId());
		vo.setFormConfig(version.getFormConfig());
		vo.setFormVersion(version.getFormVersion());
		vo.setVersionExplain(version.getVersionExplain());
		return vo;
	}

	@Override
	public FormCustomVO getFormDetailById(Long formCustomId) {
		// Same merge as getFormDetail, but the form is found by primary key.
		FormCustom detail = getById(formCustomId);
		if (detail == null) {
			return null;
		}
		FormCustomVO vo = BeanUtil.copyProperties(detail, FormCustomVO.class);
		FormVersion version = formVersionService.getFormVersion(detail.getId());
		vo.setFormConfig(version.getFormConfig());
		vo.setFormVersion(version.getFormVersion());
		vo.setVersionExplain(version.getVersionExplain());
		return vo;
	}

}
