/*
 * Pages share groups through the mapper's custom queries, scoped to the logged-in user either as
 * creator or as member, with the search key wrapped for a LIKE match. It saves a group and its
 * member links inside one transaction, using the person service for the members. Groups are
 * deleted one id at a time, and the result is a message counting how many were removed and how
 * many were not.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartShareGroup;
import com.drarara.tutor.mapper.SmartShareGroupMapper;
import com.drarara.tutor.service.ISmartSgroupPersonService;
import com.drarara.tutor.service.ISmartShareGroupService;
import com.drarara.tutor.vo.SmartSgroupPersonVO;
import com.drarara.tutor.vo.SmartShareGroupVO;

import java.util.List;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 分享群组 服务实现类
 * </p>
 */
@Service
@AllArgsConstructor
public class SmartShareGroupServiceImpl extends BasicServiceImpl<SmartShareGroupMapper, SmartShareGroup> implements ISmartShareGroupService {

    private final ISmartSgroupPersonService personService;

    @Override
    public IPage<SmartShareGroupVO> getDetailList(IPage<SmartShareGroupVO> page, Long shareGroupId) {
        return page.setRecords(baseMapper.getDetailList(page, shareGroupId));
    }

    @Override
    public IPage<SmartShareGroupVO> shareGroupByCreate(IPage<SmartShareGroupVO> page, SmartShareGroupVO shareGroupVO) {
        if (StrUtil.isNotBlank(shareGroupVO.getQueryKey())) {
            // The key becomes a contains pattern, so "math" turns into "%math%"; a null or blank
            // key is left unchanged. The caller's VO is modified in place.
            shareGroupVO.setQueryKey("%" + shareGroupVO.getQueryKey() + "%");
        }
        Long userId = SecureUtil.getUserId();
        // Any createUser sent by the caller is overwritten, so the query always receives the
        // logged-in user's id.
        shareGroupVO.setCreateUser(userId);
        return page.setRecords(baseMapper.shareGroupByCreate(page, shareGroupVO));
    }

    @Override
    public IPage<SmartShareGroupVO> shareGroupByJoin(IPage<SmartShareGroupVO> page, SmartShareGroupVO shareGroupVO) {
        if (StrUtil.isNotBlank(shareGroupVO.getQueryKey())) {
            shareGroupVO.setQueryKey("%" + shareGroupVO.getQueryKey() + "%");
        }
        Long userId = SecureUtil.getUserId();
        // Any personnelId from the caller is replaced by the logged-in user's id before the
        // membership query runs.
        shareGroupVO.setPersonnelId(userId);
        return page.setRecords(baseMapper.shareGroupByJoin(page, shareGroupVO));
    }

    @Override
    @Transactional
    public R saveOrUpdateGroup(SmartShareGroupVO shareGroupVO) {
        // hasBlank is true if either the name or the isEnable value is null, empty or whitespace,
        // and then nothing is saved.
        if (StrUtil.hasBlank(shareGroupVO.getShareGroupName(), shareGroupVO.getIsEnable())){
            return R.fail("群组名称,是否应用数据权限不可为空!");
        }
        // saveOrUpdate inserts when the VO has no id and updates otherwise. The member step below
        // reads the group id back from this same VO.
        boolean isSuccess = this.saveOrUpdate(shareGroupVO);
        // Members are written only if the group save succeeded and the id list is non-empty. When
        // they are written, their result replaces the returned status.
        if(isSuccess&&CollectionUtil.isNotEmpty(shareGroupVO.getPersonIdList())){
            // 保存群组成员
            SmartSgroupPersonVO smartSgroupPersonVO = new SmartSgroupPersonVO();
            smartSgroupPersonVO.setPersonIdList(shareGroupVO.getPersonIdList());
            smartSgroupPersonVO.setShareGroupId(shareGroupVO.getId());
            isSuccess = personService.saveBatchGroupPerson(smartSgroupPersonVO);
        }
        return R.status(isSuccess);
    }

    @Override
    public R deleteByIds(List<Long> ids) {
        // A failed removal is counted rather than stopping the loop, so ids [1,2,3] with 2 not
        // removed give "删除2条，失败1条". The reply is built with R.success whatever the counts, and the
        // fixed explanation is appended every time.
        int cntSuccess = 0;
        int cntFail = 0;
        for (Long id : ids) {
            boolean res = deleteById(id);
            if (res) {
                cntSuccess++;
            } else {
                cntFail++;
            }
        }
        return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "智能表单分享群组已被使用，不可删除"));
    }
    @Transactional
    boolean deleteById(Long id) {
        return this.removeById(id);
    }

    @Override
    public List<SmartShareGroupVO> getGroupByCreateOrJoin(Long taskId) {
        // The mapper receives the task id together with the current user's id.
        Long userId = SecureUtil.getUserId();
        return baseMapper.getGroupByCreateOrJoin(taskId,userId);
    }

}
