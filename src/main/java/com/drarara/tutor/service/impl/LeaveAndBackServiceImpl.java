/*
 * Gives one person's leave detail: it parses the request's begin and end time strings into dates,
 * loads the matching leave-and-back records through the mapper, and reports a status with them.
 * The status is "请假中" when any record is not yet marked back, and "正常" otherwise.
 */
package com.drarara.tutor.service.impl;

import com.drarara.tutor.entity.LeaveAndBack;
import com.drarara.tutor.mapper.LeaveAndBackMapper;
import com.drarara.tutor.service.ILeaveAndBackService;
import com.drarara.tutor.vo.LeaveAndBackVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.tool.utils.DateUtil;
import org.springframework.stereotype.Service;

/**
 * 请假返回记录 服务实现类
 */
@Service
public class LeaveAndBackServiceImpl extends BasicServiceImpl<LeaveAndBackMapper, LeaveAndBack> implements ILeaveAndBackService {

    @Override
    //获取请假详情
    public Map getDetail(LeaveAndBackVO leaveAndBackVO) {
        Map map = new HashMap<>();
        // Both strings must follow the yyyy-MM-dd HH:mm:ss pattern; the parsed dates are set on
        // the VO because the mapper query takes the VO.
        Date startDate = DateUtil.parse(leaveAndBackVO.getBeginTime(),"yyyy-MM-dd HH:mm:ss");
        Date endDate = DateUtil.parse(leaveAndBackVO.getOverTime(),"yyyy-MM-dd HH:mm:ss");
        leaveAndBackVO.setStartDate(startDate);
        leaveAndBackVO.setEndDate(endDate);
        List<LeaveAndBack> leaveAndBacks= baseMapper.getLeaveAndBackRecords(leaveAndBackVO);
        // Stays "正常" when there are no records or when every record has an isBack value other than
        // "0".
        String status = "正常";
        if (leaveAndBacks.size() != 0){
            for (LeaveAndBack leaveAndBack : leaveAndBacks) {
                if ("0".equals(leaveAndBack.getIsBack())){
                    status = "请假中";
                    break;
                }
            }
        }
        // The result map holds two keys, status and records, and records may be an empty list.
        map.put("status",status);
        map.put("records",leaveAndBacks);
        return map;
    }
}
