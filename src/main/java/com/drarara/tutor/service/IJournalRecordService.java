package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.excel.template.JournalRecordTemplate;
import com.drarara.tutor.excel.template.JournalStatisticsTemplate;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;
import org.springblade.system.entity.Role;

/**
 * 日志/周/月记录表 服务类
 *
 */
public interface IJournalRecordService extends BasicService<JournalRecord> {
    /**
     * 获取审批列表
     * @param page
     * @param journalRecord
     * @return
     */
    IPage<JournalRecordVO> selectJournalRecordApprovePage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);


    /**
     * 提交记录
     * @param journalRecord
     * @return
     */
    boolean submitRecord(JournalRecord journalRecord);

    /**
     * 按类型分页查询
     * @param page
     * @param journalRecord
     * @return
     */
    IPage<JournalRecordVO> selectJournalRecordTypePage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);

    /**
     * 分页查询
     * @param page
     * @param journalRecord
     * @return
     */
    IPage<JournalRecordVO> selectJournalRecordCountPage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);


    /**
     * 导出日志
     * @param record
     * @return
     */
    List<JournalRecordTemplate> selectJournalRecordExportList(JournalRecordVO record);

    /**
     * 按学生和类型查询
     * @param journalRecord
     * @return
     */
    JournalRecordVO selectCountByUserAndType(JournalRecordVO journalRecord);

    /**
     * 审核提交记录
     * @param id
     * @return
     */
    boolean pass(String id);

    /**
     * 驳回审核
     * @param id
     * @return
     */
    boolean reject(Long id);

    /**
     * 字典转换
     * @param code
     * @param dictKey
     * @param prefix
     * @param suffix
     * @return
     */
    String convertDict(String code, String dictKey, String prefix, String suffix);

    /**
     * 移除日志记录
     * @param date
     * @return
     */
    boolean removeRecord(String date);


    /**
     * Returns a raw R, so the signature gives callers no type for the payload. They must match
     * whatever the implementation puts in it.
     */
    R getNoSubmitJournal(TutorStatisticVO tutorStatistic);

    /**
     * Takes no arguments, so any narrowing of the returned roles happens inside the
     * implementation.
     */
    List<Role> getDataRoles();

    /**
     * Has the same parameter and return types as selectJournalRecordCountPage. Matching types do
     * not make the two interchangeable, so callers choose one by name.
     */
    IPage<JournalRecordVO> selectJournalRecordCountPageForSXDL(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);

    /**
     * Returns JournalStatisticsTemplate rows, not the JournalRecordTemplate rows of
     * selectJournalRecordExportList, so the two exports cannot share row handling.
     */
    List<JournalStatisticsTemplate> selectJournalStatisticsExportList(JournalRecordVO journalRecord);
    /** 按记录id查询日志记录，供PDF下载 */
    List<JournalRecordVO> selectJournalRecordByIds(List<Long> ids);
}
