/*
 * Keeps the per-log-type roster of assigned users, where each JournalRoster row links one user id
 * to one log type id and records the current time, creating user, school year and term, year,
 * quarter, month and week. Roster rows are written in two ways: submitRoster replaces the whole
 * roster of a type, while selectByIds adds or removes a given set of user ids. selectByCondition
 * and selectByConditionForSXDL first turn filter conditions into an id list and then hand off to
 * selectByIds. The page queries and the condition queries share covertQuery to prepare filters,
 * and each page query fills in readable role names from SysCache.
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
 * 日志名单表 服务实现类
 */
@Service
public class JournalRosterServiceImpl extends ServiceImpl<JournalRosterMapper, JournalRoster> implements IJournalRosterService {

    /**
     * Pages roster entries for the filters in journalRoster and fills each record's roleName from
     * its role ids.
     */
    @Override
    public IPage<JournalRosterVO> selectJournalRosterPage(IPage<JournalRosterVO> page, JournalRosterVO journalRoster) {
        // The VO is changed in place, so passing the same object in again wraps the key a second
        // time, for example "abc" becomes "%%abc%%".
        if (StrUtil.isNotBlank(journalRoster.getQueryKey())) {
            journalRoster.setQueryKey("%" + journalRoster.getQueryKey() + "%");
        }
        if (StrUtil.isNotBlank(journalRoster.getRoleId())) {
            journalRoster.setRoleId("%" + journalRoster.getRoleId() + "%");
        }
        // Stays null when no department is given; otherwise it holds the ids that
        // SysCache.getDeptChildIds returns for the chosen department.
        List<Long> deptIdList = null;
        if (Func.notNull(journalRoster.getDeptId())) {
            deptIdList = SysCache.getDeptChildIds(journalRoster.getDeptId());
        }
        List<JournalRosterVO> journalRosterList = baseMapper.selectJournalRosterPage(page, deptIdList, journalRoster);
        if (CollectionUtil.isNotEmpty(journalRosterList)) {
            journalRosterList.forEach(r -> {
                // Records whose role ids resolve to no names keep their roleName unchanged.
                List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
                if (CollectionUtil.isNotEmpty(roleNameList)) {
                    r.setRoleName(Func.join(roleNameList));
                }
            });
        }
        return page.setRecords(journalRosterList);
    }

    /**
     * Replaces the roster of one log type: every row with that type id is deleted, then one row is
     * inserted per id in userIds, all within one transaction. An empty or null userIds therefore
     * leaves the type with no roster rows.
     */
    @Override
    @Transactional
    public boolean submitRoster(JournalRosterVO journalRosterVO) {
        BladeUser currentUser = SecureUtil.getUser();
        //1.先全删
        remove(Wrappers.<JournalRoster>lambdaQuery().eq(JournalRoster::getTypeId, journalRosterVO.getTypeId()));
        //2.后重建
        if (CollectionUtil.isNotEmpty(journalRosterVO.getUserIds())) {
            List<JournalRoster> journalRosterList = new ArrayList<>();
            // 当前时间
            Date date = DateUtil.now();
            // 当前周
            Integer createWeek = cn.hutool.core.date.DateUtil.thisWeekOfYear();
            // 当前学年学期
            SchoolCalendar nowSchoolTerm = BaseCache.getNowSchoolTerm();
            // Thrown only when there are users to insert, after the delete has run, so the
            // transaction rolls the delete back.
            if (Func.isNull(nowSchoolTerm)) {
                throw new ServiceException("获取当前学年学期失败");
            }
            String schoolYear = nowSchoolTerm.getSchoolYear();
            String schoolTermCode = nowSchoolTerm.getSchoolTermCode();
            int year = cn.hutool.core.date.DateUtil.thisYear();
            String createYear = year + "";
            // Hutool's thisMonth is zero-based, so the +1 gives a month from 1 to 12.
            int month = cn.hutool.core.date.DateUtil.thisMonth() + 1;
            String createMonth = month + "";
            // Maps the month to a quarter from 1 to 4. For example, 5 is not divisible by 3, so 5
            // / 3 + 1 = 2; 6 is divisible, so 6 / 3 = 2; 7 gives 7 / 3 + 1 = 3.
            String quarter = (month % 3 == 0) ? (month / 3) + "" : (month / 3 + 1) + "";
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
            this.saveBatch(journalRosterList);
        }
        // Returns true whenever no exception is raised, including when nothing was inserted.
        return Boolean.TRUE;
    }

    /**
     * Passes straight through to the mapper and returns its single result for the user and type.
     */
    @Override
    public JournalRosterVO selectJournalRosterOne(Long userId, Long typeId) {
        JournalRosterVO journalRosterVO = baseMapper.selectJournalRosterOne(userId, typeId);
        return journalRosterVO;
    }

