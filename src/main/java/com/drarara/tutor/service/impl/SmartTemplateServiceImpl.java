/*
 * Pages form templates with a custom mapper query that fills the caller's page object. Templates
 * are deleted one id at a time, and a success message reports how many were removed and how many
 * were not.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartTemplate;
import com.drarara.tutor.mapper.SmartTemplateMapper;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.service.ISmartTemplateService;

import java.util.List;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.tool.api.R;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 模板设置 服务实现类
 * </p>
 */
@Service
@AllArgsConstructor
public class SmartTemplateServiceImpl extends BasicServiceImpl<SmartTemplateMapper, SmartTemplate> implements ISmartTemplateService {

    private final ISmartFormVersionService versionService;
    @Override
    public IPage<SmartTemplate> selectTemplatePage(IPage<SmartTemplate> page, SmartTemplate smartTemplate) {
        // Passing the page lets MyBatis-Plus paginate the custom query. The returned list then
        // becomes the records of that same page object, which is what the method returns.
        List<SmartTemplate> list = baseMapper.selectTemplatePage(page, smartTemplate);
        return page.setRecords(list);
    }

    @Override
    public R deleteByIds(List<Long> ids) {
        // Each id is handled on its own, so a failed removal does not stop the rest. An empty list
        // reports zero for both counts.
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
        return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "表单模板表已被使用，不可删除"));
    }
    @Transactional
    boolean deleteById(Long id) {
        return this.removeById(id);
    }
}
