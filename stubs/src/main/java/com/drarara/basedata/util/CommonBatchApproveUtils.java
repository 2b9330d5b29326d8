// Plain stand-in for the basedata service's workflow queries: no workflow engine runs here, so there are no pending tasks.
package com.drarara.basedata.util;

import cn.hutool.json.JSONObject;

import org.springblade.core.secure.BladeUser;

/**
 * 流程待办查询（无流程引擎：一律无待办，返回 null）
 */
public class CommonBatchApproveUtils {

	/**
	 * 应用下的待办任务名称
	 */
	public static JSONObject getTaskNameListByYYID(String yyid, BladeUser user) {
		return null;
	}

	/**
	 * 应用下某任务名称的待办列表
	 */
	public static JSONObject getToDoTaskByYYID(String yyid, String taskName, BladeUser user) {
		return null;
	}

	/**
	 * 流程实例
	 */
	public static JSONObject getInstanceJsonByFfid(String ffid, BladeUser user) {
		return null;
	}

	/**
	 * 批量审批任务信息
	 */
	public static JSONObject getTaskInfoForBatch(String appId, BladeUser user) {
		return null;
	}
}
