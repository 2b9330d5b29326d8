// Replaces the basedata service's Feign client for department managers (implemented locally by DeptManagerClient).
package com.drarara.basedata.feign;

import java.util.List;

import org.springblade.core.tool.api.R;
import org.springblade.system.entity.Dept;

/**
 * 院系管理员
 */
public interface IDeptManagerClient {

	/**
	 * 当前用户管理的院系
	 */
	R<List<Dept>> getDeptByDeptManger();
}
