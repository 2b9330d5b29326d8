/*
 * Carries a journal record together with extra display and query values (names, counts, date
 * bounds, a quick-search key) that the record type lacks. Lombok generates accessors, toString,
 * equals and hashCode, and the equals and hashCode also compare the inherited record fields. The
 * Swagger annotations describe each field in the API docs.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.tutor.entity.JournalRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 工作日志记录 视图实体类
 */
@EqualsAndHashCode(callSuper = true)
@Data
@ApiModel(value = "JournalRecordVO对象", description = "工作日志记录")
public class JournalRecordVO extends JournalRecord {
	/**
	 * Fixed serialization version, so changing fields does not change the stream identity.
	 */
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	@ApiModelProperty(value = "表单配置")
	private String formConfig;

	@ApiModelProperty(value = "人员姓名")
	private String userName;

	@ApiModelProperty(value = "学工号")
	private String stuworkNo;

	@ApiModelProperty(value = "学院")
	private String deptName;

	/**
	 * Written to JSON as a string, so clients that parse numbers as doubles keep every digit of
	 * ids above 2^53.
	 */
	@ApiModelProperty(value = "学院id")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long deptId;

	@ApiModelProperty(value = "角色id")
	private String roleId;

	@ApiModelProperty(value = "角色名称")
	private String roleName;

	@ApiModelProperty(value = "手机号")
	private String phone;

	@ApiModelProperty(value = "时间范围")
	private String dateRange;

	@ApiModelProperty(value = "开始时间")
	private Date startDate;

	@ApiModelProperty(value = "结束时间")
	private Date endDate;

	@ApiModelProperty(value = "规则名称")
	private String frequencyName;

	@ApiModelProperty(value = "日志类型名称")
	private String typeName;

	@ApiModelProperty(value = "任职情况名称")
	private String jobTypeName;

	/**
	 * One pattern for two paths: Spring uses it to parse request parameters, and Jackson uses it
	 * to read and write JSON.
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "日志开始填写日期")
	private Date joinTime;

	@ApiModelProperty(value = "提交次数")
	private Integer totalCount;

	@ApiModelProperty(value = "通过次数")
	private Integer passCount;

	@ApiModelProperty(value = "驳回次数")
	private Integer rejectCount;

	@ApiModelProperty(value = "审核状态名称")
	private String approveStatusName;

	/**
	 * Written as a JSON string for the same reason as deptId.
	 */
	@ApiModelProperty(value = "用户id")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long userId;

	@ApiModelProperty(value = "是否审查")
	private String isApprove;

	@ApiModelProperty(value = "编号")
	private Integer rankNumber;
}
