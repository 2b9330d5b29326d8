// Plain stand-in for the basedata service's workflow queries: no workflow engine runs here; the four queries answer from the
// pending tasks in WORKFLOW_TODO_TASK (stubs/db/workflow.sql), each as {"data": [...]}.
package com.drarara.basedata.util;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import org.springblade.core.secure.BladeUser;
import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 流程待办查询（无流程引擎：待办取自 WORKFLOW_TODO_TASK，最新的在前）
 */
public class CommonBatchApproveUtils {

	private static final String TASK_COLUMNS = "SELECT APP_ID AS yyid, TASK_NAME AS taskName, FFID AS ffid, FF_NAME AS ffName,"
		+ " SERIAL_NUMBER AS serialNumber, UNIX_TIMESTAMP(CREATE_TIME) * 1000 AS createTime FROM WORKFLOW_TODO_TASK ";

	private static JSONObject data(String sql, Object... args) {
		return new JSONObject().put("data", new JSONArray(SpringUtil.getBean(JdbcTemplate.class).queryForList(sql, args)));
	}

	/**
	 * 应用下的待办任务名称
	 */
	public static JSONObject getTaskNameListByYYID(String yyid, BladeUser user) {
		JSONArray names = new JSONArray(SpringUtil.getBean(JdbcTemplate.class).queryForList("SELECT DISTINCT TASK_NAME FROM WORKFLOW_TODO_TASK"
			+ " WHERE USER_ID = ? AND APP_ID = ? ORDER BY TASK_NAME", String.class, user.getUserId(), yyid));
		return new JSONObject().put("data", names);
	}

	/**
	 * 应用下某任务名称的待办列表
	 */
	public static JSONObject getToDoTaskByYYID(String yyid, String taskName, BladeUser user) {
		return data(TASK_COLUMNS + "WHERE USER_ID = ? AND APP_ID = ? AND TASK_NAME = ? ORDER BY CREATE_TIME DESC", user.getUserId(), yyid, taskName);
	}

	/**
	 * 流程实例
	 */
	public static JSONObject getInstanceJsonByFfid(String ffid, BladeUser user) {
		return data(TASK_COLUMNS + "WHERE FFID = ? ORDER BY CREATE_TIME DESC", ffid);
	}

	/**
	 * 批量审批任务信息
	 */
	public static JSONObject getTaskInfoForBatch(String appId, BladeUser user) {
		return data(TASK_COLUMNS + "WHERE USER_ID = ? AND APP_ID = ? ORDER BY CREATE_TIME DESC", user.getUserId(), appId);
	}
}
