package org.springblade.core.mp.basic;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Replacement of the closed SpringBlade TenantBasicEntity (not served): BasicEntity plus the tenant id.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TenantBasicEntity extends BasicEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 租户ID
	 */
	private String tenantId;
}
