/*
 * Stores a journal record's content as one row per field. submitRecordData checks the record,
 * deletes that record's old field rows, parses the JSON content and saves one row per top-level
 * key, with the value kept as a string. deleteByIds removes rows one id at a time and reports how
 * many succeeded and how many failed. The page query turns the search key into a LIKE pattern.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.entity.JournalRecordData;
import com.drarara.tutor.mapper.JournalRecordDataMapper;
import com.drarara.tutor.service.IJournalRecordDataService;
import com.drarara.tutor.vo.JournalRecordDataVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务实现类
 *
 */
@Service
public class JournalRecordDataServiceImpl extends ServiceImpl<JournalRecordDataMapper, JournalRecordData> implements IJournalRecordDataService {

	@Override
	public IPage<JournalRecordDataVO> selectJournalRecordDataPage(IPage<JournalRecordDataVO> page, JournalRecordDataVO journalRecordData) {
		if (StrUtil.isNotBlank(journalRecordData.getQueryKey())) {
			// Wraps the key in % for substring matching; this changes the caller's object in
			// place.
			journalRecordData.setQueryKey('%'+journalRecordData.getQueryKey()+'%');
		}
		return page.setRecords(baseMapper.selectJournalRecordDataPage(page, journalRecordData));
	}

	@Override
	public R deleteByIds(List<Long> ids) {
		// Each id is deleted on its own, so one failure does not stop the rest. For example, three
		// ids with one missing report 2 deleted and 1 failed. The in-use note is added even when
		// nothing failed.
		int cntSuccess = 0, cntFail = 0;
		for (Long id: ids) {
			boolean res = this.deleteById(id);
			if (res) {
				cntSuccess++;
			} else {
				cntFail++;
			}
		}
		return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})",
			cntSuccess,
			cntFail,
			"工作日志记录数据已被使用，不可删除"));
	}

	@Override
	@Transactional
	public boolean submitRecordData(JournalRecord journalRecord) {
		// Both the id and the content are checked before anything is deleted.
		if (Func.isNull(journalRecord.getId())) {
			throw new ServiceException("recordId不能为空");
		}
		if (StrUtil.isBlank(journalRecord.getJournalContent())) {
			throw new ServiceException("日志内容不能为空");
		}
		Long recordId = journalRecord.getId();
		// Deleting before inserting means a resubmission replaces the field rows instead of adding
		// duplicates.
		this.remove(Wrappers.lambdaQuery(JournalRecordData.class).eq(JournalRecordData::getRecordId, recordId));
		// Content that is not a JSON object fails here, after the delete has already run.
		JSONObject contantJSON = JSONObject.parseObject(journalRecord.getJournalContent());
		List<JournalRecordData> journalRecordDataList = new ArrayList<>();
		Set<String> keySset = contantJSON.keySet();
		for (String key : keySset) {
			JournalRecordData journalRecordData = new JournalRecordData();
			// Nested values are stored as their JSON text: {"a":1,"b":{"c":2}} gives a="1" and
			// b="{"c":2}".
			String value = contantJSON.getString(key);
			journalRecordData.setRecordId(recordId);
			journalRecordData.setFieldCode(key);
			journalRecordData.setFieldContent(value);
			journalRecordDataList.add(journalRecordData);
		}
		// An empty object {} inserts nothing, so the record ends up with no field rows.
		if (CollectionUtil.isNotEmpty(journalRecordDataList)) {
			saveBatch(journalRecordDataList);
		}
		return Boolean.TRUE;
	}

	@Transactional
	boolean deleteById(Long id) {
		// removeById returns false when no row was removed, and deleteByIds counts that as a
		// failure.
		return removeById(id);
	}

}
