/*
 * Turns JournalRoster entities into JournalRosterVO objects for the view layer by plain property
 * copy, adding no fields. Callers get an instance from build() and use the BaseEntityWrapper
 * conversions, with entityVO as the per-entity step.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.vo.JournalRosterVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * 名册表 包装类,返回视图层所需的字段
 */
public class JournalRosterWrapper extends BaseEntityWrapper<JournalRoster, JournalRosterVO>  {

	public static JournalRosterWrapper build() {
		return new JournalRosterWrapper();
 	}

	@Override
	public JournalRosterVO entityVO(JournalRoster journalRoster) {
		// A null copy result raises NullPointerException here instead of being returned.
		JournalRosterVO journalRosterVO = Objects.requireNonNull(BeanUtil.copy(journalRoster, JournalRosterVO.class));

		return journalRosterVO;
	}

}
