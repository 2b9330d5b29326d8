/*
 * Turns an ActivityPerson entity into an ActivityPersonVO by copying same-named properties, with
 * no derived fields added.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.ActivityPerson;
import com.drarara.tutor.vo.ActivityPersonVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName ActivityPersonWrapper
 * @Description BaseEntityWrapper
 */
public class ActivityPersonWrapper extends BaseEntityWrapper<ActivityPerson, ActivityPersonVO>  {

	public static ActivityPersonWrapper build() {
		return new ActivityPersonWrapper();
 	}

	@Override
	public ActivityPersonVO entityVO(ActivityPerson activityPerson) {
		// A null copy result makes requireNonNull throw NullPointerException, so callers never
		// receive a null VO.
		ActivityPersonVO activityPersonVO = Objects.requireNonNull(BeanUtil.copy(activityPerson, ActivityPersonVO.class));

		return activityPersonVO;
	}

}
