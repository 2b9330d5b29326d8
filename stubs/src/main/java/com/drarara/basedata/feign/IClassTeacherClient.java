// Replaces the basedata service's Feign client for class-teacher (counsellor) links (implemented locally by ClassTeacherClient).
package com.drarara.basedata.feign;

import java.util.List;

import com.drarara.basedata.entity.Class;

import org.springblade.core.tool.api.R;

/**
 * 班级教师
 */
public interface IClassTeacherClient {

	/**
	 * 教师（用户id）所带的班级
	 */
	R<List<Class>> selectClassListByTeacherId(String teacherId);
}
