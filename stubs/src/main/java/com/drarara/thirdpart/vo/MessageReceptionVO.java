package com.drarara.thirdpart.vo;

import lombok.Data;

/**
 * Replacement of the thirdpart message gateway's MessageReceptionVO (not served): one message to send.
 */
@Data
public class MessageReceptionVO {

	/**
	 * 消息来源
	 */
	private String classify;
	/**
	 * 消息名称
	 */
	private String name;
	/**
	 * 消息标题
	 */
	private String title;
	/**
	 * 消息内容
	 */
	private String content;
	/**
	 * 发送方式
	 */
	private String sendType;
	/**
	 * 接收人账号, 多个以逗号分隔
	 */
	private String personNo;
	/**
	 * APP地址key
	 */
	private String addrKeyAPP;
}
