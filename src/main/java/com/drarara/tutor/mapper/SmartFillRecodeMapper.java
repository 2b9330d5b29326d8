package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFillRecode;
import com.drarara.tutor.vo.SmartFillRecodeVO;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;

/**
 * 填报记录表 Mapper 接口
 *
 */
public interface SmartFillRecodeMapper extends BaseMapper<SmartFillRecode> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param smartFillRecodeVO
	 * @param map
	 * @return
	 */
	List<SmartFillRecodeVO> selectSmartFillRecodePage(IPage page, @Param("query") SmartFillRecodeVO smartFillRecodeVO, @Param("map") Map<String, Object> map);

	/**
	 * 获取详情
	 *
	 * @param smartFillRecodeVO
	 * @return
	 */
	SmartFillRecodeVO getOneDetail(@Param("query") SmartFillRecodeVO smartFillRecodeVO);

	/**
	 * 获取表单统计
	 *
	 * @param smartFillRecodeVO
	 * @param map
	 * @return
	 */
	@MapKey("ID")
	List<Map<String, Object>> formStatistic(@Param("query") SmartFillRecodeVO smartFillRecodeVO, @Param("map") Map<String, Object> map);
	/**
	 * 查询用户所有未删除的填报记录
	 *
	 * @param smartFillRecodeVO 查询条件
	 * @param timeSlots         时段
	 * @return
	 */
	List<SmartFillRecodeVO> getRecodeList(@Param("query") SmartFillRecodeVO smartFillRecodeVO, String[] timeSlots);

	/**
	 * 根据任务id和学生id分组查询
	 *
	 * @return
	 */
	@MapKey("calendar_date")
	List<Map<String, Object>> getDateRangeFilled(@Param("query") SmartFormTaskVO smartFormTaskVO, String slotNum);

	/**
	 * 我填写的表统计
	 *
	 * @param smartFormTaskVO
	 * @return
	 */
	List<SmartFormTaskVO> getSmartFormInfo(@Param("query") SmartFormTaskVO smartFormTaskVO);

	/**
	 * 我填报的记录 我填写的表单记录 journal_doresys
	 *
	 * @param smartFormTaskVO
	 * @return
	 */
	List<SmartFormTaskVO> getSmartFormRecords(@Param("query") SmartFormTaskVO smartFormTaskVO);

	/**
	 * 得到全部人的填表信息
	 *
	 * @param tutorStatisticVO
	 * @return
	 */
	List<TutorStatisticVO> getNoFillList(@Param("query") TutorStatisticVO tutorStatisticVO);

}
