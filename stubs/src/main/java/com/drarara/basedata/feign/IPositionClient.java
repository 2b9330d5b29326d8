// Replaces the basedata service's Feign client for sign-in positions (implemented locally by PositionClient).
package com.drarara.basedata.feign;

import com.drarara.basedata.entity.Position;

import org.springblade.core.tool.api.R;

/**
 * 签到地点
 */
public interface IPositionClient {

	/**
	 * 按id取地点
	 */
	R<Position> getById(Long id);
}
