package org.springblade.core.mp.basic;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.toolkit.SqlHelper;

import java.util.Collection;
import java.util.Date;

import org.springblade.core.mp.base.BaseServiceImpl;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.utils.DateUtil;

/**
 * Replacement of the closed SpringBlade BasicServiceImpl (not served): the served BaseServiceImpl
 * (updateById, deleteLogic), whose save fills the audit fields only where the caller left them empty,
 * on saveBatch too.
 */
public class BasicServiceImpl<M extends BaseMapper<T>, T extends BasicEntity> extends BaseServiceImpl<M, T> implements BasicService<T> {

	@Override
	public boolean save(T entity) {
		fill(entity);
		return SqlHelper.retBool(getBaseMapper().insert(entity));
	}

	@Override
	public boolean saveBatch(Collection<T> entityList, int batchSize) {
		entityList.forEach(this::fill);
		return super.saveBatch(entityList, batchSize);
	}

	/**
	 * Fills createUser/updateUser (signed-in user), createTime/updateTime (now), status 1, isDeleted 0
	 * and tenantId where they are null.
	 */
	private void fill(T entity) {
		BladeUser user = SecureUtil.getUser();
		Date now = DateUtil.now();
		if (user != null && entity.getCreateUser() == null) {
			entity.setCreateUser(user.getUserId());
		}
		if (user != null && entity.getUpdateUser() == null) {
			entity.setUpdateUser(user.getUserId());
		}
		if (entity.getCreateTime() == null) {
			entity.setCreateTime(now);
		}
		if (entity.getUpdateTime() == null) {
			entity.setUpdateTime(now);
		}
		if (entity.getStatus() == null) {
			entity.setStatus(1);
		}
		if (entity.getIsDeleted() == null) {
			entity.setIsDeleted(0);
		}
		if (user != null && entity instanceof TenantBasicEntity && ((TenantBasicEntity) entity).getTenantId() == null) {
			((TenantBasicEntity) entity).setTenantId(user.getTenantId());
		}
	}
}
