/*
 * Serves the members of a smart form share group: a paged member query, a paged share-teacher
 * query and a plain teacher list all go through the mapper, with any non-blank query key first
 * wrapped as a LIKE pattern. Members are added in one batch and removed by group id.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.entity.SmartSgroupPerson;
import com.drarara.tutor.mapper.SmartSgroupPersonMapper;
import com.drarara.tutor.service.ISmartSgroupPersonService;
import com.drarara.tutor.vo.SmartSgroupPersonVO;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.tool.api.R;
import org.springframework.stereotype.Service;

/**
 * 智能表单分享群组名单表 服务实现类
 */
@Service
@AllArgsConstructor
public class SmartSgroupPersonServiceImpl extends BasicServiceImpl<SmartSgroupPersonMapper, SmartSgroupPerson> implements ISmartSgroupPersonService {

	@Override
	public R<IPage<SmartSgroupPersonVO>> selectSmartSgroupPersonPage(IPage<SmartSgroupPersonVO> page, SmartSgroupPersonVO smartSgroupPersonVO) {
		if (StrUtil.isNotBlank(smartSgroupPersonVO.getQueryKey())) {
			// The caller's own VO is changed: "张" becomes "%张%". Calling again with the same
			// object would wrap it twice. Null, empty or blank keys are passed on as they are.
			smartSgroupPersonVO.setQueryKey("%" + smartSgroupPersonVO.getQueryKey() + "%");
		}
		// The mapper's rows become the records of the same page object that was passed in, and
		// that object is returned inside R.
		return R.data(page.setRecords(baseMapper.selectSmartSgroupPersonPage(page, smartSgroupPersonVO)));
	}

	@Override
	public IPage<PersonnelVO> getShareTeacher(IPage<PersonnelVO> page, PersonnelSetVO query) {
		if (StrUtil.isNotBlank(query.getQueryKey())) {
			query.setQueryKey("%" + query.getQueryKey() + "%");
		}
		// This one answers the bare page without an R wrapper, unlike the member page query.
		return page.setRecords(baseMapper.getShareTeacher(page, query));
	}

	@Override
	public List<Map<String, Object>> getTeacherList(SmartSgroupPersonVO smartSgroupPersonVO) {
		if (StrUtil.isNotBlank(smartSgroupPersonVO.getQueryKey())) {
			smartSgroupPersonVO.setQueryKey("%" + smartSgroupPersonVO.getQueryKey() + "%");
		}
		return baseMapper.getTeacherList(smartSgroupPersonVO);
	}

	/**
	 * The chosen persons are added to the group; present members stay (see the interface)
	 */
	@Override
	public boolean saveBatchGroupPerson(SmartSgroupPersonVO smartSgroupPersonVO) {
		// personIdList must not be null. distinct removes repeats only within this list; ids are
		// not compared against rows already stored for the group.
		List<SmartSgroupPerson> personList = smartSgroupPersonVO.getPersonIdList().stream().distinct().map(personId -> {
			SmartSgroupPerson person = new SmartSgroupPerson();
			person.setShareGroupId(smartSgroupPersonVO.getShareGroupId());
			person.setPersonnerId(personId);
			return person;
		}).collect(Collectors.toList());
		// Inserts every built row in one batch call; an empty id list gives an empty batch.
		return this.saveBatch(personList);
	}

	@Override
	public R deleteALLPersonByGroupId(Long id) {
		// The count of deleted rows is not used, so a group with no members still answers success.
		baseMapper.deleteByShareGroupId(id);
		return R.status(true);
	}

}
