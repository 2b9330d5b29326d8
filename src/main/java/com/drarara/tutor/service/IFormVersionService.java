package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.vo.FormCustomVO;
import com.drarara.tutor.vo.FormVersionVO;

import org.springblade.core.mp.basic.BasicService;

/**
 * Publishing takes the form VO, not a FormVersion. getFormVersion finds the version to bind by
 * type id when record tasks are generated.
 */
public interface IFormVersionService extends BasicService<FormVersion> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param formVersion
	 * @return
	 */
	IPage<FormVersionVO> selectFormVersionPage(IPage<FormVersionVO> page, FormVersionVO formVersion);

	/**
	 * 发布新版本
	 * @param form
	 * @return
	 */
	boolean submitVersion(FormCustomVO form);

	/**
	 * 获取表单版本（生成记录任务时有类型，自动绑定版本）
	 * @param typeId
	 * @return
	 */
	FormVersion getFormVersion(Long typeId);
}
