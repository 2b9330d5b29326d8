/*
 * Declares the journal-record service. It covers paged listing for approval, per-type and
 * per-person counting, export rows, submission, pass or reject, removal and dictionary value
 * conversion. These sit on top of the generic operations that BasicService provides for
 * JournalRecord. The paged queries take a JournalRecordVO filter and return the IPage type they
 * are given.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.excel.template.JournalRecordTemplate;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.vo.TutorStatisticVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;
import org.springblade.system.entity.Role;

public interface IJournalRecordService extends BasicService<JournalRecord> {
	/**
	 * 分页查询
	 * */
	IPage<JournalRecordVO> selectJournalRecordApprovePage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);

	/**
	 * 提交日志
	 * */
	boolean submitRecord(JournalRecord journalRecord);

	/**
	 * 分页拆分类别
	 * */
	IPage<JournalRecordVO> selectJournalRecordTypePage(IPage<JournalRecordVO> page, JournalRecordVO params);

	/**
	 * 统计次数，以当前人分类
	 * */
	IPage<JournalRecordVO> selectJournalRecordCountPage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);

	/**
	 * 导出日志列表
	 * */
	List<JournalRecordTemplate> selectJournalRecordExportList(JournalRecordVO journalRecord);

	/**
	 * 统计次数，以当前人当前日志分类
	 * */
	JournalRecordVO selectCountByUserAndType(JournalRecordVO journalRecord);

	/**
	 * 通过审核
	 * */
	boolean pass(String ids);
	/**
	 * 不通过审核
	 * */
	boolean reject(Long id);
	/**
	 * 枚举字典值转换
	 * */
	String convertDict(String dictCode, String key, String value, String type);

	/**
	 * Takes the ids as one String, as pass does, whereas reject takes a single Long id.
	 */
	boolean removeRecord(String ids);

    /**
     * Filters by a TutorStatisticVO, unlike the JournalRecordVO filters used by the paged queries.
     */
    R getNoSubmitJournal(TutorStatisticVO params);

    /**
     * Takes no argument, so any narrowing of the returned Role list has to come from state the
     * implementation reads itself.
     */
    List<Role> getDataRoles();

	/**
	 * Has the same signature as selectJournalRecordCountPage, so callers choose between the two
	 * only by method name.
	 */
	IPage<JournalRecordVO> selectJournalRecordCountPageForSXDL(IPage<JournalRecordVO> page, JournalRecordVO journalRecord);
}
