// Local replacement of the basedata service's personnel-set endpoint: members kept in BASE_PERSONNEL_SET_PERSON.
package com.drarara.basedata.feign;

import java.util.List;
import java.util.stream.Collectors;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.drarara.basedata.vo.PersonnelSetVO;

import lombok.AllArgsConstructor;

import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 人员集合：成员存于 BASE_PERSONNEL_SET_PERSON(set_id, person_id, person_type, set_category)
 */
@Service
@AllArgsConstructor
public class PersonnelSetClient implements IPersonnelSetClient {

	private final JdbcTemplate jdbcTemplate;
	private final NamedParameterJdbcTemplate namedJdbcTemplate;

	@Override
	public R selectByIds(PersonnelSetVO personnelSet) {
		List<Long> ids = personnelSet.getPersonnelIdList();
		if (ids == null || ids.isEmpty()) {
			return R.status(true);
		}
		if ("1".equals(personnelSet.getSelectType())) {
			jdbcTemplate.batchUpdate("INSERT IGNORE INTO BASE_PERSONNEL_SET_PERSON (id, set_id, person_id, person_type, set_category, create_time) VALUES (?, ?, ?, ?, ?, NOW())",
				ids.stream().map(personId -> new Object[]{IdWorker.getId(), personnelSet.getId(), personId, personnelSet.getSetType(), personnelSet.getSetCategory()}).collect(Collectors.toList()));
		} else {
			namedJdbcTemplate.update("DELETE FROM BASE_PERSONNEL_SET_PERSON WHERE set_id = :setId AND person_id IN (:ids)",
				new MapSqlParameterSource("setId", personnelSet.getId()).addValue("ids", ids));
		}
		return R.status(true);
	}
}
