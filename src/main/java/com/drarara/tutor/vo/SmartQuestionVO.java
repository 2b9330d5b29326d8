/*
 * Extends the question feedback entity with fields for listing and filtering: a quick-search
 * keyword, the asker's name and staff number, and whether a reply exists. It also holds the
 * college, major and class IDs and names, the grade, and the person type (1 for asker, 2 for
 * replier). The current login user ID lets a query select the questions that belong to that user.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.SmartQuestion;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 智能表单问题反馈表 视图实体类
 */
@EqualsAndHashCode(callSuper = true)
@Data
@ApiModel(value = "SmartQuestionVO对象", description = "智能表单问题反馈表")
public class SmartQuestionVO extends SmartQuestion {
	/**
	 * The three Long IDs below are written to JSON as strings through ToStringSerializer. For
	 * example, 1234567890123456789 becomes "1234567890123456789", so clients that read numbers as
	 * doubles do not round it. A null ID goes to BaseDataNullJsonSerializer instead.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 提问人姓名
	 */
	@ApiModelProperty(value = "提问人姓名")
	private String personName;

	/**
	 * 提问人工号
	 */
	@ApiModelProperty(value = "提问人工号")
	private String personNo;

	/**
	 * 是否已回复
	 */
	@ApiModelProperty(value = "是否已回复")
	private String isAnswer;

	/**
	 * 学院ID
	 */
	@ApiModelProperty(value = "学院ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long deptId;

	/**
	 * 专业ID
	 */
	@ApiModelProperty(value = "专业ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long majorId;

	/**
	 * 班级ID
	 */
	@ApiModelProperty(value = "班级ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long classId;

	/**
	 * 学院
	 */
	@ApiModelProperty(value = "学院")
	private String deptName;

	/**
	 * 专业
	 */
	@ApiModelProperty(value = "专业")
	private String majorName;

	/**
	 * 班级
	 */
	@ApiModelProperty(value = "班级")
	private String className;

	/**
	 * 年级
	 */
	@ApiModelProperty(value = "年级")
	private String grade;

	/**
	 * 人员类型[1-提问人,2-回复人]
	 */
	@ApiModelProperty(value = "人员类型[1-提问人,2-回复人]")
	private String quesPersonType;

	/**
	 * 当前登录人userId
	 */
	@ApiModelProperty(value = "当前登录人userId")
	private Long userId;
}
