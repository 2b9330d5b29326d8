/*
 * Holds one row of data for texting someone who has not signed in: student number and name, staff
 * number and task name. Its equality, hash and text form are written out by hand over exactly
 * these four fields, and each one reads through the getters rather than the fields.
 */
package com.drarara.tutor.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "SigninMsgVO对象", description = "未签到短信发送实体")
public class SigninMsgVO{
    private static final Long serialVersionUID = 1L;

    /**
     * 学号
     */
    @ApiModelProperty(value = "学号")
    private String studentNo;
    /**
     * 学生姓名
     */
    @ApiModelProperty(value = "学生姓名")
    private String studentName;
    /**
     * 教职工号
     */
    @ApiModelProperty(value = "教职工号")
    private String teacherNo;

    /**
     * 任务名称
     */
    @ApiModelProperty(value = "任务名称")
    private String taskName;

    /**
     * equals, hashCode and toString all call these getters, so a subclass that overrides one also
     * changes how instances compare and print.
     */
    public String getStudentNo() {
		return this.studentNo;
	}

	public String getStudentName() {
		return this.studentName;
	}

	public String getTeacherNo() {
		return this.teacherNo;
	}

	public String getTaskName() {
		return this.taskName;
	}

	public void setStudentNo(final String studentNo) {
		this.studentNo = studentNo;
	}

	public void setStudentName(final String studentName) {
		this.studentName = studentName;
	}

	public void setTeacherNo(final String teacherNo) {
		this.teacherNo = teacherNo;
	}

	public void setTaskName(final String taskName) {
		this.taskName = taskName;
	}

	@Override
	public boolean equals(final Object o) {
		// Same reference short-circuits to true before any field is read.
		if (o == this) return true;
		if (!(o instanceof SigninMsgVO)) return false;
		final SigninMsgVO other = (SigninMsgVO) o;
		// Asking the other object's canEqual lets a subclass that narrows canEqual decline, which
		// keeps a.equals(b) and b.equals(a) in agreement.
		if (!other.canEqual((Object) this)) return false;
		final Object this$studentNo = this.getStudentNo();
		final Object other$studentNo = other.getStudentNo();
		// Null-safe test: two nulls count as equal, while null against a value does not.
		if (this$studentNo == null ? other$studentNo != null : !this$studentNo.equals(other$studentNo)) return false;
		final Object this$studentName = this.getStudentName();
		final Object other$studentName = other.getStudentName();
		if (this$studentName == null ? other$studentName != null : !this$studentName.equals(other$studentName))
			return false;
		final Object this$teacherNo = this.getTeacherNo();
		final Object other$teacherNo = other.getTeacherNo();
		if (this$teacherNo == null ? other$teacherNo != null : !this$teacherNo.equals(other$teacherNo)) return false;
		final Object this$taskName = this.getTaskName();
		final Object other$taskName = other.getTaskName();
		if (this$taskName == null ? other$taskName != null : !this$taskName.equals(other$taskName)) return false;
		return true;
	}

	/**
	 * Subclasses that add fields should override this so plain SigninMsgVO instances never equal
	 * them.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof SigninMsgVO;
	}

	@Override
	public int hashCode() {
		// A null field adds 43. With all four null: 1*59+43=102, 102*59+43=6061,
		// 6061*59+43=357642, 357642*59+43=21100921.
		final int PRIME = 59;
		int result = 1;
		final Object $studentNo = this.getStudentNo();
		result = result * PRIME + ($studentNo == null ? 43 : $studentNo.hashCode());
		final Object $studentName = this.getStudentName();
		result = result * PRIME + ($studentName == null ? 43 : $studentName.hashCode());
		final Object $teacherNo = this.getTeacherNo();
		result = result * PRIME + ($teacherNo == null ? 43 : $teacherNo.hashCode());
		final Object $taskName = this.getTaskName();
		result = result * PRIME + ($taskName == null ? 43 : $taskName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// String concatenation prints absent fields as the text "null".
		return "SigninMsgVO(studentNo=" + this.getStudentNo() + ", studentName=" + this.getStudentName() + ", teacherNo=" + this.getTeacherNo() + ", taskName=" + this.getTaskName() + ")";
	}
}
