/*
 * Adds a bulk delete keyed by weekId and stuNo to the BasicService operations for CourseWeekDay.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.entity.CourseWeekDay;

import org.springblade.core.mp.basic.BasicService;

public interface ICourseWeekDayService extends BasicService<CourseWeekDay> {
    /**
     * Both keys are passed as Strings, not as Long ids.
     */
    Integer deleteAll(String weekId, String stuNo);
}
