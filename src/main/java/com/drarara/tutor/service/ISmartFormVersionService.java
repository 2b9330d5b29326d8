package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFormVersion;
import com.drarara.tutor.vo.SmartFormVersionVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * <p>
 * 自定义表单版本 服务类
 * </p>
 *
 */
public interface ISmartFormVersionService extends BasicService<SmartFormVersion> {

    /**
     * 自定义表单版本分页列表
     *
     * @param page                     分页
     * @param smartFormVersionVO 查询条件
     * @return IPage<SmartFormVersionVO>
     */
    IPage<SmartFormVersionVO> selectSmartFormVersionPage(IPage<SmartFormVersionVO> page, SmartFormVersionVO smartFormVersionVO);

    /**
     * 根据发布id获取版本列表--倒叙，最新在前
     *
     * @param smartFormVersionVO
     * @return
     */
    List<SmartFormVersionVO> getList(SmartFormVersionVO smartFormVersionVO);

    /**
     * 根据id删除；如果删除最新版本的，则选择最新数据
     * @param ids id数组
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 维护版本
     * @param smartFormVersionVO
     * @return
     */
    R submitVersion(SmartFormVersionVO smartFormVersionVO);

    /**
     * 通过任务id获取最新版本截止日期
     * @param input
     * @return
     */
    Map<String, Object> getCloseDate(Long input);

    /**
     * 通过任务id获取任务信息
     * @param params
     * @return
     */
    List<Map<String,Object>> getFileInForm(Map<String, Object> params);

}
