/*
 * Adds a bulk delete keyed by weekId and stuNo to the BasicService operations for CourseWeek.
 */
package com.drarara.tutor.service;

import com.drarara.tutor.entity.CourseWeek;

import org.springblade.core.mp.basic.BasicService;

public interface ICourseWeekService extends BasicService<CourseWeek> {
    /**
     * Both keys are passed as Strings, not as Long ids.
     */
    Integer deleteAll(String weekId, String stuNo);
}
