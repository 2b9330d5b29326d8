// Replaces the basedata service's Feign client for named data models (implemented locally by CommonModelClient).
package com.drarara.basedata.feign;

import java.util.List;
import java.util.Map;

import org.springblade.core.tool.api.R;

/**
 * 通用数据模型
 */
public interface ICommonModelClient {

	/**
	 * 按模型编码和参数查询，返回数据行
	 */
	R<List<Map<String, Object>>> getModelJson(String modelCode, Map<String, String> params);
}
