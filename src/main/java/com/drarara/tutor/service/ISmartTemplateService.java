package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartTemplate;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * 微服务表单模板 服务类
 */
public interface ISmartTemplateService extends BasicService<SmartTemplate> {
    /**
     * 分页数据
     *
     * @param page 分页器
     * @param smartTemplate 查询条件
     * @return
     */
    IPage<SmartTemplate> selectTemplatePage(IPage<SmartTemplate> page, SmartTemplate smartTemplate);

    /**
     * 根据id删除模板
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);

}
