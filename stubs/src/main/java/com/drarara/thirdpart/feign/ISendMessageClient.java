package com.drarara.thirdpart.feign;

import com.drarara.thirdpart.vo.MessageReceptionVO;

import org.springblade.core.tool.api.R;

/**
 * Replacement of the thirdpart message gateway client (not served): sends one message to one or more people.
 */
public interface ISendMessageClient {

	R sendMessageOne(MessageReceptionVO reception);
}
