/*
 * Lists single-fill cancellation records through a custom mapper query. Records are deleted one id
 * at a time, and the reply is a success message that counts removed and not-removed rows.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.drarara.tutor.entity.SmartSingelCancel;
import com.drarara.tutor.mapper.SmartSingelCancelMapper;
import com.drarara.tutor.service.ISmartSingelCancelService;
import com.drarara.tutor.vo.SmartSingelCancelVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.tool.api.R;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 取消单次填表 服务实现类
 * </p>
 */
@Service
public class SmartSingelCancelServiceImpl extends BasicServiceImpl<SmartSingelCancelMapper, SmartSingelCancel> implements ISmartSingelCancelService {

    @Override
    public List<SmartSingelCancelVO> selectCancelList(SmartSingelCancelVO SmartSingelCancelVO) {
        // The VO is passed straight through as the query filter, with no defaults applied here.
        return baseMapper.selectCancelList(SmartSingelCancelVO);
    }

    @Override
    public R deleteByIds(List<Long> ids) {
        // An empty id list yields "删除0条，失败0条". A null list throws NullPointerException in the
        // for-each loop.
        int cntSuccess = 0;
        int cntFail = 0;
        for (Long id : ids) {
            boolean res = deleteById(id);
            if (res) {
                cntSuccess++;
            } else {
                cntFail++;
            }
        }
        return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "取消单次填表任务表已被使用，不可删除"));
    }
    @Transactional
    boolean deleteById(Long id) {
        return this.removeById(id);
    }
}
