/*
 * Carries a smart-form task between the API and its callers: it inherits the stored task fields
 * from SmartFormTask and adds query filters, display-only values and working data that do not
 * belong to the entity itself. Filters include a keyword, task ascription, status, user IDs and
 * several start/end date-string pairs. Progress counts and ratios are held as strings. Form,
 * version, operation and template IDs are written to JSON as strings, and a null value is
 * delegated to BaseDataNullJsonSerializer. Lombok generates the accessors, and equality also
 * compares the inherited fields, so two views with the same extra fields but different task data
 * are not equal.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.SmartFormTask;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 智能表单任务表 视图实体类
 */
@EqualsAndHashCode(callSuper = true)
@Data
@ApiModel(value = "SmartFormTaskVO对象", description = "智能表单任务表")
public class SmartFormTaskVO extends SmartFormTask {
	/**
	 * Java serialization compares this constant when reading an instance back. Keeping it fixed
	 * lets older serialized copies load after compatible field changes, and changing it makes
	 * those copies fail with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 快捷查询关键字
	 * **/
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 任务周期规则数组
	 */
	@ApiModelProperty(value = "任务周期规则数组")
	private String[] cycleRuleArr;
	/**
	 * 任务归属
	 */
	@ApiModelProperty(value = "任务归属", allowableValues = "created: 我创建的; assigned: 指派我的; " +
		"filled: 我填写的; shared: 分享给我的")
	private String taskAscription;

	/**
	 * 任务状态
	 */
	@ApiModelProperty(value = "任务状态")
	private String taskStatus;
	/**
	 * 操作类型
	 */
	@ApiModelProperty(value = "操作类型")
	private String operatorType;
	/**
	 * 执行人ID
	 */
	@ApiModelProperty(value = "执行人ID")
	private Long execUserId;
	/**
	 * 填写人ID
	 */
	@ApiModelProperty(value = "填写人ID")
	private Long fillUserId;
	/**
	 * 获取分享任务人员ID
	 */
	@ApiModelProperty(value = "获取分享任务人员ID")
	private Long shareUserId;
	/**
	 * 已执行人数
	 */
	@ApiModelProperty(value = "已执行人数")
	private String execNum;
	/**
	 * 执行总人数
	 */
	@ApiModelProperty(value = "执行总人数")
	private String execCount;
	/**
	 * 已执行比例
	 */
	@ApiModelProperty(value = "已执行比例")
	private String execRadio;
	/**
	 * 已填写人数
	 */
	@ApiModelProperty(value = "已填写人数")
	private String fillNum;
	/**
	 * 填写总人数
	 */
	@ApiModelProperty(value = "填写总人数")
	private String fillCount;
	/**
	 * 已填写比例
	 */
	@ApiModelProperty(value = "已填写比例")
	private String fillRadio;

	/**
	 * 开始日期字符串
	 */
	@ApiModelProperty(value = "开始日期字符串")
	private String startDateStr;

	/**
	 * 结束日期字符串
	 */
	@ApiModelProperty(value = "结束日期字符串")
	private String endDateStr;
	/**
	 * 表单Id
	 */
	@ApiModelProperty(value = "表单Id")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long formId;
	/**
	 * 表单版本Id
	 */
	@ApiModelProperty(value = "表单版本Id")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long formVersionId;
	/**
	 * 单日时段分布List
	 */
	@ApiModelProperty(value = "单日时段分布List")
	private List<String[]> timeSlots;
	/**
	 * 选取日期
	 */
	@ApiModelProperty(value = "选取日期")
	private String date;
	/**
	 * 选取时段
	 */
	@ApiModelProperty(value = "选取时段")
	private String timeSlot;
	/**
	 * 操作对象VO
	 */
	@ApiModelProperty(value = "操作对象VO")
	private List<SmartFormOperationVO> operationVOList;
	/**
	 * 是否可编辑表单
	 */
	@ApiModelProperty(value = "是否可编辑表单")
	private String isEnableEdit;
	/**
	 * 填写状态
	 */
	@ApiModelProperty(value = "填写状态")
	private String fillStatus;

	/**
	 * 操作人ID
	 */
	@ApiModelProperty(value = "操作人ID")
	private Long operatorUserId;

	/**
	 * 已填写数量
	 */
	@ApiModelProperty(value = "已填写数量")
	private Integer isTotalCount;

	/**
	 * 填写范围起始日期
	 */
	@ApiModelProperty(value = "填写范围起始日期")
	private String NoSmartFormDateStart;
	/**
	 * 填写范围结束日期
	 */
	@ApiModelProperty(value = "填写范围结束日期")
	private String NoSmartFormDateEnd;

	/**
	 * 查询开始日期
	 */
	@ApiModelProperty(value = "查询开始日期")
	private String beginTime;

	/**
	 * 查询结束日期
	 */
	@ApiModelProperty(value = "查询结束日期")
	private String overTime;

	/**
	 * 操作Id
	 */
	@ApiModelProperty(value = "操作Id")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long operationId;

	/**
	 * 填写人ID
	 */
	@ApiModelProperty(value = "填写人ID")
	private Long userId;

	/**
	 * 人员类型
	 */
	@ApiModelProperty(value = "人员类型")
	private String personnelType;

	/**
	 * 表单模板ID
	 */
	@ApiModelProperty(value = "表单模板ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long templateId;

	/**
	 * 执行人是否已读
	 */
	@ApiModelProperty(value = "执行人是否已读")
	private String isRead;

}
