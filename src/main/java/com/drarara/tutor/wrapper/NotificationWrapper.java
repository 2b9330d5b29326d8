/*
 * Maps a Notification entity to a NotificationVO by copying properties with matching names,
 * nothing more.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.Notification;
import com.drarara.tutor.vo.NotificationVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName NotificationWrapper
 * @Description BaseEntityWrapper
 */
public class NotificationWrapper extends BaseEntityWrapper<Notification, NotificationVO>  {

	public static NotificationWrapper build() {
		return new NotificationWrapper();
 	}

	@Override
	public NotificationVO entityVO(Notification notification) {
		// Fails fast with NullPointerException when the copy yields null instead of passing a null
		// VO onward.
		NotificationVO notificationVO = Objects.requireNonNull(BeanUtil.copy(notification, NotificationVO.class));

		return notificationVO;
	}

}
