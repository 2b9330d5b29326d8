/*
 * Service contract for the work platform view: a user's roles as raw maps, a paged WorkPlatformVO
 * listing and the current week, built on BladeService.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.vo.WorkPlatformVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.service.BladeService;

public interface IWorkPlatformService extends BladeService<WorkPlatformVO> {

    List<Map<String, Object>> getUserRole(Long userId);

    IPage<WorkPlatformVO> getWorkPlatformPage(IPage<WorkPlatformVO> page);

    Map<String, Object> getNowWeek();
}
