package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFillRecode;
import com.drarara.tutor.vo.SmartFillRecodeVO;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * 微服务填表记录 服务类
 */
public interface ISmartFillRecodeService extends BasicService<SmartFillRecode> {

    /**
     * 分页--返回的字段列表
     *
     * @param page 分页器
     * @param smartFillRecodeVO 查询条件
     * @return
     */
    IPage<List<String>> selectSmartFillRecodePage(IPage<List<String>> page, SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 导出列表
     * @param page
     * @param smartFillRecodeVO
     * @return
     */
    List<List<String>> exportList(IPage<List<String>> page, SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 根据id删除
     * @param ids 填表记录id
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 第三方使用新增填表记录
     * @param smartFillRecodeVO 填表记录数据
     * @return
     */
    R saveRecode(SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 新增或修改填表记录
     * @param smartFillRecodeVO  填表记录数据
     * @return
     */
    R saveOrUpdateRecode(SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 根据用户id查询填表记录
     * @param smartFillRecodeVO
     * @return
     */
    SmartFillRecodeVO getOneDetail(SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 表单统计
     * @param smartFillRecodeVO
     * @return
     */
    R formStatistic(SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 根据表单id获取表单字段
     * @param formId
     * @return
     */
    List<Map<String,String>> getFormField(Long formId);

    /**
     * 根据任务id获取已填表学生信息，包含姓名、学号、班级、专业、填写时间
     *
     * @param smartFillRecodeVO
     * @return
     */
    List<SmartFillRecodeVO> getRecodeList(SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 根据日期范围内表单id获取页面统计值
     * @param smartFillRecodeVO
     * @return
     */
    List<Map<String,Object>> getDateRangeFilled(SmartFillRecodeVO smartFillRecodeVO);

    /**
     * 当前用户是否可填写表单
     * @param smartFormTaskVO
     * @return
     */
    R getSmartFormInfo(SmartFormTaskVO smartFormTaskVO);

    /**
     * 未填写学生详情列表
     * @param tutorStatisticVO
     * @return
     */
    R getNoFillList(TutorStatisticVO tutorStatisticVO);
}
