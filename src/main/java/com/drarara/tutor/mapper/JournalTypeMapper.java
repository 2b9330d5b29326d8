package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.DictItemVO;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.vo.JournalTypeCountVO;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 办事类型 Mapper 接口
 * </p>
 *
 */
public interface JournalTypeMapper extends BaseMapper<JournalType> {

    /**
     * 分页查询办事记录类型
     * @param page
     * @param journalTypeVO
     * @return
     */
    List<JournalTypeVO> selectJournalTypePage(IPage page, @Param("query")JournalTypeVO journalTypeVO);


    /**
     * 根据人员id查询办事类型集合
     *
     * @param rosterId
     * @param journalTypeVO
     * @return
     */
    List<JournalTypeVO> getTypeListByRosterId(@Param("rosterId") Long rosterId, @Param("query") JournalTypeVO journalTypeVO);

    /**
     * 办事执行 - 办理情况
     *
     * @param journalTypeCountVO 查询条件
     * @return List
     */
    List<JournalTypeCountVO> selectJournalTypeCount(@Param("query") JournalTypeCountVO journalTypeCountVO);

    /**
     * 查询频率类别字典
     *
     * @param tenantId 租户
     * @return
     */
    List<DictItemVO> selectFrequencyCategoryList(@Param("tenantId") String tenantId);


    /**
     * 查询用户填报类型
     * @param journalTypeVO
     * @return
     */
    List<JournalTypeVO> selectCountByUserId(@Param("query")JournalTypeVO journalTypeVO);
    /**
     * 办事执行 - 办理情况
     *
     * @param journalTypeCountVO 查询条件
     * @return List
     */
    List<JournalTypeCountVO> selectJournalTypeCountForSXDL(@Param("query") JournalTypeCountVO journalTypeCountVO);
}
