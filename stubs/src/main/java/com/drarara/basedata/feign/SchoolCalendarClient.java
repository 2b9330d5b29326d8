// Local bean for the basedata service's school-calendar client (the code calls none of its members).
package com.drarara.basedata.feign;

import org.springframework.stereotype.Service;

/**
 * 校历
 */
@Service
public class SchoolCalendarClient implements ISchoolCalendarClient {
}
