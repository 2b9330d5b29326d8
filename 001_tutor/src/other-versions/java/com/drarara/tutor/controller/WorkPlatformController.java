/*
 * Serves the work-platform endpoints under /workplatform. Each handler reads the caller from the
 * security context, gets data from IWorkPlatformService or CommonBatchApproveUtils, and wraps the
 * result in R. getUserRole adds access and refresh tokens for the caller's account, but only when
 * the caller has roles. getMessageByWork walks every approval business id gathered from two
 * dictionaries, totals the caller's to-do tasks and builds a one-line summary of the first task
 * found. Paging and teaching-week data come straight from the service without further processing.
 */
package com.drarara.tutor.controller;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.util.CommonBatchApproveUtils;
import com.drarara.tutor.service.IWorkPlatformService;
import com.drarara.tutor.util.TutorTokenUtil;
import com.drarara.tutor.vo.WorkPlatformVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.cache.DictCache;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作台 控制器
 *
 */
@RestController
@RequestMapping("/workplatform")
@PreAuth("permissionAll()")

@Api(value = "辅导小筑 工作台", tags = "辅导小筑 工作台接口")
public class WorkPlatformController extends BladeController {

	/**
	 * Set through the constructor at the end of the class; the role, paging and teaching-week
	 * endpoints delegate to it.
	 */
	private final IWorkPlatformService workPlatformService;

