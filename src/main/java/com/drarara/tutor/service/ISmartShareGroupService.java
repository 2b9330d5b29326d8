/*
 * Service contract for share groups. It offers paged member detail by group id and paged groups
 * split by whether the caller created or joined them. It also supports save-or-update, deletion by
 * ids and an unpaged list of one user's groups.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartShareGroup;
import com.drarara.tutor.vo.SmartShareGroupVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface ISmartShareGroupService extends BasicService<SmartShareGroup> {

    /**
     * Filtering comes only from the bare group id and the page, not from a VO.
     */
    IPage<SmartShareGroupVO> getDetailList(IPage<SmartShareGroupVO> page, Long groupId);

    IPage<SmartShareGroupVO> shareGroupByCreate(IPage<SmartShareGroupVO> page, SmartShareGroupVO smartShareGroupVO);

    IPage<SmartShareGroupVO> shareGroupByJoin(IPage<SmartShareGroupVO> page, SmartShareGroupVO smartShareGroupVO);

    R saveOrUpdateGroup(SmartShareGroupVO smartShareGroupVO);

    /**
     * 根据id删除
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 获取我所在的所有组
     * @param userId
     * @return
     */
    List<SmartShareGroupVO> getGroupByCreateOrJoin(Long userId);
}
