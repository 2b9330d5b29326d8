package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Each filter object reaches the XML under the name "query", and department lists under
 * "deptIdList". Methods that take an IPage as their first argument are paged queries.
 * selectJournalRecordCountPageForSXDL takes the same parameters as selectJournalRecordCountPage,
 * so callers can switch between the two.
 */
public interface JournalRecordMapper  extends BaseMapper<JournalRecord> {

    /**
     * 分页查询记录类型数据
     * @param page
     * @param journalRecordVO
     * @return
     */
    List<JournalRecordVO> selectJournalRecordTypePage(IPage page, @Param("query") JournalRecordVO journalRecordVO);
    /**
     * 分页查询记录办事审核
     * @param page
     * @param deptIdList
     * @param journalRecordVO
     * @return
     */
    List<JournalRecordVO> selectJournalRecordApprovePage(IPage page, @Param("deptIdList") List<Long> deptIdList, @Param("query") JournalRecordVO journalRecordVO);

    /**
     * 分页查询办事执行
     * @param page
     * @param deptIdList
     * @param journalRecordVO
     * @return
     */
    List<JournalRecordVO> selectJournalRecordCountPage(IPage page, @Param("deptIdList") List<Long> deptIdList, @Param("query") JournalRecordVO journalRecordVO);

    /**
     * 通过根据用户和记录类型id查询填报情况
     * @param journalRecordVO
     * @return
     */
    JournalRecordVO selectCountByUserAndType(@Param("query")JournalRecordVO journalRecordVO);

    /**
     * 获取所有未提交人员
     * @param tutorStatisticVO
     * @return
     */
    List<TutorStatisticVO> getNoSubmitJournal(@Param("query")TutorStatisticVO tutorStatisticVO);

    /**
     * 查询数据权限角色列表 - 用户关联的角色表
     * @return
     */
    List<String> getDataRoleIds();

    /**
     * 分页查询办事执行
     * @param page
     * @param deptIdList
     * @param journalRecordVO
     * @return
     */
    List<JournalRecordVO> selectJournalRecordCountPageForSXDL(IPage page, @Param("deptIdList") List<Long> deptIdList, @Param("query") JournalRecordVO journalRecordVO);
    /** 按记录id查询日志记录（含userName、typeName、formConfig），供PDF下载 */
    List<JournalRecordVO> selectJournalRecordByIds(@Param("ids") List<Long> ids);
}
