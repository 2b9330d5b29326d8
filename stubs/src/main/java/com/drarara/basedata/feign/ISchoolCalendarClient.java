// Replaces the basedata service's Feign client for the school calendar (injected by the code, never called).
package com.drarara.basedata.feign;

/**
 * 校历
 */
public interface ISchoolCalendarClient {
}
