/*
 * Keeps numbered snapshots of a form's configuration. Each submission looks up the form's highest
 * stored version number, adds one and saves a new row holding the config and its explanation. A
 * lookup finds that highest number again and loads the row carrying it. Since a form with no rows
 * counts as version 0, the first saved version is 1.
 */
package com.drarara.tutor.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.mapper.FormVersionMapper;
import com.drarara.tutor.service.IFormVersionService;
import com.drarara.tutor.vo.FormCustomVO;
import com.drarara.tutor.vo.FormVersionVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class FormVersionServiceImpl extends BasicServiceImpl<FormVersionMapper, FormVersion> implements IFormVersionService {

	@Override
	public IPage<FormVersionVO> selectFormVersionPage(IPage<FormVersionVO> page, FormVersionVO formVersion) {
		// The mapper runs the filtered query against the page, and its rows become the page's
		// records.
		return page.setRecords(baseMapper.selectFormVersionPage(page, formVersion));
	}

	/**
	 * Loads every version row of the form, sorted by version number descending, and takes the
	 * first one. For example, rows 1, 2 and 3 give 3, and no rows give 0.
	 */
	private int getLatestVersion(Long formId) {
		List<FormVersion> versionList = this.list(Wrappers.<FormVersion>lambdaQuery()
				.eq(FormVersion::getFormId, formId)
				.orderByDesc(FormVersion::getFormVersion)
		);
		int version = 0;
		if (versionList.size() > 0) {
			version = versionList.get(0).getFormVersion();
		}
		return version;
	}

	@Override
	public boolean submitVersion(FormCustomVO formCustom) {
		int version = this.getLatestVersion(formCustom.getId());
		FormVersion formVersion = new FormVersion();
		formVersion.setFormId(formCustom.getId());
		// If the latest version is 3, this saves 4; a form with no versions gets 1.
		version++;
		formVersion.setFormVersion(version);
		formVersion.setFormConfig(formCustom.getFormConfig());
		formVersion.setVersionExplain(formCustom.getVersionExplain());
		return this.save(formVersion);
	}

	@Override
	public FormVersion getFormVersion(Long formId) {
		// With no versions stored this queries version 0, which submitVersion never writes.
		int version = this.getLatestVersion(formId);
		return this.getOne(Wrappers.<FormVersion>lambdaQuery()
				.eq(FormVersion::getFormId, formId)
				.eq(FormVersion::getFormVersion, version)
		);
	}
}
