// Replaces the basedata service's school calendar entity (one school term).
package com.drarara.basedata.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 校历（学年学期），行来自 BASE_SCHOOL_CALENDAR
 */
@Data
public class SchoolCalendar implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 学年，如 2026-2027
	 */
	private String schoolYear;
	/**
	 * 学期，如 1
	 */
	private String schoolTerm;
	/**
	 * 学年学期编码，如 2026-2027-1
	 */
	private String schoolTermCode;
	/**
	 * 学期开始时间
	 */
	private Date startTime;
	/**
	 * 学期结束时间
	 */
	private Date endTime;
}
