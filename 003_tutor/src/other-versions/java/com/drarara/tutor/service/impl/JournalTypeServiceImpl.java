/*
 * Serves journal types in three ways: a paged search with a %-wrapped key; two lists read through
 * the cache named tutor:journal:type; and a list tied to the logged-in user. The two cached lists
 * query the table only when the cache holds no entry for their key.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.mapper.JournalTypeMapper;
import com.drarara.tutor.service.IJournalTypeService;
import com.drarara.tutor.vo.JournalTypeVO;

import java.util.List;

import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springframework.stereotype.Service;

/**
 * 导师日志类型 服务实现类
 *
 */
@Service
public class JournalTypeServiceImpl extends BasicServiceImpl<JournalTypeMapper, JournalType> implements IJournalTypeService {

    @Override
    public IPage<JournalTypeVO> selectJournalTypePage(IPage<JournalTypeVO> page, JournalTypeVO journalType) {
        if (StrUtil.isNotBlank(journalType.getQueryKey())) {
				journalType.setQueryKey("%" + journalType.getQueryKey() + "%");
			}
        return page.setRecords(baseMapper.selectJournalTypePage(page, journalType));
    }

	@Override
	public List<JournalType> getAllList(){
		// The supplier runs only on a cache miss and loads every row; later calls get the cached
		// list.
		List<JournalType> resList = CacheUtil.get("tutor:journal:type", "list:", "all", () -> list());
		return resList;
	}

	@Override
	public List<JournalType> getEnableList(){
		// This is cached under a separate key from the full list and holds only rows whose
		// isEnable is the string "1".
		List<JournalType> resList = CacheUtil.get("tutor:journal:type", "list:", "enable", () -> list(Wrappers.<JournalType>lambdaQuery().eq(JournalType::getIsEnable, "1")));
		return resList;
	}

	@Override
	public List<JournalType> getMyTypeList(){
		// The id comes from the current security context. If it is null, Hutool's Assert throws
		// IllegalArgumentException before the mapper is called, and the id is then passed as the
		// mapper's roster id.
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败！");
		List<JournalType> resList = baseMapper.getTypeListByRosterId(userId);
		return resList;
	}

}
