/*
 * Maps a NotificationPerson entity onto a NotificationPersonVO through a straight property copy;
 * no fields are computed.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.NotificationPerson;
import com.drarara.tutor.vo.NotificationPersonVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName NotificationPersonWrapper
 * @Description BaseEntityWrapper
 */
public class NotificationPersonWrapper extends BaseEntityWrapper<NotificationPerson, NotificationPersonVO>  {

	public static NotificationPersonWrapper build() {
		return new NotificationPersonWrapper();
 	}

	@Override
	public NotificationPersonVO entityVO(NotificationPerson notificationPerson) {
		// requireNonNull turns a null result from BeanUtil.copy into a NullPointerException, so
		// the returned VO is never null and callers need no null check.
		NotificationPersonVO notificationPersonVO = Objects.requireNonNull(BeanUtil.copy(notificationPerson, NotificationPersonVO.class));

		return notificationPersonVO;
	}

}
