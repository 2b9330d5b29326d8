/*
 * Stores and queries smart form versions and works out when each version is valid. Paging and
 * listing go to the mapper, and deletion removes ids one at a time and counts the results.
 * submitVersion reads the task's daily time slots through taskMapper. If the form already has
 * versions, it ends the latest one just before the next slot starts and saves the new version from
 * that slot. It then clears the cached task detail. getCloseDate combines task dates, weekday
 * cycle rules and single cancellations from cancelService to find the most recent date and slot
 * that can still be filled, and getFileInForm lists upload-type fields from a version's JSON form
 * config.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.excel.utils.RedisCacheUtils;
import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.mapper.SmartFormTaskMapper;
import com.drarara.tutor.mapper.SmartFormVersionMapper;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.service.ISmartSingelCancelService;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.SmartFormVersionVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.time.DateUtils;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 智能表单版本 服务实现类
 */
@Service
@AllArgsConstructor
public class SmartFormVersionServiceImpl extends BasicServiceImpl<SmartFormVersionMapper, SmartFormVersion> implements ISmartFormVersionService {

    private final ISmartSingelCancelService cancelService;

    private final SmartFormTaskMapper taskMapper;

	@Override
	public IPage<SmartFormVersionVO> selectSmartFormVersionPage(IPage<SmartFormVersionVO> page, SmartFormVersionVO smartFormVersion) {
        // Wraps the keyword in % so the mapper can use it in a LIKE match; the VO passed in is
        // changed in place.
        if (StrUtil.isNotBlank(smartFormVersion.getQueryKey())) {
            smartFormVersion.setQueryKey("%" + smartFormVersion.getQueryKey() + "%");
        }
		return page.setRecords(baseMapper.selectSmartFormVersionPage(page, smartFormVersion));
	}

	@Override
	public List<SmartFormVersionVO> getList(SmartFormVersionVO smartFormVersionVO) {
		return baseMapper.getList(smartFormVersionVO);
	}

