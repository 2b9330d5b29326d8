package com.drarara.tutor.vo;

import com.drarara.tutor.entity.LeaveAndBack;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 请销假记录 视图实体类
 *
 * beginTime and overTime arrive as "yyyy-MM-dd HH:mm:ss" text; getDetail parses them into startDate
 * and endDate for the query.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "LeaveAndBackVO对象", description = "请销假记录")
public class LeaveAndBackVO extends LeaveAndBack {

	private static final long serialVersionUID = 1L;

	/**
	 * 学生用户ID
	 */
	@ApiModelProperty(value = "学生用户ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long userId;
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
	/**
	 * 外出地址名称
	 */
	@ApiModelProperty(value = "外出地址名称")
	private String leaveGoAddressName;
	/**
	 * 外出地址编码数组
	 */
	@ApiModelProperty(value = "外出地址编码数组")
	private String[] leaveGoAddressArray;

}
