package org.springblade.core.mp.basic;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.base.BaseEntity;

/**
 * Replacement of the closed SpringBlade BasicEntity (not served): the served BaseEntity audit fields plus
 * a Long id that MyBatis-Plus assigns on insert (ASSIGN_ID).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BasicEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
	@TableId(value = "ID", type = IdType.ASSIGN_ID)
	@JsonSerialize(using = ToStringSerializer.class)
	private Long id;
}
