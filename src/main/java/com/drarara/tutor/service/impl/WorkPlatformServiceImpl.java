/*
 * Supports a personal workbench. User roles come straight from a mapper query, and notices are
 * paged for the logged-in user. getNowWeek reports the current school year and term from the
 * base-data cache, together with the teaching week that contains today.
 */
package com.drarara.tutor.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.SchoolCalendar;
import com.drarara.tutor.mapper.WorkPlatformMapper;
import com.drarara.tutor.service.IWorkPlatformService;
import com.drarara.tutor.vo.WorkPlatformVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springblade.core.mp.service.impl.BladeServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 个人工作台 服务实现类
 * </p>
 */
@Service
public class WorkPlatformServiceImpl extends BladeServiceImpl<WorkPlatformMapper, WorkPlatformVO> implements IWorkPlatformService {
    @Override
    public List<Map<String, Object>> getUserRole(Long userId) {
        return baseMapper.getUserRole(userId);
    }

    @Override
    public IPage<WorkPlatformVO> getWorkPlatformPage(IPage<WorkPlatformVO> page) {
        Long userId = SecureUtil.getUserId();
        // The page is passed so the mapper query is paginated, and the current user id scopes the
        // notices.
        List<WorkPlatformVO> list = baseMapper.getNoticeList(page, userId);
        return page.setRecords(list);
    }

    @Override
    public Map<String, Object> getNowWeek() {
        // The cached term is used directly, so a null term throws NullPointerException.
        SchoolCalendar nowSchoolTerm = BaseCache.getNowSchoolTerm();
        String schoolYear = nowSchoolTerm.getSchoolYear();
        String schoolTerm = nowSchoolTerm.getSchoolTerm();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("schoolYear",schoolYear);
        resultMap.put("schoolTerm",schoolTerm);
        // These keys are always present and stay null when no week row matches today.
        resultMap.put("startDate",null);
        resultMap.put("endDate",null);
        resultMap.put("weekNum",null);
        List<Map<String, Object>> weekList = baseMapper.getWeekBySchoolTerm(schoolYear,schoolTerm);
        if (CollectionUtil.isNotEmpty(weekList)){
            // Today and the row dates are compared as yyyy-MM-dd text, which sorts in calendar
            // order. A week matches when begin <= today <= end, with both ends included. A row
            // missing either date column throws NullPointerException on toString.
            weekList = weekList.stream().filter(obj -> DateUtil.format(DateUtil.now(), "yyyy-MM-dd").compareTo(obj.get("WEEK_BEGIN_DATE").toString()) >= 0 &&
                DateUtil.format(DateUtil.now(), "yyyy-MM-dd").compareTo(obj.get("WEEK_END_DATE").toString()) <= 0).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(weekList)){
                // If several rows match, the first in mapper order supplies the week number (ZC)
                // and the dates.
                resultMap.put("weekNum",weekList.get(0).get("ZC"));
                resultMap.put("startDate",weekList.get(0).get("WEEK_BEGIN_DATE"));
                resultMap.put("endDate",weekList.get(0).get("WEEK_END_DATE"));
            }
        }
        return resultMap;
    }
}
