/*
 * Pages journal records. A non-blank query key on the VO is wrapped in % signs, and then the
 * mapper's custom paged query fills the page's records.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.mapper.JournalRecordMapper;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.vo.JournalRecordVO;

import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springframework.stereotype.Service;

/**
 * 导师日志具体内容 服务实现类
 *
 */
@Service
public class JournalRecordServiceImpl extends BasicServiceImpl<JournalRecordMapper, JournalRecord> implements IJournalRecordService {

    @Override
    public IPage<JournalRecordVO> selectJournalRecordPage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
        // A null or blank key is passed on unchanged. For example, "abc" becomes "%abc%". The VO
        // is changed in place, so the caller's object keeps the wrapped key.
        if (StrUtil.isNotBlank(journalRecord.getQueryKey())) {
				journalRecord.setQueryKey("%" + journalRecord.getQueryKey() + "%");
			}
        return page.setRecords(baseMapper.selectJournalRecordPage(page, journalRecord));
    }


}
