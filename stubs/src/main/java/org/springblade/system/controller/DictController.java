// Replaces the system service's dictionary HTTP endpoints that form configs name as dicUrl, over blade_dict and blade_dict_biz.
package org.springblade.system.controller;

import lombok.AllArgsConstructor;
import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;
import java.util.Map;

/**
 * 字典 控制器: items of one code as {dictKey, dictValue}
 */
@RestController
@AllArgsConstructor
@RequestMapping("/api/blade-system")
public class DictController {

	private final JdbcTemplate jdbcTemplate;

	/**
	 * 系统字典
	 */
	@GetMapping("/dict/dictionary")
	public R<List<Map<String, Object>>> dictionary(String code) {
		return R.data(jdbcTemplate.queryForList("select dict_key as dictKey, dict_value as dictValue from blade_dict where code = ? and is_deleted = 0 order by sort", code));
	}

	/**
	 * 业务字典
	 */
	@GetMapping("/dict-biz/dictionary")
	public R<List<Map<String, Object>>> dictBiz(String code) {
		return R.data(jdbcTemplate.queryForList("select dict_key as dictKey, dict_value as dictValue from blade_dict_biz where code = ? and is_deleted = 0 order by sort", code));
	}

}
