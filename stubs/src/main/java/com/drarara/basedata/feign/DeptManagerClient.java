// Local replacement of the basedata service's department-manager endpoint, over BASE_DEPT_MANAGER.
package com.drarara.basedata.feign;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springblade.system.entity.Dept;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 院系管理员
 */
@Service
@AllArgsConstructor
public class DeptManagerClient implements IDeptManagerClient {

	private final JdbcTemplate jdbcTemplate;

	@Override
	public R<List<Dept>> getDeptByDeptManger() {
		return R.data(jdbcTemplate.query("SELECT dept_id FROM BASE_DEPT_MANAGER WHERE is_deleted = 0 AND user_id = ? ORDER BY dept_id", (rs, i) -> {
			Dept dept = new Dept();
			dept.setId(rs.getLong(1));
			return dept;
		}, AuthUtil.getUserId()));
	}
}
