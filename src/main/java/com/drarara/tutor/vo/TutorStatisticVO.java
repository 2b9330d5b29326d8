/*
 * Carries the filters and results of a tutoring statistics query in one object. Going in are a
 * keyword, person, college, major, class, grade, personnel type and a begin/over time range.
 * Coming out are the total, completed and not-completed counts plus task details. Lombok @Data
 * generates accessors, equals, hashCode and toString over the instance fields, and equals ignores
 * the superclass. Jackson writes every Long ID except rosterSetId as a string, so JavaScript
 * number parsing cannot round values above 2^53; null roster, college, major and class IDs go
 * through BaseDataNullJsonSerializer. Task start and end dates use yyyy-MM-dd both when bound from
 * request parameters and in JSON, while beginTime and overTime stay unparsed strings.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 辅导小筑业务查询统计VO对象
 * 
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ApiModel(value = "TutorStatisticVO对象", description = "辅导小筑业务查询统计")
public class TutorStatisticVO{

	/**
	 * Being static, this constant gets no Lombok accessor and is skipped by Jackson, so it never
	 * appears in the JSON output or in the generated equals and hashCode comparison.
	 */
	private static final long serialVersionUID = 1L;


	/**
	* 关键字查询
	*/
	@ApiModelProperty(value = "关键字查询")
	private String queryKey;

	/**
	* 姓名
	*/
	@ApiModelProperty(value = "姓名")
	private String rosterName;

	/**
	* 学工号
	*/
	@ApiModelProperty(value = "学工号")
	private String rosterNo;

	/**
	* 学工ID
	*/
	@ApiModelProperty(value = "学工ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long rosterId;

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
    * 人员类型
    */
    @ApiModelProperty(value = "人员类型")
    private String personnelType;

    /**
    * 开始时间
    */
    @ApiModelProperty(value = "开始时间")
    private String beginTime;

    /**
    * 结束时间
    */
    @ApiModelProperty(value = "结束时间")
    private String overTime;

    /**
    * 总人数
    */
	@ApiModelProperty(value = "总人数")
	private Integer count;

	/**
	 * 已完成人数
	 */
	@ApiModelProperty(value = "已完成人数")
	private Integer completeNum;

	/**
	 * 未完成人数
	 */
	@ApiModelProperty(value = "未完成人数")
	private Integer noCompleteNum;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long id;

	/**
	 * 任务开始时间
	 */
	@ApiModelProperty(value = "任务开始时间")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern="yyyy-MM-dd")
	private Date startDate;

	/**
	 * 任务结束时间
	 */
	@ApiModelProperty(value = "任务结束时间")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern="yyyy-MM-dd")
	private Date endDate;

	/**
	 * 是否周期任务
	 */
	@ApiModelProperty(value = "是否周期任务")
	private String isRepeat;

	/**
	 * 周期规则
	 */
	@ApiModelProperty(value = "周期规则")
	private String repeatRule;

	/**
	 * 签到人员集合ID
	 */
	@ApiModelProperty(value = "签到人员集合ID")
	private Long rosterSetId;

	/**
	 * 任务时段
	 */
	@ApiModelProperty(value = "任务时段")
	private String timeSlot;

	/**
	 * 是否已读
	 */
	@ApiModelProperty(value = "是否已读")
	private String isRead;

}
