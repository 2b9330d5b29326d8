/*
 * Pages journal roster entries. A non-blank query key is wrapped in % signs, and then the mapper's
 * custom paged query fills the records of the page passed in.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRoster;
import com.drarara.tutor.mapper.JournalRosterMapper;
import com.drarara.tutor.service.IJournalRosterService;
import com.drarara.tutor.vo.JournalRosterVO;

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springframework.stereotype.Service;

/**
 * 导师日志名册 服务实现类
 *
 */
@Service
public class JournalRosterServiceImpl extends BasicServiceImpl<JournalRosterMapper, JournalRoster> implements IJournalRosterService {

    @Override
    public IPage<JournalRosterVO> selectJournalRosterPage(IPage<JournalRosterVO> page, JournalRosterVO journalRoster) {
        // A blank or null key is left as is. For example, "li" becomes "%li%". The caller's VO is
        // modified directly, not copied.
        if (StrUtil.isNotBlank(journalRoster.getQueryKey())) {
				journalRoster.setQueryKey("%" + journalRoster.getQueryKey() + "%");
			}
        return page.setRecords(baseMapper.selectJournalRosterPage(page, journalRoster));
    }


}
