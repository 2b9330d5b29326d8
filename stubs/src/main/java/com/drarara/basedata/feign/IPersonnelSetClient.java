// Replaces the basedata service's Feign client for saved personnel sets (implemented locally by PersonnelSetClient).
package com.drarara.basedata.feign;

import com.drarara.basedata.vo.PersonnelSetVO;

import org.springblade.core.tool.api.R;

/**
 * 人员集合
 */
public interface IPersonnelSetClient {

	/**
	 * 向集合 id 添加（selectType 1）或移除（selectType 0）人员 personnelIdList
	 */
	R selectByIds(PersonnelSetVO personnelSet);
}
