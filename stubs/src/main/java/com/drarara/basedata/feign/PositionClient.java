// Local replacement of the basedata service's position endpoint, over BASE_POSITION.
package com.drarara.basedata.feign;

import java.util.List;

import com.drarara.basedata.entity.Position;

import lombok.AllArgsConstructor;

import org.springblade.core.tool.api.R;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 签到地点
 */
@Service
@AllArgsConstructor
public class PositionClient implements IPositionClient {

	private final JdbcTemplate jdbcTemplate;

	@Override
	public R<Position> getById(Long id) {
		List<Position> list = jdbcTemplate.query("SELECT id, position_name, address, longitude, latitude, position_range FROM BASE_POSITION WHERE is_deleted = 0 AND id = ?",
			new BeanPropertyRowMapper<>(Position.class), id);
		return list.isEmpty() ? R.fail("地点不存在") : R.data(list.get(0));
	}
}
