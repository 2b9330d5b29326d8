/*
 * Extends the activity-person entity with the student's profile, department, major and class
 * labels, search filters and signup counts, so one object can carry a roster row together with the
 * parameters or totals of a query. Lombok generates the accessors, and equality includes the
 * inherited entity fields.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.ActivityPerson;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 *  视图实体类
 *
 *
**/
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "ActivityPersonVO对象", description = "辅导小筑-活动人员名单表")
public class ActivityPersonVO extends ActivityPerson {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	@ApiModelProperty(value = "学号")
	private String studentNo;

	@ApiModelProperty(value = "姓名")
	private String studentName;

	/**
	 * Jackson writes this id as a JSON string rather than a number, and a null goes to the shared
	 * base-data null serializer instead.
	 */
	@ApiModelProperty(value = "学院ID")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long deptId;

	@ApiModelProperty(value = "学院名称")
	private String deptName;

	@ApiModelProperty(value = "专业ID")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long majorId;

	@ApiModelProperty(value = "专业名称")
	private String majorName;

	@ApiModelProperty(value = "班级ID")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long classId;

	@ApiModelProperty(value = "班级名称")
	private String className;


	@ApiModelProperty(value = "年级")
	private String grade;


	/**
	 * Primitive int, so an unset value reads 0 rather than null; the same holds for count below.
	 */
	@ApiModelProperty(value = "报名人数")
	private int applyNum;


	@ApiModelProperty(value = "总人数")
	private int count;


	/**
	 * Held as text, so the ratio's formatting is left to whoever fills it.
	 */
	@ApiModelProperty(value = "报名比例")
	private String applyRadio;


	@ApiModelProperty(value = "是否报名")
	private String isApply;


	@ApiModelProperty(value = "活动主题")
	private String subject;


	/**
	 * Text-typed time bounds, kept beside the Date-typed startDate and endDate below.
	 */
	@ApiModelProperty(value = "查询开始时间")
	private String beginTime;

	@ApiModelProperty(value = "查询结束时间")
	private String overTime;


	@ApiModelProperty(value = "查询开始时间")
	private Date startDate;

	@ApiModelProperty(value = "查询结束时间")
	private Date endDate;

	@ApiModelProperty(value = "是否限制报名人数")
	private String isLimitApplyNum;

	/**
	 * Boxed Integer, so unlike applyNum it may be null.
	 */
	@ApiModelProperty(value = "限制报名人数")
	private Integer limitApplyNum;

}
