/*
 * Turns JournalRecord entities into JournalRecordVO objects for the view layer by plain property
 * copy, adding no fields. Callers get an instance from build() and use the BaseEntityWrapper
 * conversions, with entityVO as the per-entity step.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.vo.JournalRecordVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * 日志记录表 包装类,返回视图层所需的字段
 */
public class JournalRecordWrapper extends BaseEntityWrapper<JournalRecord, JournalRecordVO>  {

	public static JournalRecordWrapper build() {
		return new JournalRecordWrapper();
 	}

	@Override
	public JournalRecordVO entityVO(JournalRecord journalRecord) {
		// requireNonNull makes a null copy result fail at once with NullPointerException rather
		// than reach the caller.
		JournalRecordVO journalRecordVO = Objects.requireNonNull(BeanUtil.copy(journalRecord, JournalRecordVO.class));

		return journalRecordVO;
	}

}