	/**
	 * 根据token.获取用户roleID
	 *
	 */
	@ApiLog("获取用户角色")
	@GetMapping("/getUserRole1")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "根据token获取用户角色ID", notes = "")
	public R getUserRole1() {

		// Returns the raw role rows for the user id taken from the request token, without the
		// tokens that getUserRole adds.
		return R.data(workPlatformService.getUserRole(SecureUtil.getUserId()));

	}

	/**
	 * 根据token.获取用户roleID
	 *
	 */
	@ApiLog("获取用户角色")
	@GetMapping("/getUserRole")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "根据token获取用户角色ID", notes = "")
	public R getUserRole() {
		Map<String, Object> resultMap = new HashMap<>();
		Long userId = SecureUtil.getUserId();
		String account = SecureUtil.getUser().getAccount();
		List<Map<String, Object>> userRoleList = workPlatformService.getUserRole(userId);
		// Tokens are fetched only for users with at least one role. A user with no roles gets null
		// for both, so the client can tell that case apart from a token lookup that returned
		// nothing.
		if (CollectionUtil.isNotEmpty(userRoleList)) {
			Map<String, Object> map = new HashMap<>();
			map.put("tenant_id", SecureUtil.getTenantId());
			map.put("user_id", SecureUtil.getUserId());
			JSONObject tokenJson = TutorTokenUtil.getAccessToken(account);
			//接受 获取当前token的result
			String accessToken = "";
			String refreshToken = "";
			// If the token lookup yields an empty result, both keys still appear, holding empty
			// strings rather than null.
			if (Func.isNotEmpty(tokenJson)) {
				accessToken = tokenJson.getStr("access_token");
				refreshToken = tokenJson.getStr("refresh_token");
			}
			resultMap.put("accessToken", accessToken);
			resultMap.put("refreshToken", refreshToken);
		} else {
			resultMap.put("accessToken", null);
			resultMap.put("refreshToken", null);
		}
		// The role list is returned in both branches, so the client always receives roleList next
		// to the two tokens.
		resultMap.put("roleList", userRoleList);
		return R.data(resultMap);

	}

	/**
	 * 工作台 通知公告分页
	 *
	 */
	@ApiLog("工作台 通知公告分页")
	@GetMapping("/page")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "通知公告分页", notes = "")
	public R<IPage<WorkPlatformVO>> getWorkPlatformPage(Query query) {

		// Condition.getPage turns the paging parameters of Query into the page object the service
		// fills.
		return R.data(workPlatformService.getWorkPlatformPage(Condition.getPage(query)));

	}

	/**
	 * 获取当前学期周数
	 *
	 */
	@ApiLog("获取当前教学周信息")
	@GetMapping("/getNowWeek")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取当前教学周", notes = "")
	public R<Map<String, Object>> getNowWeek() {
		Map<String, Object> resultMap = workPlatformService.getNowWeek();

		return R.data(resultMap);

	}

	/**
	 * 获取当前用户办事大厅相关业务的待办数量、最新业务及时间
	 *
	 */
	@ApiLog("学工工作台-消息事务")
	@GetMapping("/getMessageByWork")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "", notes = "")
	public R getMessageByWork() {
		BladeUser user = AuthUtil.getUser();

		//获取业务id
		Map<String, String> bonusFlowMap = DictCache.getKeyValueMap("bonus_flow_form");
		// Business ids to scan are every key of the bonus_flow_form dictionary, then the
		// discipline_apply value from the flow_url dictionary.
		List<String> yyidList = new ArrayList<>();
		if (Func.isNotEmpty(bonusFlowMap)) {
			for (Map.Entry<String, String> m : bonusFlowMap.entrySet()) {
				yyidList.add(m.getKey());
			}
		}
		yyidList.add(DictCache.getKeyValueMap("flow_url").get("discipline_apply"));
		int count = 0;
		String newTask = "";
		String time = "";
		List<JSONObject> maxList = new ArrayList<>();
		String firstYyid = "";
		for (int i = 0; i < yyidList.size(); i++) {
			String yyid;
			// Entries containing '=' keep only their second '='-separated segment, for example
			// "form=123" becomes "123"; an entry without '=' is used as is.
			if (yyidList.get(i).contains("=")) {
				yyid = yyidList.get(i).split("=")[1];
			} else {
				yyid = yyidList.get(i);
			}
			JSONObject taskNameObj = CommonBatchApproveUtils.getTaskNameListByYYID(yyid, user);
			if (taskNameObj != null) {
				JSONArray taskNameArr = taskNameObj.getJSONArray("data");
				// For each task name of this business, the caller's to-do tasks are fetched. Each
				// non-empty list adds its size to count and contributes its first task to maxList.
				// Example: lists of 3, 0 and 2 tasks give count 5 and two entries in maxList.
				if (taskNameArr.size() > 0) {
					for (int j = 0; j < taskNameArr.size(); j++) {
						JSONObject toDoTaskList = CommonBatchApproveUtils.getToDoTaskByYYID(yyid, taskNameArr.getStr(j), user);
						if (toDoTaskList != null) {
							JSONArray toDoTaskArr = toDoTaskList.getJSONArray("data");
							if (Func.isNotEmpty(toDoTaskArr)) {
								count += toDoTaskArr.size();
								// firstYyid records the business whose to-do list was the first
								// non-empty one, so it matches maxList.get(0).
								if (maxList.isEmpty()) {
									firstYyid = yyid;
								}
								maxList.add(toDoTaskArr.getJSONObject(0));
							}
						}
					}
				}
			}
		}
//		取第一条待办, 再反查业务待办概要信息
		if (CollectionUtil.isNotEmpty(maxList)) {
			JSONObject maxObj = maxList.get(0);
			CommonBatchApproveUtils.getInstanceJsonByFfid(maxObj.getStr("ffid"), user);

			JSONObject yyidInfo = CommonBatchApproveUtils.getTaskInfoForBatch(firstYyid, user);
			if (yyidInfo != null) {
				//待办概要信息
				JSONArray array = yyidInfo.getJSONArray("data");

				if (array.size() > 0) {
					// createTime is read as epoch milliseconds and rendered as a date only, so the
					// time of day is dropped.
					Long timeLong = array.getJSONObject(0).getLong("createTime");
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(timeLong);
					time = DateUtil.format(calendar.getTime(), "yyyy-MM-dd");

					// Builds ffName:taskName(流水号: serialNumber) from the first summary row; the
					// char ':' appended to a String is concatenated as text.
					newTask = array.getJSONObject(0).getStr("ffName") + ':' +
						array.getJSONObject(0).getStr("taskName") +
						"(流水号: " +
						array.getJSONObject(0).getStr("serialNumber") +
						")";

				}


			}

		}
		// When no to-do task is found, count is 0 and time and newTask stay empty strings.
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("count", count);
		resultMap.put("time", time);
		resultMap.put("newTask", newTask);
		return R.data(resultMap);

	}

	public WorkPlatformController(final IWorkPlatformService workPlatformService) {
		this.workPlatformService = workPlatformService;
	}

}
