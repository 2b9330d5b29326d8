/*
 * Turns JournalType entities into JournalTypeVO objects for the view layer by plain property copy,
 * adding no fields. Callers get an instance from build() and use the BaseEntityWrapper
 * conversions, with entityVO as the per-entity step.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * 日志类别对应表 包装类,返回视图层所需的字段
 */
public class JournalTypeWrapper extends BaseEntityWrapper<JournalType, JournalTypeVO>  {

	public static JournalTypeWrapper build() {
		return new JournalTypeWrapper();
 	}

	@Override
	public JournalTypeVO entityVO(JournalType journalType) {
		// A null copy result raises NullPointerException.
		JournalTypeVO journalTypeVO = Objects.requireNonNull(BeanUtil.copy(journalType, JournalTypeVO.class));

		return journalTypeVO;
	}

}
