/*
 * String constants for activities: the applied status code and a template name.
 */
package com.drarara.tutor.constant;

public interface ActivityConstant {

	/**
	 * 报名状态
	 */
	String APPLY_STATUS_APPLYED = "1";

	String MODEL_ACTIVITY_STUDENT = "activity_student_tree";

}
