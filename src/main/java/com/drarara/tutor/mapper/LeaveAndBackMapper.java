package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.LeaveAndBack;
import com.drarara.tutor.vo.LeaveAndBackVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 请销假记录 Mapper 接口
 * </p>
 *
 */
public interface LeaveAndBackMapper extends BaseMapper<LeaveAndBack> {

  /**
   * 请销假导入重复性校验
   * @param leaveAndBackVO
   * @return
   */
  List<LeaveAndBack> getLeaveAndBackRecords(@Param("query") LeaveAndBackVO leaveAndBackVO);

}
