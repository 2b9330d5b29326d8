package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartRecordData;
import com.drarara.tutor.vo.SmartRecordDataVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 数据记录表 Mapper 接口
 *
 */
public interface SmartRecordDataMapper extends BaseMapper<SmartRecordData> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param smartRecordData
	 * @return
	 */
	List<SmartRecordDataVO> selectSmartRecordDataPage(IPage page, @Param("query") SmartRecordDataVO smartRecordData);

	/**
	 * Takes no arguments and no IPage, so MyBatis-Plus does not page it; any limit or filter must
	 * live in the mapped statement. Empty list when nothing matches.
	 */
	List<SmartRecordData> getList();

	/**
	 * 将文件的识别信息删除
	 * @param id
	 */
	void deletedByIds(Long id);

	/**
	 * 获取文件信息为了生成版块精灵
	 * @param params
	 * @return
	 */
	List<SmartRecordDataVO> getFileContent(Map<String, Object> params);

	/**
	 * 把进度数据保存到数据库
	 * @param params
	 */
	void saveProgress(Map<String, Object> params);

	/**
	 * 更新数据库的进度
	 * @param params
	 */
	void updateProgress(Map<String, Object> params);

	/**
	 * 获取进度进行查询
	 * @return
	 */
	List<Map<String, Object>> getProgressMap();
}
