/*
 * Serves the tutoring workbench endpoints under /workplatform: the caller's roles (optionally with
 * tokens), a paged notice list, the current teaching week, and a summary of pending approval
 * tasks. The role and message endpoints take the caller's identity from the security context and
 * pass it to IWorkPlatformService or CommonBatchApproveUtils. The page and week endpoints only
 * hand off to the service. Apart from the injected service, no state is kept between requests.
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

import lombok.AllArgsConstructor;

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

/** 辅导小筑 工作台控制层*/
@RestController
@AllArgsConstructor
@RequestMapping("/workplatform")
@PreAuth("permissionAllV2()")
@Api(value = "辅导小筑 工作台", tags = "辅导小筑 工作台接口")
public class WorkPlatformController extends BladeController {

    /**
     * Injected through the Lombok-generated constructor and used by all endpoints except
     * getMessageByWork.
     */
    private final IWorkPlatformService workPlatformService;

    /** 根据token获取用户角色ID */
    @ApiLog("获取用户角色")
    @GetMapping("/getUserRole1")
    @ApiOperationSupport(order = 1)
    @ApiOperation(value = "根据token获取用户角色ID", notes = "")
    public R getUserRole1() {
        // Returns the service's role list as is, with no tokens.
        return R.data(workPlatformService.getUserRole(SecureUtil.getUserId()));
    }

