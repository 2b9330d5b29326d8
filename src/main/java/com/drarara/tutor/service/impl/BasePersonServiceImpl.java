/*
 * Person service built on MyBatis-Plus's generic ServiceImpl; its one added query passes the key
 * straight to the mapper, adding no wildcards, unlike the activity paging.
 */
package com.drarara.tutor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.drarara.tutor.entity.BasePerson;
import com.drarara.tutor.mapper.BasePersonMapper;
import com.drarara.tutor.service.IBasePersonService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BasePersonServiceImpl extends ServiceImpl<BasePersonMapper, BasePerson> implements IBasePersonService {
	@Override
	public List<BasePerson> selectPersonByQueryKey(String queryKey) {
		return baseMapper.selectPersonByQueryKey(queryKey);
	}
}
