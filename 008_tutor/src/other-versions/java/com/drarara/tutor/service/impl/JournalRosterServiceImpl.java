/*
 * Maintains the roster that links users to a journal type. A roster is either replaced as a whole
 * (submitRoster) or changed by adding or removing chosen users (selectByIds), and
 * selectByCondition feeds selectByIds with every user matched by a query. Each new row is stamped
 * with the current user, one shared timestamp, the school year and term read from the cache, and
 * the calendar year, quarter, month and week. Page queries turn search keys into LIKE patterns and
 * fill role names from the cache.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.SchoolCalendar;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.mapper.JournalRosterMapper;
import com.drarara.tutor.service.IJournalRosterService;
import com.drarara.tutor.vo.JournalPersonnelVO;
import com.drarara.tutor.vo.JournalRosterVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.system.cache.SysCache;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务实现类
 *
 */
@Service
public class JournalRosterServiceImpl extends ServiceImpl<JournalRosterMapper, JournalRoster> implements IJournalRosterService {


	@Override
	public IPage<JournalRosterVO> selectJournalRosterPage(IPage<JournalRosterVO> page, JournalRosterVO journalRoster) {
		if (StrUtil.isNotBlank(journalRoster.getQueryKey())) {
			// Wraps the key in % for substring matching; this changes the caller's object in
			// place.
			journalRoster.setQueryKey('%' + journalRoster.getQueryKey() + '%');
		}
		if (StrUtil.isNotBlank(journalRoster.getRoleId())) {
			journalRoster.setRoleId('%' + journalRoster.getRoleId() + '%');
		}
		List<Long> deptIdList = null;
		// Expands the department to itself plus its child departments, so the mapper filters on
		// the whole subtree.
		if (Func.notNull(journalRoster.getDeptId())) {
			deptIdList = SysCache.getDeptChildIds(journalRoster.getDeptId());
		}
		List<JournalRosterVO> journalRosterList = baseMapper.selectJournalRosterPage(page, deptIdList, journalRoster);
		if (CollectionUtil.isNotEmpty(journalRosterList)) {
			journalRosterList.forEach(r -> {
				// Turns each row's roleId into role names from the cache and joins them into one
				// string; rows with no names keep their roleName unchanged.
				List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
				if (CollectionUtil.isNotEmpty(roleNameList)) {
					r.setRoleName(Func.join(roleNameList));
				}
			});
		}
		return page.setRecords(journalRosterList);
	}

	@Override
	@Transactional
	public boolean submitRoster(JournalRosterVO journalRosterVO) {
		BladeUser currentUser = SecureUtil.getUser();
		// Deletes the type's whole roster before inserting, so an empty userIds list simply clears
		// it.
		this.remove(Wrappers.lambdaQuery(JournalRoster.class)
			.eq(JournalRoster::getTypeId, journalRosterVO.getTypeId()));
		if (CollectionUtil.isNotEmpty(journalRosterVO.getUserIds())) {
			List<JournalRoster> journalRosterList = new ArrayList<>();
			// The time and the week are computed once, so every row in the batch shares them.
			Date date = DateUtil.now();
			Integer createWeek = cn.hutool.core.date.DateUtil.thisWeekOfYear();
			SchoolCalendar nowSchoolTerm = BaseCache.getNowSchoolTerm();
			// Without a current school term no rows can be stamped, so the call fails here.
			if (Func.isNull(nowSchoolTerm)) {
				throw new ServiceException("获取当前学年学期失败");
			}
			String schoolYear = nowSchoolTerm.getSchoolYear();
			String schoolTermCode = nowSchoolTerm.getSchoolTermCode();
			int year = cn.hutool.core.date.DateUtil.thisYear();
			String createYear = year + "";
			// Hutool counts months from 0, so adding 1 gives 1 to 12.
			int month = cn.hutool.core.date.DateUtil.thisMonth() + 1;
			String createMonth = month + "";
			// Rounds month/3 up: March gives 1, April gives 4/3+1 = 2 and December gives 4.
			String quarter = (month%3==0 ? month/3 : (month/3 + 1)) + "";
			for (Long userId : journalRosterVO.getUserIds()) {
				JournalRoster journalRoster = new JournalRoster();
				journalRoster.setUserId(userId);
				journalRoster.setTypeId(journalRosterVO.getTypeId());
				journalRoster.setCreateTime(date);
				journalRoster.setCreateUser(currentUser.getUserId());
				journalRoster.setSchoolYear(schoolYear);
				journalRoster.setSchoolTermCode(schoolTermCode);
				journalRoster.setCreateYear(createYear);
				journalRoster.setCreateQuarter(quarter);
				journalRoster.setCreateMonth(createMonth);
				journalRoster.setCreateWeek(createWeek);
				journalRosterList.add(journalRoster);
			}
			saveBatch(journalRosterList);
		}

		// Always true; failures surface only as exceptions.
		return Boolean.TRUE;
	}

	@Override
	public JournalRosterVO selectJournalRosterOne(Long userId, Long typeId) {
		JournalRosterVO journalRosterVO = this.baseMapper.selectJournalRosterOne(userId, typeId);
		return journalRosterVO;
	}

