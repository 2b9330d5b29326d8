/*
 * Carries one smart-form fill record together with the extra data a request or response needs
 * around it, by extending the SmartFillRecode entity. The added fields hold query filters
 * (keyword, task, executor ID list, select-all flag), student and organisation details, task
 * timing, executor details and form field keys and values held as parallel lists. Lombok generates
 * every accessor, so callers fill and read these fields directly and the class holds no logic of
 * its own. Jackson writes the three organisation IDs as JSON strings and passes their null values
 * to BaseDataNullJsonSerializer instead of the default null output.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.SmartFillRecode;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;
import java.util.Map;

@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SmartFillRecodeVO对象", description = "智能表单填写记录表")
public class SmartFillRecodeVO extends SmartFillRecode {
	/**
	 * The version is fixed at 1L, so Java serialization does not derive one from the class shape.
	 * Adding or removing fields therefore does not by itself make older serialized instances fail
	 * to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 表单Id
	 */
	@ApiModelProperty(value = "表单Id")
	private Long formId;

	/**
	 * 表单配置
	 */
	@ApiModelProperty(value = "表单配置")
	private String formConfig;

	/**
	 * 记录字段
	 */
	@ApiModelProperty(value = "记录字段")
	private String recodeField;

	/**
	 * 记录内容
	 */
	@ApiModelProperty(value = "记录内容")
	private String recodeContent;

	/**
	 * 姓名
	 */
	@ApiModelProperty(value = "填写人姓名")
	private String studentName;

	/**
	 * 学号
	 */
	@ApiModelProperty(value = "学号")
	private String studentNo;

	/**
	 * 填写状态
	 */
	@ApiModelProperty(value = "填写状态")
	private String fillStatus;

	/**
	 * 院系
	 */
	@ApiModelProperty(value = "院系ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long deptId;

	/**
	 * 专业
	 */
	@ApiModelProperty(value = "专业ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long majorId;

	/**
	 * 班级
	 */
	@ApiModelProperty(value = "班级ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long classId;

	/**
	 * 院系名称
	 */
	@ApiModelProperty(value = "院系名称")
	private String deptName;

	/**
	 * 专业名称
	 */
	@ApiModelProperty(value = "专业名称")
	private String majorName;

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
	 * 记录提交时间字符串
	 */
	@ApiModelProperty(value = "记录提交时间字符串")
	private String createTimeStr;

	/**
	 * 任务Id
	 */
	@ApiModelProperty(value = "任务Id")
	private Long taskId;

	/**
	 * 日期
	 */
	@ApiModelProperty(value = "日期")
	private String date;

	/**
	 * 时段
	 */
	@ApiModelProperty(value = "时段")
	private String timeSlot;

	/**
	 * 开始时间
	 */
	@ApiModelProperty(value = "开始时间")
	private String beginTime;

	/**
	 * 结束时间
	 */
	@ApiModelProperty(value = "结束时间")
	private String endTime;

	/**
	 * 任务发起人Id
	 */
	@ApiModelProperty(value = "任务发起人ID")
	private Long taskCreateUser;

	/**
	 * 执行人Id
	 */
	@ApiModelProperty(value = "执行人ID")
	private Long execUserId;

	/**
	 * 填写人Id
	 */
	@ApiModelProperty(value = "填写人ID")
	private Long fillUserId;

	/**
	 * 表单字段组成的字符串
	 */
	@ApiModelProperty(value = "表单字段组成的字符串")
	private String statisKey;

	/**
	 * 表单字段keyList
	 */
	@ApiModelProperty(value = "表单字段keyList")
	private List<String> keyList;

	/**
	 * 表单字段valueList
	 */
	@ApiModelProperty(value = "表单字段valueList")
	private List<String> valueList;

	/**
	 * 任务归属
	 */
	@ApiModelProperty(value = "任务归属")
	private String taskAscription;

	/**
	 * 是否是周期任务
	 */
	@ApiModelProperty(value = "是否是周期任务")
	private String isEnableCycle;

	/**
	 * 日期段List
	 */
	@ApiModelProperty(value = "日期段List")
	private List<Map<String, Object>> dateList;

	/**
	 * 应提交日期
	 */
	@ApiModelProperty(value = "应提交日期")
	private String fillDate;

	/**
	 * 执行人姓名
	 */
	@ApiModelProperty(value = "执行人姓名")
	private String teacherName;

	/**
	 * 执行人工号
	 */
	@ApiModelProperty(value = "执行人工号")
	private String teacherNo;

	/**
	 * 是否被取消时段
	 */
	@ApiModelProperty(value = "是否被取消时段")
	private String isCancel;

	/**
	 * 执行人所属单位
	 */
	@ApiModelProperty(value = "执行人所属单位")
	private Long post;

	/**
	 * 执行人ID集合
	 */
	@ApiModelProperty(value = "执行人ID集合")
	private List<Long> execIdList;

	/**
	 * 是否全选
	 */
	@ApiModelProperty(value = "是否全选")
	private String isAllSelected;


}
