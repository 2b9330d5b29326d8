package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.vo.JournalPersonnelVO;
import com.drarara.tutor.vo.JournalRosterVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 执行人 Mapper 接口
 * </p>
 *
 */
public interface JournalRosterMapper extends BaseMapper<JournalRoster> {

    /**
     * 分页查询人员名单
     * @param page
     * @param deptIdList
     * @param journalRosterVO
     * @return
     */
    List<JournalRosterVO> selectJournalRosterPage(IPage page, @Param("deptIdList") List<Long> deptIdList, @Param("query") JournalRosterVO journalRosterVO);

    /**
     * 查询当前用户所在办事执行信息表
     * @param userId
     * @param typeId
     * @return
     */
    JournalRosterVO selectJournalRosterOne(@Param("userId") Long userId, @Param("typeId") Long typeId);

    /**
     * 人员在系统中重新维护功能获取任课老师名单
     * @param page
     * @param personnelSetVO
     * @return
     */
    List<JournalPersonnelVO> getTeacherPage(IPage<JournalPersonnelVO> page, @Param("query") PersonnelSetVO personnelSetVO);

    /**
     * 人员在系统中重新维护功能获取任课老师名单
     * @param personnelSetVO
     * @return
     */
    List<JournalPersonnelVO> getTeacherList(@Param("query") PersonnelSetVO personnelSetVO);

    /**
     * 人员在系统中重新维护功能获取任课老师名单
     * @param page
     * @param personnelSetVO
     * @return
     */
    List<JournalPersonnelVO> getTeacherPageForSXDL(IPage<JournalPersonnelVO> page, @Param("query") PersonnelSetVO personnelSetVO);

    /**
     * 人员在系统中重新维护功能获取任课老师名单
     * @param personnelSetVO
     * @return
     */
    List<JournalPersonnelVO> getTeacherListForSXDL(@Param("query") PersonnelSetVO personnelSetVO);
}