	@Override
	public IPage<JournalPersonnelVO> getTeacherPage(IPage<JournalPersonnelVO> page, PersonnelSetVO personnelSet) {
		// covertQuery rewrites the key, departments and roles into the forms the mapper query
		// takes.
		personnelSet = covertQuery(personnelSet);
		// 教师可见权限筛选
		List<JournalPersonnelVO> resList = baseMapper.getTeacherPage(page, personnelSet);

		// When the requested role aliases include dept_manager, only rows whose
		// processCheckAuthority is "1" stay. The filter runs on the page the mapper already
		// returned, so it can shorten that page.
		if (CollUtil.isNotEmpty(personnelSet.getRoleList()) && personnelSet.getRoleList().contains("dept_manager")) {
			resList = resList.stream().filter(journalPersonnelVO -> "1".equals(journalPersonnelVO.getProcessCheckAuthority())).collect(Collectors.toList());
		}

		if (CollectionUtil.isNotEmpty(resList)) {
			resList.forEach(r -> {
				List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
				if (CollectionUtil.isNotEmpty(roleNameList)) {
					r.setRoleName(Func.join(roleNameList));
				}
			});
		}
		return page.setRecords(resList);
	}

	@Override
	@Transactional
	public R selectByIds(PersonnelSetVO personnelSet) {
		// The id here is the journal type, and every roster row written or removed is tied to it.
		Assert.notNull(personnelSet.getId(), "日志类型不能为空");
		// 是否选择 0 不选择 1 选择
		if ("1".equals(personnelSet.getSelectType())) {
			return select(personnelSet);
		} else if ("0".equals(personnelSet.getSelectType())) {
			return deselect(personnelSet);
		}
		return R.fail("是否选择参数不合法");
	}

	@Override
	@Transactional
	public R selectByCondition(PersonnelSetVO personnelSet) {
		personnelSet = covertQuery(personnelSet);
		// 是否选择 0 不选择 1 选择
		String isSelect = "1".equals(personnelSet.getSelectType()) ? "0" : "1";
		personnelSet.setIsSelect(isSelect);
		// 获取条件下的全部人员
		List<JournalPersonnelVO> resList = baseMapper.getTeacherList(personnelSet);
		List<Long> idList = resList.stream().map(personnel -> personnel.getId()).collect(Collectors.toList());
		// An empty match returns a failure before selectByIds is reached.
		if (CollUtil.isEmpty(idList)) {
			return R.fail("无符合指定条件人员信息");
		}
		personnelSet.setPersonnelIdList(idList);
		// The matched ids replace any personnelIdList the caller sent.
		return selectByIds(personnelSet);
	}

	/**
	 * 保存人员信息
	 */
	private R select(PersonnelSetVO set) {
		// Unlike submitRoster, this only inserts and keeps the rows already there.
		BladeUser currentUser = SecureUtil.getUser();

		// An empty list inserts nothing, but the type id is still returned as success.
		if (CollectionUtil.isNotEmpty(set.getPersonnelIdList())) {
			List<JournalRoster> journalRosterList = new ArrayList<>();
			Date date = DateUtil.now();
			Integer createWeek = cn.hutool.core.date.DateUtil.thisWeekOfYear();
			SchoolCalendar nowSchoolTerm = BaseCache.getNowSchoolTerm();
			if (Func.isNull(nowSchoolTerm)) {
				throw new ServiceException("获取当前学年学期失败");
			}
			String schoolYear = nowSchoolTerm.getSchoolYear();
			String schoolTermCode = nowSchoolTerm.getSchoolTermCode();
			int year = cn.hutool.core.date.DateUtil.thisYear();
			String createYear = year + "";
			int month = cn.hutool.core.date.DateUtil.thisMonth() + 1;
			String createMonth = month + "";
			String quarter = (month%3==0 ? month/3 : (month/3 + 1)) + "";
			for (Long userId : set.getPersonnelIdList()) {
				JournalRoster journalRoster = new JournalRoster();
				journalRoster.setUserId(userId);
				journalRoster.setTypeId(set.getId());
				journalRoster.setCreateTime(date);
				journalRoster.setCreateUser(currentUser.getUserId());
				journalRoster.setSchoolYear(schoolYear);
				journalRoster.setSchoolTermCode(schoolTermCode);
				journalRoster.setCreateYear(createYear);
				journalRoster.setCreateQuarter(quarter);
				journalRoster.setCreateMonth(createMonth);
				journalRoster.setCreateWeek(createWeek);
				journalRosterList.add(journalRoster);
			}
			saveBatch(journalRosterList);
		}
		// Returns the journal type id as a string.
		return R.data(set.getId().toString());
	}

	/**
	 * 删除人员信息
	 */
	private R deselect(PersonnelSetVO set) {
		// Removes only the listed users' rows for this type; rows of other users stay.
		this.remove(Wrappers.lambdaQuery(JournalRoster.class)
			.eq(JournalRoster::getTypeId, set.getId())
			.in(JournalRoster::getUserId, set.getPersonnelIdList())
		);
		return R.data(set.getId().toString());
	}

	/**
	 * Mutates the given object and returns that same object.
	 */
	private PersonnelSetVO covertQuery(PersonnelSetVO personnelSet) {
		if (StrUtil.isNotBlank(personnelSet.getQueryKey())) {
			personnelSet.setQueryKey("%"+personnelSet.getQueryKey()+"%");
		}
		if (CollUtil.isNotEmpty(personnelSet.getDeptIdList())) {
			// Builds literal SQL text: [10, 20] joins to "10', '20", and the format step makes it
			// "('10', '20')".
			String deptIds = CollUtil.join(personnelSet.getDeptIdList(), "', '");
			deptIds = StrUtil.format("('{}')", deptIds);
			personnelSet.setDeptIds(deptIds);
		}
		if (CollUtil.isNotEmpty(personnelSet.getRoleList())) {
			// Each role alias becomes its role id from the cache, wrapped as "%id%" for LIKE.
			// getRoleList still holds the aliases, which getTeacherPage checks for dept_manager.
			List<String> roleList = personnelSet.getRoleList().stream().map(role -> {
				return StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role));
			}).collect(Collectors.toList());
			personnelSet.setRoleIdList(roleList);
		}
		return personnelSet;
	}

}
