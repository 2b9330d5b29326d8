/*
 * Gives CourseTime the generic BasicService operations and adds nothing of its own.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.entity.CourseTime;

import org.springblade.core.mp.basic.BasicService;

public interface ICourseTimeService extends BasicService<CourseTime> {

}
