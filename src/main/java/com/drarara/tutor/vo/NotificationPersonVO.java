/*
 * View object for a notification recipient: it carries every NotificationPerson column plus the
 * person's name, number, college, major, class, grade, the notice title, read totals and query
 * filters, with Lombok's @Data supplying accessors and callSuper making equals and hashCode weigh
 * the inherited fields too. The time filter appears twice, as the strings beginTime and overTime
 * and as the Date values startDate and endDate, and nothing here keeps the two pairs in step, so
 * filling one pair leaves the other unset.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.NotificationPerson;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 视图实体类
 *
 */
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "NotificationPersonVO对象", description = "辅导小筑-通知人员表")
@Data
public class NotificationPersonVO extends NotificationPerson {
	/**
	 * Fixed version id for Java serialization; keep it unchanged while serialized instances must
	 * stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**
	 * 要通知人员姓名
	 */
	@ApiModelProperty(value = "通知人员姓名")
	private String personName;
	/**
	 * 要通知人员学号/工号
	 */
	@ApiModelProperty(value = "通知人员学号/工号")
	private String personNo;
	/**
	 * 学院ID
	 */
	@ApiModelProperty(value = "学院ID")
	private Long deptId;
	/**
	 * 学院名称
	 */
	@ApiModelProperty(value = "学院名称")
	private String deptName;
	/**
	 * 专业ID
	 */
	@ApiModelProperty(value = "专业ID")
	private Long majorId;
	/**
	 * 专业名称
	 */
	@ApiModelProperty(value = "专业名称")
	private String majorName;
	/**
	 * 班级ID
	 */
	@ApiModelProperty(value = "班级ID")
	private Long classId;
	/**
	 * 班级名称
	 */
	@ApiModelProperty(value = "班级名称")
	private String className;
	/**
	 * 年级
	 */
	@ApiModelProperty(value = "年级")
	private String grade;
	/**
	 * 已读人数
	 */
	@ApiModelProperty(value = "已读人数")
	private String readNum;
	/**
	 * 总人数
	 */
	@ApiModelProperty(value = "总人数")
	private String notifyCount;
	/**
	 * 已读进度
	 */
	@ApiModelProperty(value = "已读进度")
	private String notifyRadio;
	/**
	 * 通知标题
	 */
	@ApiModelProperty(value = "通知标题")
	private String title;
	/**
	 * 查询开始时间
	 */
	@ApiModelProperty(value = "查询开始时间")
	private String beginTime;
	/**
	 * 查询结束时间
	 */
	@ApiModelProperty(value = "查询结束时间")
	private String overTime;

	/**
	 * 查询开始时间
	 */
	@ApiModelProperty(value = "查询开始时间")
	private Date startDate;
	/**
	 * 查询结束时间
	 */
	@ApiModelProperty(value = "查询结束时间")
	private Date endDate;

}
