package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFormCustom;
import com.drarara.tutor.vo.SmartFormCustomVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * <p>
 * 自定义表单 服务类
 * </p>
 *
 */
public interface ISmartFormCustomService extends BasicService<SmartFormCustom> {

    /**
     * 自定义表单分页列表
     *
     * @param page                     分页
     * @param smartFormCustomVO 查询条件
     * @return IPage<SmartFormCustomVO>
     */
    IPage<SmartFormCustomVO> selectSmartFormCustomPage(IPage<SmartFormCustomVO> page, SmartFormCustomVO smartFormCustomVO);

    /**
     * 自定义表单--删除
     *
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 复制自定义表单
     *
     * @param oldCustom
     * @param id
     * @return
     */
    boolean copyCustom(SmartFormCustom oldCustom, Long id);
}
