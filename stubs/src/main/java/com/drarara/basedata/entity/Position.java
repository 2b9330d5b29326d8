// Replaces the basedata service's sign-in position (签到地点) entity.
package com.drarara.basedata.entity;

import java.io.Serializable;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

/**
 * 签到地点，行来自 BASE_POSITION
 */
@Data
public class Position implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long id;
	/**
	 * 地点名称
	 */
	private String positionName;
	/**
	 * 详细地址
	 */
	private String address;
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 签到范围（米）
	 */
	private Integer positionRange;
}
