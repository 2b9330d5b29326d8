package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFormTask;
import com.drarara.tutor.vo.SmartFormTaskVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * <p>
 * 调查任务 服务类
 * </p>
 *
 */
public interface ISmartFormTaskService extends BasicService<SmartFormTask> {

    /**
     * 调查列表分页列表
     *
     * @param page                     分页
     * @param smartFormTaskVO 查询条件
     * @return IPage<SmartFormTaskVO>
     */
    IPage<SmartFormTaskVO> getPage(IPage<SmartFormTaskVO> page, SmartFormTaskVO smartFormTaskVO);

    /**
     * 获取单条调查详情
     * @param id
     * @return
     */
    SmartFormTaskVO getOneDetail(Long id);

    /**
     * 根据id删除调查
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 自行发布调查
     * @param smartFormTaskVO
     * @return
     */
    R saveBySelf(SmartFormTaskVO smartFormTaskVO);

    /**
     * 修改为保存或提交
     * @param smartFormTaskVO
     * @return
     */
    R updateBySelf(SmartFormTaskVO smartFormTaskVO, String type);

    /**
     * 根据调查id获取所有时间段以及对于到达数
     * @param id
     * @return
     */
    R<Map<String, Object>> getRangeDateList(Long id);

    /**
     * 根据当前人员id获取该人员所有调查
     * @param page
     * @param smartFormTaskVO
     * @return
     */
    IPage<SmartFormTaskVO> getMyTaskByUserId(IPage<SmartFormTaskVO> page,SmartFormTaskVO smartFormTaskVO);

    /**
     * 检查当前人员是否在发布内，是学生或老师
     * @param id 发布id
     * @return
     */
    R<Map> checkIdentity(Long id);

    /**
     * 检查当前时间是否在内，是否还在录入范围内
     * @param id 发布id
     * @return
     */
    boolean checkTime(Long id);
}
