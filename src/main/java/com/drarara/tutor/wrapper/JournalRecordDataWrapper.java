/*
 * Turns JournalRecordData entities into JournalRecordDataVO view objects by copying matching
 * properties.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.JournalRecordData;
import com.drarara.tutor.vo.JournalRecordDataVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * 日志记录表包装类,返回视图层所需的字段
 */
public class JournalRecordDataWrapper extends BaseEntityWrapper<JournalRecordData, JournalRecordDataVO>  {

	/**
	 * Returns a new, stateless wrapper on every call.
	 */
	public static JournalRecordDataWrapper build() {
		return new JournalRecordDataWrapper();
	}

	@Override
	public JournalRecordDataVO entityVO(JournalRecordData journalRecordData) {
		// If BeanUtil.copy yields null, requireNonNull throws NullPointerException rather than
		// letting this method return null.
		JournalRecordDataVO journalRecordDataVO = Objects.requireNonNull(BeanUtil.copy(journalRecordData, JournalRecordDataVO.class));

		return journalRecordDataVO;
	}


}