    /**
     * 指定人员设置
     */
    @Override
    public IPage<JournalPersonnelVO> getTeacherPage(IPage<JournalPersonnelVO> page, PersonnelSetVO personnelSet) {
        // covertQuery changes personnelSet in place and returns the same object.
        personnelSet = covertQuery(personnelSet);
        List<JournalPersonnelVO> resList = baseMapper.getTeacherPage(page, personnelSet);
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

    /**
     * Same steps as getTeacherPage, but it uses the mapper's SXDL query.
     */
    @Override
    public IPage<JournalPersonnelVO> getTeacherPageForSXDL(IPage<JournalPersonnelVO> page, PersonnelSetVO personnelSet) {
        personnelSet = covertQuery(personnelSet);
        List<JournalPersonnelVO> resList = baseMapper.getTeacherPageForSXDL(page, personnelSet);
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

    /**
     * 根据人员id选择
     */
    @Override
    @Transactional
    public R selectByIds(PersonnelSetVO personnelSet) {
        // personnelSet.getId() carries the log type id, and select and deselect both use it as the
        // roster type id.
        Assert.notNull(personnelSet.getId(), "日志类型不能为空");
        // selectType "1" adds the listed users, "0" removes them, and any other value, including
        // null, returns a failure result without touching the roster.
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
        // Reverses selectType: "1" sets isSelect to "0", and any other value sets it to "1". The
        // reversed flag is passed on to the mapper's list query.
        String isSelect = "1".equals(personnelSet.getSelectType()) ? "0" : "1";
        personnelSet.setIsSelect(isSelect);
        List<JournalPersonnelVO> resList = baseMapper.getTeacherList(personnelSet);
        List<Long> idList = resList.stream().map(personnel -> personnel.getId()).collect(Collectors.toList());
        // Stops with a failure result when the filters match no one, so selectByIds is never
        // reached with an empty id list.
        if (CollUtil.isEmpty(idList)) {
            return R.fail("无符合指定条件人员信息");
        }
        personnelSet.setPersonnelIdList(idList);
        // selectByIds checks the type id and selectType again, then adds or removes the collected
        // ids.
        return selectByIds(personnelSet);
    }

    @Override
    public R selectByConditionForSXDL(PersonnelSetVO personnelSet) {
        // Same flow as selectByCondition, but the matching people come from the mapper's SXDL list
        // query.
        personnelSet = covertQuery(personnelSet);
        String isSelect = "1".equals(personnelSet.getSelectType()) ? "0" : "1";
        personnelSet.setIsSelect(isSelect);
        List<JournalPersonnelVO> resList = baseMapper.getTeacherListForSXDL(personnelSet);
        List<Long> idList = resList.stream().map(personnel -> personnel.getId()).collect(Collectors.toList());
        if (CollUtil.isEmpty(idList)) {
            return R.fail("无符合指定条件人员信息");
        }
        personnelSet.setPersonnelIdList(idList);
        return selectByIds(personnelSet);
    }

    /**
     * Inserts one roster row per id in personnelIdList under type set.getId(), with the same time
     * and term fields that submitRoster computes. It does not delete first, so an id that is
     * already on the roster gets another row.
     */
    private R select(PersonnelSetVO set) {
        BladeUser currentUser = SecureUtil.getUser();
        if (CollectionUtil.isNotEmpty(set.getPersonnelIdList())) {
            // 新增
            List<JournalRoster> journalRosterList = new ArrayList<>();
            // 当前时间
            Date date = DateUtil.now();
            // 当前周
            Integer createWeek = cn.hutool.core.date.DateUtil.thisWeekOfYear();
            // 当前学年学期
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
            String quarter = (month % 3 == 0) ? (month / 3) + "" : (month / 3 + 1) + "";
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
        // Returns the type id as a string, even when the id list was empty and nothing was
        // inserted.
        return R.data(set.getId().toString());
    }

    /**
     * Deletes only the rows that match both the type id and one of the given user ids; rows for
     * other users of the type stay.
     */
    private R deselect(PersonnelSetVO set) {
        remove(Wrappers.<JournalRoster>lambdaQuery()
                .eq(JournalRoster::getTypeId, set.getId()).in(JournalRoster::getUserId, set.getPersonnelIdList()));
        return R.data(set.getId().toString());
    }

    /**
     * Turns the request filters into the forms the mapper queries use, and it writes them back
     * onto the same object.
     */
    private PersonnelSetVO covertQuery(PersonnelSetVO personnelSet) {
        if (StrUtil.isNotBlank(personnelSet.getQueryKey())) {
            personnelSet.setQueryKey("%" + personnelSet.getQueryKey() + "%");
        }
        if (CollUtil.isNotEmpty(personnelSet.getDeptIdList())) {
            // Doubles each backslash and single quote in every id, then joins the ids with "', '".
            // Ids 3 and 7 become "3', '7".
            String deptIds = personnelSet.getDeptIdList().stream()
                    .map(deptId -> String.valueOf(deptId).replace("\\", "\\\\").replace("'", "''"))
                    .collect(Collectors.joining("', '"));
            // Wraps the joined ids into a quoted list, so "3', '7" becomes "('3', '7')".
            deptIds = StrUtil.format("('{}')", deptIds);
            personnelSet.setDeptIds(deptIds);
        }
        if (CollUtil.isNotEmpty(personnelSet.getRoleList())) {
            List<String> roleList = personnelSet.getRoleList().stream().map(role -> {
                // Turns each role alias into its role id from SysCache and wraps it as a LIKE
                // pattern, for example "%<roleId>%".
                return StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role));
            }).collect(Collectors.toList());
            personnelSet.setRoleIdList(roleList);
        }
        return personnelSet;
    }

}
