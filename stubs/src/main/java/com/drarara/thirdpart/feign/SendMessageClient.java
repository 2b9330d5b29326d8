package com.drarara.thirdpart.feign;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.drarara.thirdpart.vo.MessageReceptionVO;

import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Replacement of the thirdpart message gateway (not served): plain stand-in that sends nothing, records one
 * row per recipient in THIRDPART_MESSAGE_RECORD (stubs/db/thirdpart.sql) and answers success.
 */
@Service
public class SendMessageClient implements ISendMessageClient {

	private final JdbcTemplate jdbcTemplate;

	public SendMessageClient(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public R sendMessageOne(MessageReceptionVO reception) {
		for (String personNo : Func.toStrList(reception.getPersonNo())) {
			jdbcTemplate.update("INSERT INTO THIRDPART_MESSAGE_RECORD (ID, PERSON_NO, CLASSIFY, NAME, TITLE, CONTENT, SEND_TYPE, ADDR_KEY_APP, SEND_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, NOW())",
				IdWorker.getId(), personNo, reception.getClassify(), reception.getName(), reception.getTitle(),
				reception.getContent(), reception.getSendType(), reception.getAddrKeyAPP());
		}
		return R.status(true);
	}
}
