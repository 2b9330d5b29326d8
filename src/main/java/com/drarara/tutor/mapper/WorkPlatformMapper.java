/*
 * Declares work-platform queries on a BladeMapper typed to WorkPlatformVO: user roles, a paged
 * notice list, and term weeks.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.vo.WorkPlatformVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.mapper.BladeMapper;

/**
 * 工作平台
 *
 */
public interface WorkPlatformMapper extends BladeMapper<WorkPlatformVO> {

    List<Map<String, Object>> getUserRole(Long createUser);

    List<WorkPlatformVO> getNoticeList(IPage ip, Long createUser);

    /**
     * Both arguments are Strings, reached positionally as param1 and param2.
     */
    List<Map<String, Object>> getWeekBySchoolTerm(String schoolYear, String term);
}