	@Override
	public R deleteByIds(List<Long> ids) {
		int cntSuccess = 0;
		int cntFail = 0;

		// Each id is removed on its own so one failure does not stop the rest; for example, three
		// ids with one not removed report 2 deleted and 1 failed, followed by the fixed reason
		// text.
		for (Long id : ids
		) {
			boolean res = deleteById(id);
			if (res) {
				cntSuccess++;
			} else {
				cntFail++;
			}
		}

		return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "智能表单版本已被使用，不可删除"));
	}

	/**
	 * 删除版本
	 */
	@Transactional
	boolean deleteById(Long id) {
		return removeById(id);
	}

	@Override
	public R submitVersion(SmartFormVersionVO smartFormVersionVO) {
		int version = 1;
		List<SmartFormVersion> versionList = list(Wrappers.<SmartFormVersion>lambdaQuery()
			.eq(SmartFormVersion::getFormId,smartFormVersionVO.getFormId()));
		// Only a non-empty list of the form's versions leads into the branch that rolls over the
		// latest version; otherwise the new row becomes version 1.
		if (versionList!=null&&versionList.size()>0){
			//如果已有版本，按版本号倒序排列，第一个为最大版本
			versionList = versionList.stream().sorted(Comparator.comparing(SmartFormVersion::getFormVersion).reversed()).collect(Collectors.toList());

			//查询任务详情
			SmartFormTaskVO smartFormTaskVO = taskMapper.getRangeDateList(smartFormVersionVO.getTaskId());
			//获取时间段
			String timeSlot = smartFormTaskVO.getSingleDayRange();
			// The single day range is a comma-separated list of start~end slots. Sorting the
			// strings orders them by start time only while every slot uses the same HH:mm:ss form
			// as the comparison below.
			String[] timeSlotArr = timeSlot.split(",");
			//按时间段排序
			Arrays.sort(timeSlotArr);

			//取出当前时间之后最近开始的时间段
			String closeTime = "";
			String closestDate = "";
			for (int i=0;i<timeSlotArr.length;i++){
				String[] startAndEnd = timeSlotArr[i].split("~");
				// Picks the first slot that starts after the current time of day. For example, at
				// 10:30:00 with slots 08:00:00~09:00:00 and 14:00:00~15:00:00, closeTime becomes
				// 14:00:00 and the new version starts today at 14:00:00.
				if (DateUtil.format(DateUtil.now(), "HH:mm:ss").compareTo(startAndEnd[0])<0){
					closeTime = startAndEnd[0];
					break;
				}
			}
			if (StrUtil.isNotBlank(closeTime)){
				closestDate = DateUtil.format(DateUtil.now(), "yyyy-MM-dd").concat(" ").concat(closeTime);
			}else {
				// If no slot starts later today, the new version starts at midnight of the next
				// day.
				closestDate = DateUtil.format(DateUtil.plusDays(DateUtil.now(), 1),"yyyy-MM-dd").concat(" 00:00:00");
			}

			Date endTime = DateUtil.now();

			//之前版本截止时间改为新版本生效前一秒
			update(Wrappers.<SmartFormVersion>lambdaUpdate()
				.eq(SmartFormVersion::getId,versionList.get(0).getId())
				.set(SmartFormVersion::getValidEndDate, DateUtil.minusSeconds(DateUtil.parse(closestDate,"yyyy-MM-dd HH:mm:ss"),1))
				.set(SmartFormVersion::getUpdateUser, SecureUtil.getUserId())
				.set(SmartFormVersion::getUpdateTime, DateUtil.now()));

			//修改当前保存版本信息
			smartFormVersionVO.setValidStartDate(DateUtil.parse(closestDate,"yyyy-MM-dd HH:mm:ss"));
			// The update above set the previous latest version's end to one second before
			// closestDate, for example 13:59:59, so the two validity ranges do not overlap.
			// Clearing the id makes saveOrUpdate insert a new row instead of overwriting the
			// loaded version, and the number is the highest existing plus one, for example 3
			// becomes 4.
			smartFormVersionVO.setId(null);
			smartFormVersionVO.setFormVersion(versionList.get(0).getFormVersion()+1);

		}else {
			//查询任务详情
			SmartFormTaskVO taskVO = taskMapper.getOneDetail(smartFormVersionVO.getTaskId());
			//设置第一个版本信息
			smartFormVersionVO.setFormVersion(version);
			//以当前日期和表单发放开始时间进行对比，取较早者作为有效期开始日期
			Date lessDate = taskVO.getStartDate().compareTo(DateUtil.now())<=0?taskVO.getStartDate():DateUtil.now();
			// A first version starts at 00:00:00 on the earlier of the task start and today. A
			// task that starts next week therefore yields today's midnight, and one that started
			// last month yields that start day.
			smartFormVersionVO.setValidStartDate(cn.hutool.core.date.DateUtil.beginOfDay(lessDate));
		}

		//保存版本信息
		boolean isSuccess = saveOrUpdate(smartFormVersionVO);

		//清除缓存中的表单任务详情
		String redisKey = "tutor:formTask".concat("taskDetail:").concat(smartFormVersionVO.getTaskId()+"");
		// The key is "tutor:formTask" joined with "taskDetail:" and the task id, and it is cleared
		// whether or not the save succeeded.
		RedisCacheUtils.clearOne(redisKey);

		if (isSuccess){

			Map<String,Long> resultMap = new HashMap<>();
			// The id read here is the one the save assigned, so callers get the new version's id,
			// not the id that was sent in.
			resultMap.put("formVersionId",smartFormVersionVO.getId());
			resultMap.put("formId",smartFormVersionVO.getFormId());
			//保存成功返回当前版本id和表单id
			return R.data(resultMap);
		}else {
			return R.status(isSuccess);
		}
	}

	@Override
	public Map<String,Object> getCloseDate(Long taskId) {

		Map<String,Object> resultMap = new HashMap<String,Object>();

		SmartFormTaskVO smartFormTaskVO = taskMapper.getRangeDateList(taskId);
		// Returns null instead of a map when the task range query finds nothing.
		if (smartFormTaskVO == null||smartFormTaskVO.equals("")){
			return null;
		}

		// The id is set from the argument because the cancellation lookup below filters on it.
		smartFormTaskVO.setId(taskId);

		resultMap.put("startDate",smartFormTaskVO.getStartDate());
		if (Func.isNotEmpty(smartFormTaskVO.getFinishDate())){
			// The reported end is the earlier of the end date and the finish date, and the finish
			// date is only considered when it is present.
			resultMap.put("endDate",smartFormTaskVO.getEndDate().compareTo(smartFormTaskVO.getFinishDate())>=0?smartFormTaskVO.getFinishDate():smartFormTaskVO.getEndDate());
		}else {
			resultMap.put("endDate",smartFormTaskVO.getEndDate());
		}
		resultMap.put("timeSlot",smartFormTaskVO.getSingleDayRange().split(","));

		//获取当前日期
		String currentDateStr = DateUtil.format(DateUtil.now(),"yyyy-MM-dd");
		//0：绝对时间，即一开始配置出来的
		String closeDate = DateUtil.format(smartFormTaskVO.getEndDate().compareTo(DateUtil.parse(currentDateStr, "yyyy-MM-dd"))>=0?DateUtil.parse(currentDateStr,"yyyy-MM-dd"):smartFormTaskVO.getEndDate(),"yyyy-MM-dd");
		String closeTime = "00:00:00~23:59:59";
		// Without a cycle, closeTime is the whole comma-separated slot string rather than one
		// slot.
		if (smartFormTaskVO.getIsEnableCycle().equals("0")){
			closeDate = DateUtil.format(smartFormTaskVO.getEndDate().compareTo(DateUtil.parse(currentDateStr, "yyyy-MM-dd"))>=0?DateUtil.parse(currentDateStr,"yyyy-MM-dd"):smartFormTaskVO.getEndDate(),"yyyy-MM-dd");
			closeTime = smartFormTaskVO.getSingleDayRange();
		}else {
			String cycleRule = smartFormTaskVO.getCycleRule();
			String[] cycleRuleArr = cycleRule.split(",");
			// The cycle rule holds weekday numbers matched against DAY_OF_WEEK minus one, so 0 is
			// Sunday and 6 is Saturday.
			Arrays.sort(cycleRuleArr);

			//取出时间段中已经开始的时间段
			List<String> timeSlotList = Arrays.asList(smartFormTaskVO.getSingleDayRange().split(","));
			// Keeps the slots whose start today is at or before now. At 10:30, slots starting at
			// 08:00 and 14:00 leave only the 08:00 slot.
			List<String> timeList = timeSlotList.stream().filter(s -> DateUtil.parse(DateUtil.format(DateUtil.now(),"yyyy-MM-dd")+" "+s.split("~")[0],"yyyy-MM-dd HH:mm:ss").compareTo(DateUtil.now())<=0).collect(Collectors.toList());
			//没有已经开始的时间段的话就取当天第一个时间段
			if (CollectionUtil.isEmpty(timeList)){
				// If no slot has started yet today, the first slot as listed is used, without
				// sorting.
				timeList.add(timeSlotList.get(0));
			}

			//取出所有单次取消列表
			List<SmartSingelCancel> cancelList = cancelService.list(Wrappers.<SmartSingelCancel>lambdaQuery().eq(SmartSingelCancel::getTaskId,smartFormTaskVO.getId()));

			//获取起始时间
			Date startDate = smartFormTaskVO.getStartDate();
			//如果当前日期小于起始任务日期，则使用当前日期和第一个时间段
			if (DateUtil.now().compareTo(startDate)<0){
				// Before the task has started, the answer is today with the first kept slot.
				closeDate = DateUtil.format(DateUtil.now(),"yyyy-MM-dd");
				closeTime = timeList.get(0);
			}else {
				//取到当前日期
				Date endDate = DateUtil.now().compareTo(smartFormTaskVO.getEndDate())>=0?smartFormTaskVO.getEndDate():DateUtil.now();
				//计算可跨域天数
				int days = (int) (((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24)) + 1);

				// The day count is the whole days from start to the earlier of now and the end
				// date, plus one. Start Monday 00:00 and now Wednesday 10:00 give 2 + 1 = 3, and
				// the loop walks back from the latest day so the first match is the most recent.
				Calendar cal = Calendar.getInstance();
				//遍历每一天，判断是否满足表单中设定的周天范围，如果满足，则填入
				for (int i=0;i<days;i++){
					//取得往前推i天的日期
					Date beforeDate = DateUtils.addDays(endDate,-i);
					String beforeDateStr = DateUtil.format(beforeDate,"yyyy-MM-dd");
					cal.setTime(beforeDate);
					// DAY_OF_WEEK runs from 1 for Sunday, so subtracting one gives 0 to 6 to match
					// the rule strings.
					int weekIndex = cal.get(Calendar.DAY_OF_WEEK)-1;
					//检查上一天是否在表单配置的周天范围内
					if (Arrays.asList(cycleRuleArr).contains(String.valueOf(weekIndex))) {
						//取出上一天的所有取消时间
						List<SmartSingelCancel> cancelDate = cancelList.stream().filter(obj -> DateUtil.format(obj.getCancelDate(), "yyyy-MM-dd").equals(DateUtil.format(beforeDate, "yyyy-MM-dd"))).collect(Collectors.toList());
						// A day with no cancellations matches at once; a day with cancellations
						// matches only if a started slot survives them.
						boolean matched = CollectionUtil.isEmpty(cancelDate);

						if (CollectionUtil.isNotEmpty(cancelDate)){
							//已存在取消时间段，则需要获取除去已经取消的时间段的剩余时间段来判定
							List<String> remainList = new ArrayList<>(timeList).stream().sorted((o1,o2) -> {
								String beginTime1 = o1.split("~")[0];
								String beginTime2 = o2.split("~")[0];
								if (beginTime1.compareTo(beginTime2) < 0) {
									return 1;
								}
								return -1;
							}).collect(Collectors.toList());
							// Removes every started slot whose text equals a cancelled slot of
							// that day. With started slots 08:00 and 12:00 and 12:00 cancelled,
							// only 08:00 is left and becomes closeTime.
							for (int m=0;m<cancelDate.size();m++){
								for (int n=0;n<timeList.size();n++){
									if (cancelDate.get(m).getCancelTimeSlot().equals(timeList.get(n))){
										remainList.remove(timeList.get(n));
									}
								}
							}

							//被取消剩余的时间段数量还有可填的话就可以满足条件并返回前一天符合的时间段的最后一个
							if (remainList.size()>0){
								//向前一天
								closeDate = beforeDateStr;
								closeTime = remainList.get(0);
								matched = true;
							}
						}else {
							closeDate = beforeDateStr;
							// With nothing cancelled, the started slot with the latest start time
							// is chosen.
							closeTime = timeList.stream().max(Comparator.comparing((String s) -> s.split("~")[0])).get();
						}
						//只要有一个不为空就跳出
						if (matched&&StrUtil.isNotBlank(closeDate)&&StrUtil.isNotBlank(closeTime)){
							// This leaves the loop on the first visited day whose weekday is in
							// the rule and which still has a slot that was not cancelled.
							break;
						}
					}
				}
			}
		}
		// If the loop found no day, these still hold the default date and full-day slot set before
		// the cycle check.
		resultMap.put("closestDate",closeDate);
		resultMap.put("closestTime",closeTime);

		return resultMap;
	}

	@Override
	public List<Map<String, Object>> getFileInForm(Map<String, Object> map) {
		//返回数组
		List<Map<String, Object>> resultList = new ArrayList<>();
		//构建参数
		SmartFormVersionVO paramVO = new SmartFormVersionVO();
		// The map must contain formId; a missing key gives null, and the toString call then
		// throws.
		paramVO.setFormId(Long.valueOf(map.get("formId").toString()));
		if (map.containsKey("date") && map.containsKey("timeSlot")){
			// Date and slot together bound the version window. A date D with slot
			// 08:00:00~09:00:00 gives D 08:00:00 as the start and D 09:00:00 as the end.
			paramVO.setValidStartDateStr(map.get("date").toString()+" "+map.get("timeSlot").toString().split("~")[0]);
			paramVO.setValidEndDateStr(map.get("date").toString()+" "+map.get("timeSlot").toString().split("~")[1]);
		}
		//查出有效的表单版本
		List<SmartFormVersionVO> versionVOList = baseMapper.getList(paramVO);
		if (versionVOList.size()>0){

			// Only the first version the mapper returns is read, so which one is chosen depends on
			// the mapper query's order.
			SmartFormVersionVO versionVO = versionVOList.get(0);
			//存在表单配置信息
			if (StrUtil.isNotEmpty(versionVO.getFormConfig())){
				//转json对象
				JSONObject jsonObject = JSONObject.parseObject(versionVO.getFormConfig());
				//column对应的是表单项
				JSONArray jsonArray = jsonObject.getJSONArray("column");
				if(Func.isNotEmpty(jsonArray)){
					//type是附件或者标签是三码的
					String[] typeMatchArr = new String[]{"upload","picture","healthCode","tourCode"};
					for (int i=0;i<jsonArray.size();i++){
						JSONObject typeLabel = jsonArray.getJSONObject(i);
						//如果type是附件
						if (typeLabel.containsKey("type")&&Arrays.asList(typeMatchArr).contains(typeLabel.getString("type"))){
							//加入到返回数组中
							Map<String,Object> typeMap = new HashMap<>();
							typeMap.put("type",typeLabel.getString("type"));
							typeMap.put("prop",typeLabel.getString("prop"));
							typeMap.put("label",typeLabel.getString("label"));
							// Each entry carries the version id so callers can tie the field back
							// to the version it came from.
							typeMap.put("formVersionId",versionVO.getId());
							resultList.add(typeMap);
						}
					}
				}
			}
		}

		return resultList;
	}
}
