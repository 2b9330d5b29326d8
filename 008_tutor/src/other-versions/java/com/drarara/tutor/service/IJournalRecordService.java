package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.excel.template.JournalRecordTemplate;
import com.drarara.tutor.vo.JournalRecordVO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springblade.core.mp.basic.BasicService;

/**
 * Service for journal records. pass and removeRecord take their ids as one String, whereas reject
 * takes a single Long id. convertDict maps a dict value back to its key for the given code and
 * item. exportJournalRecordDetail writes its output through the servlet response rather than
 * returning a value.
 */
public interface IJournalRecordService extends BasicService<JournalRecord> {

	/**
	 * 审批列表分页
	 * @param page
	 * @param query
	 * @return
	 */
	IPage<JournalRecordVO> selectJournalRecordApprovePage(IPage<JournalRecordVO> page, JournalRecordVO query);

	/**
	 * 保存记录
	 * @param record
	 * @return
	 */
	boolean submitRecord(JournalRecord record);

	/**
	 * 按类型汇总信息分页
	 * @param page
	 * @param query
	 * @return
	 */
	IPage<JournalRecordVO> selectJournalRecordTypePage(IPage<JournalRecordVO> page, JournalRecordVO query);

	/**
	 * 记录次数统计分页
	 * @param page
	 * @param query
	 * @return
	 */
	IPage<JournalRecordVO> selectJournalRecordCountPage(IPage<JournalRecordVO> page, JournalRecordVO query);

	/**
	 * 记录次数统计导出
	 * @param query
	 * @return
	 */
	List<JournalRecordTemplate> selectJournalRecordExportList(JournalRecordVO query);

	/**
	 * 按学院、老师、类型统计次数和提交次数
	 * @param query
	 * @return
	 */
	JournalRecordVO selectCountByUserAndType(JournalRecordVO query);

	/**
	 * 通过审批
	 * @param ids
	 * @return
	 */
	boolean pass(String ids);

	/**
	 * 退回重填
	 * @param id
	 * @return
	 */
	boolean reject(Long id);

	/**
	 * dictValue转dictKey
	 * @param code
	 * @param dictKey
	 * @param dictItem
	 * @param dictValue
	 * @return
	 */
	String convertDict(String code, String dictKey, String dictItem, String dictValue);

	/**
	 * 删除记录
	 * @param ids
	 * @return
	 */
	boolean removeRecord(String ids);

	/**
	 * 导出记录单
	 */
	void exportJournalRecordDetail(JournalRecordVO query, HttpServletRequest request, HttpServletResponse response,
								   String copyright);
}
