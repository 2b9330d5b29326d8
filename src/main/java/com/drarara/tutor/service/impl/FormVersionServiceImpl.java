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
 * 日常行为表单历史版本信息表 服务实现类
 *
 */
@Service
public class FormVersionServiceImpl extends BasicServiceImpl<FormVersionMapper, FormVersion> implements IFormVersionService {

	/**
	 * 分页查询表单历史版本信息
	 *
	 * @param page        IPage<FormVersionVO>
	 * @param formVersion FormVersionVO
	 * @return IPage<FormVersionVO>
	 */
	@Override
	public IPage<FormVersionVO> selectFormVersionPage(IPage<FormVersionVO> page, FormVersionVO formVersion) {
		return page.setRecords(baseMapper.selectFormVersionPage(page, formVersion));
	}

	/**
	 * 查询某个表单的最大版本号
	 *
	 * @param formId Long 表单ID
	 * @return int 表单版本号
	 */
	private int getLatestVersion(Long formId){
		// Rows are sorted by version in descending order, so the first row holds the highest
		// version.
		List<FormVersion> formVersionList = list(Wrappers.<FormVersion>lambdaQuery().eq(FormVersion::getFormId, formId).orderByDesc(FormVersion::getFormVersion));
		// With no rows this returns 0.
		int version = 0;
		if(formVersionList.size() > 0){
			version = formVersionList.get(0).getFormVersion();
		}
		return version;
	}

	/**
	 * 用于保存日常行为表单历史版本信息
	 *
	 * @param formCustom FormCustomVO 表单
	 * @return boolean
	 */
	@Override
	public boolean submitVersion(FormCustomVO formCustom){
		// The new row gets the latest version plus one. For example, with no rows it saves version
		// 1, and with versions 1 to 3 saved it saves 4.
		int version = this.getLatestVersion(formCustom.getId());
		FormVersion formVersion = new FormVersion();
		formVersion.setFormId(formCustom.getId());
		formVersion.setFormVersion(++ version);
		formVersion.setFormConfig(formCustom.getFormConfig());
		formVersion.setVersionExplain(formCustom.getVersionExplain());
		return save(formVersion);
	}

	/**
	 * 获取最新的表单历史版本信息
	 *
	 * @param formId Long 表单ID
	 * @return FormVersion 表单版本信息
	 */
	@Override
	public FormVersion getFormVersion(Long formId){
		// With no rows this looks up version 0, finds nothing and returns null. Two rows with the
		// same highest version make getOne throw.
		int version = this.getLatestVersion(formId);
		FormVersion formVersion = getOne(Wrappers.<FormVersion>lambdaQuery().eq(FormVersion::getFormId, formId).eq(FormVersion::getFormVersion, version));
		return formVersion;
	}
}
