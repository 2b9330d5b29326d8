/*
 * Service contract for SmartSingelCancel records: an unpaged list filtered by a VO, and deletion
 * by ids on top of BasicService persistence.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.vo.SmartSingelCancelVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface ISmartSingelCancelService extends BasicService<SmartSingelCancel> {
    /**
     * Returns the whole matching list with no paging.
     */
    List<SmartSingelCancelVO> selectCancelList(SmartSingelCancelVO smartSingelCancelVO);

    /**
     * 根据ids删除
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);
}
