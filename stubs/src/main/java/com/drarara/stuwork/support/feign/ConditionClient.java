package com.drarara.stuwork.support.feign;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.drarara.stuwork.support.vo.ConditionSetDetailVO;
import com.drarara.stuwork.support.vo.ConditionSetVO;

import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Replacement of the stuwork support service's condition client (not served): a local bean over the tables
 * STUWORK_CONDITION_SET / STUWORK_CONDITION_SET_DETAIL of stubs/db/stuwork.sql.
 */
@Service
public class ConditionClient implements IConditionClient {

	private final JdbcTemplate jdbcTemplate;

	public ConditionClient(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public R saveConditionSet(ConditionSetVO conditionSet) {
		long setId = IdWorker.getId();
		jdbcTemplate.update("INSERT INTO STUWORK_CONDITION_SET (ID, BIZ_CATEGORY, ITEM_ID, USE_TYPE, TENANT_ID, CREATE_USER, CREATE_TIME) VALUES (?, ?, ?, ?, ?, ?, NOW())",
			setId, conditionSet.getBizCategory(), conditionSet.getItemId(), conditionSet.getUseType(), AuthUtil.getTenantId(), AuthUtil.getUserId());
		if (conditionSet.getDetailList() != null) {
			for (ConditionSetDetailVO detail : conditionSet.getDetailList()) {
				jdbcTemplate.update("INSERT INTO STUWORK_CONDITION_SET_DETAIL (ID, SET_ID, CONDITION_ID) VALUES (?, ?, ?)",
					IdWorker.getId(), setId, detail.getConditionId());
			}
		}
		return R.status(true);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public R removeConditionSet(ConditionSetVO conditionSet) {
		jdbcTemplate.update("DELETE d FROM STUWORK_CONDITION_SET_DETAIL d JOIN STUWORK_CONDITION_SET s ON s.ID = d.SET_ID WHERE s.BIZ_CATEGORY = ? AND s.ITEM_ID = ?",
			conditionSet.getBizCategory(), conditionSet.getItemId());
		jdbcTemplate.update("DELETE FROM STUWORK_CONDITION_SET WHERE BIZ_CATEGORY = ? AND ITEM_ID = ?",
			conditionSet.getBizCategory(), conditionSet.getItemId());
		return R.status(true);
	}
}