    /** 根据token获取用户角色ID */
    @ApiLog("获取用户角色")
    @GetMapping("/getUserRole")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "根据token获取用户角色ID", notes = "")
    public R getUserRole() {
        // Tokens are requested only when the role list is non-empty; with no roles, both token
        // keys are present but map to null.
        Map<String, Object> resultMap = new HashMap<>();
        Long userId = SecureUtil.getUserId();
        String account = SecureUtil.getUser().getAccount();
        List<Map<String, Object>> userRoleList = workPlatformService.getUserRole(userId);
        if(CollectionUtil.isNotEmpty(userRoleList)) {
            Map<String, Object> map = new HashMap<>();
            map.put("tenant_id", SecureUtil.getTenantId());
            map.put("user_id", SecureUtil.getUserId());
            // Token lookup is keyed by the account name; if the lookup yields nothing, the tokens
            // become empty strings, so a caller can tell "has roles, no token" (empty string) from
            // "no roles" (null).
            JSONObject tokenJson = TutorTokenUtil.getAccessToken(account);
            String accessToken = "";
            String refreshToken = "";
            if(Func.isNotEmpty(tokenJson)) {
                accessToken = tokenJson.getStr("access_token");
                refreshToken = tokenJson.getStr("refresh_token");
            }
            resultMap.put("accessToken", accessToken);
            resultMap.put("refreshToken", refreshToken);
        } else {
            resultMap.put("accessToken", null);
            resultMap.put("refreshToken", null);
        }
        // The role list is returned in both branches, so the client always gets the "roleList"
        // key.
        resultMap.put("roleList", userRoleList);
        return R.data(resultMap);
    }

    /**
     * 工作台 通知公告分页
     */
    @ApiLog(value = "工作台 通知公告分页")
    @GetMapping("/page")
    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "通知公告分页", notes = "")
    public R<IPage<WorkPlatformVO>> getWorkPlatformPage(Query query) {
        // Condition.getPage turns the request's paging parameters into a MyBatis-Plus page before
        // the service fills it.
        return R.data(workPlatformService.getWorkPlatformPage(Condition.getPage(query)));
    }

    /**
     * 获取当前教学周信息
     */
    @ApiLog(value = "获取当前教学周信息")
    @GetMapping("/getNowWeek")
    @ApiOperationSupport(order = 3)
    @ApiOperation(value = "获取当前教学周", notes = "")
    public R<Map<String, Object>> getNowWeek() {
        Map<String, Object> resultMap = workPlatformService.getNowWeek();
        return R.data(resultMap);
    }

    /**
     * 学工工作台-消息事务
     */
    @ApiLog(value = "学工工作台-消息事务")
    @GetMapping("/getMessageByWork")
    @ApiOperationSupport(order = 4)
    @ApiOperation(value = "", notes = "")
    public R getMessageByWork() {
        BladeUser user = AuthUtil.getUser();
        // Every key of the bonus_flow_form dictionary is treated as an application id to scan for
        // pending tasks.
        Map<String, String> bonusFlowMap = DictCache.getKeyValueMap("bonus_flow_form");
        List<String> yyidList = new ArrayList<>();
        if (Func.isNotEmpty(bonusFlowMap)) {
            for (Map.Entry<String, String> m : bonusFlowMap.entrySet()) {
                    yyidList.add(m.getKey());
            }
        }
        // The discipline_apply entry of the flow_url dictionary is always appended, even when the
        // bonus dictionary is empty.
        yyidList.add(DictCache.getKeyValueMap("flow_url").get("discipline_apply"));
        int count = 0;
        String newTask = "";
        String time = "";
        List<JSONObject> maxList = new ArrayList<>();
        String firstYyid = "";
        for (int i = 0; i < yyidList.size(); i++) {
            String yyid;
            // An entry of the form "a=b" yields "b"; with several '=' signs only the segment after
            // the first is used, so "a=b=c" gives "b".
            if (yyidList.get(i).contains("=")) {
                yyid = yyidList.get(i).split("=")[1];
            } else {
                yyid = yyidList.get(i);
            }
            // Each application id yields its task names, and each task name yields a to-do list.
            // count sums the sizes of all to-do lists, and maxList keeps the first task of each
            // non-empty list. For example, lists of 3 and 2 tasks give count 5 and two entries in
            // maxList.
            JSONObject taskNameObj =  CommonBatchApproveUtils.getTaskNameListByYYID(yyid, user);
            if (taskNameObj != null) {
                JSONArray taskNameArr = taskNameObj.getJSONArray("data");
                if (taskNameArr.size() > 0) {
                    for (int j = 0; j < taskNameArr.size(); j++) {
                        JSONObject toDoTaskList = CommonBatchApproveUtils.getToDoTaskByYYID(yyid, taskNameArr.getStr(j), user);
                        if (toDoTaskList != null) {
                            JSONArray toDoTaskArr = toDoTaskList.getJSONArray("data");
                            if (Func.isNotEmpty(toDoTaskArr)) {
                                count = count + toDoTaskArr.size();
                                if (maxList.isEmpty()) {
                                    // Records the application id that produced the first non-empty
                                    // to-do list; the latest-task text below is built from it.
                                    firstYyid = yyid;
                                }
                                maxList.add(toDoTaskArr.getJSONObject(0));
                            }
                        }
                    }
                }
            }
        }
        if (CollectionUtil.isNotEmpty(maxList)) {
            JSONObject maxObj = maxList.get(0);
            CommonBatchApproveUtils.getInstanceJsonByFfid(maxObj.getStr("ffid"), user);
            // The date and description come from the first element of this application's batch
            // task info, not from maxObj.
            JSONObject yyidInfo = CommonBatchApproveUtils.getTaskInfoForBatch(firstYyid, user);
            if (yyidInfo != null) {
                JSONArray array = yyidInfo.getJSONArray("data");
                if (array.size() > 0) {
                    // createTime 为毫秒时间戳
                    Long timeLong = array.getJSONObject(0).getLong("createTime");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeLong);
                    time = DateUtil.format(calendar.getTime(),"yyyy-MM-dd");
                    // Builds "ffName:taskName(流水号: serialNumber)" from the same first element.
                    newTask = array.getJSONObject(0).getStr("ffName") + ':' + array.getJSONObject(0).getStr("taskName") + "(流水号: " + array.getJSONObject(0).getStr("serialNumber") + ")";
                }
            }
        }
        // With no pending tasks the response is count 0 with empty time and newTask strings.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("count", count);
        resultMap.put("time", time);
        resultMap.put("newTask", newTask);
        return R.data(resultMap);
    }

}
