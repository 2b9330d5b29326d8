// Replaces the system service's SysCache: roles, departments and parameters read from blade_role, blade_dept, blade_param.
package org.springblade.system.cache;

import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.SpringUtil;
import org.springblade.system.entity.Role;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统缓存
 */
public class SysCache {

	private static JdbcTemplate jdbc() {
		return SpringUtil.getBean(JdbcTemplate.class);
	}

	/**
	 * 角色id, null when no role has the alias
	 */
	public static Long getRoleIdByAlias(String roleAlias) {
		List<Long> list = jdbc().queryForList("select id from blade_role where role_alias = ? and is_deleted = 0", Long.class, roleAlias);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 角色, null when the id is unknown
	 */
	public static Role getRole(Long id) {
		List<Role> list = jdbc().query("select id, role_name, role_alias from blade_role where id = ? and is_deleted = 0",
			new BeanPropertyRowMapper<>(Role.class), id);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 角色名集合 of comma-joined role ids; unknown ids are left out
	 */
	public static List<String> getRoleNames(String roleIds) {
		List<String> names = new ArrayList<>();
		for (Long id : Func.toLongList(roleIds)) {
			Role role = getRole(id);
			if (role != null) {
				names.add(role.getRoleName());
			}
		}
		return names;
	}

	/**
	 * 部门名, null when the id is unknown
	 */
	public static String getDeptName(Long deptId) {
		List<String> list = jdbc().queryForList("select dept_name from blade_dept where id = ? and is_deleted = 0", String.class, deptId);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 部门及其所有下级部门的id
	 */
	public static List<Long> getDeptChildIds(Long deptId) {
		List<Long> ids = new ArrayList<>();
		ids.add(deptId);
		for (int i = 0; i < ids.size(); i++) {
			ids.addAll(jdbc().queryForList("select id from blade_dept where parent_id = ? and is_deleted = 0", Long.class, ids.get(i)));
		}
		return ids;
	}

	/**
	 * 参数值
	 */
	public static String getParamByKey(String paramKey) {
		return ParamCache.getValue(paramKey);
	}

}
