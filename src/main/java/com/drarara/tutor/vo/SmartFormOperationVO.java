/*
 * Extends the SmartFormOperation entity with executor details, execution and fill statistics, date
 * and time-slot filters, and person and group ID lists for API requests and responses. Lombok
 * generates accessors and an equals/hashCode that also compares the inherited entity fields. Most
 * added values are plain strings, so counts, rates, dates and flags pass through as text without
 * numeric or date parsing here.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.SmartFormOperation;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;
import java.util.Map;

/**
 * 智能表单操作记录表 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SmartFormOperationVO对象", description = "智能表单操作记录表")
public class SmartFormOperationVO extends SmartFormOperation {
	private static final long serialVersionUID = 1L;
	@ApiModelProperty("快捷查询关键字")
	private String queryKey;
	@ApiModelProperty("人员名单ids")
	private List<Long> userIds;
	/**
	 * Jackson writes this Long as a JSON string, which keeps large IDs exact for JavaScript
	 * clients; a null value goes to BaseDataNullJsonSerializer instead of Jackson's default null
	 * output.
	 */
	@ApiModelProperty("执行人ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long execId;
	@ApiModelProperty("执行人姓名")
	private String teacherName;
	@ApiModelProperty("执行人工号")
	private String teacherNo;
	@ApiModelProperty("执行人所属单位ID")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long deptId;
	@ApiModelProperty("执行人所属单位")
	private String deptName;

	@ApiModelProperty("执行状态")
	private String execStatus;
	/**
	 * Totals, counts and rates are held as strings, so any arithmetic or percentage formatting
	 * happens outside this class.
	 */
	@ApiModelProperty("执行人总数")
	private String execCount;
	@ApiModelProperty("执行人数")
	private String execNum;
	@ApiModelProperty("执行率")
	private String execRadio;
	@ApiModelProperty("填写人总数")
	private String fillCount;

	@ApiModelProperty("填写人数")
	private String fillNum;
	@ApiModelProperty("参与率")
	private String fillRadio;

	@ApiModelProperty("日期")
	private String date;
	@ApiModelProperty("时段")
	private String timeSlot;
	@ApiModelProperty("开始时间")
	private String startTime;
	@ApiModelProperty("结束时间")
	private String endTime;
	@ApiModelProperty("是否是周期任务")
	private String isEnableCycle;
	@ApiModelProperty("任务归属")
	private String taskAscription;
	@ApiModelProperty("日期段List")
	private List<Map<String,Object>> dateList;
	@ApiModelProperty("开始时段")
	private String beginTimeSlot;
	@ApiModelProperty("结束时段")
	private String endTimeSlot;
	/**
	 * Primitive int, so it is 0, never null, when unset or missing from incoming JSON.
	 */
	@ApiModelProperty("dateNum")
	private int dateNum;
	@ApiModelProperty("群组ID LIST")
	private List<Long> groupIdList;
	@ApiModelProperty("是否查询全部时段")
	private String isAllDate;

	@ApiModelProperty("人员类型")
	private String personType;

}
