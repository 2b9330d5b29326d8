/*
 * Carries the fields of JournalType plus extra values for requests and responses about work
 * journal types: display names, counts, user ids, date ranges, and sort options. Lombok generates
 * the getters, setters and toString, and its equals and hashCode include the parent's fields, so
 * two objects that differ only in the inherited entity data compare unequal. Jackson writes userId
 * as a JSON string rather than a number. joinTime uses the same "yyyy-MM-dd HH:mm:ss" pattern when
 * Spring binds form input and when Jackson reads or writes JSON. The Swagger annotations describe
 * each field in the generated API documentation.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.tutor.entity.JournalType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 工作日志类型视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "JournalTypeVO对象", description = "工作日志类型")
public class JournalTypeVO extends JournalType {
	/**
	 * Pinning the version identifier to 1 keeps it from changing when fields are added. An
	 * identifier computed by Java would change in that case and make older serialized copies fail
	 * to deserialize, but this applies only if the class is serializable through its parent.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 表单配置
	 */
	@ApiModelProperty(value = "表单配置")
	private String formConfig;

	/**
	 * 名单ids
	 */
	@ApiModelProperty(value = "名单ids")
	private List<Long> userIds;

	/**
	 * 创建人姓名
	 */
	@ApiModelProperty(value = "创建人姓名")
	private String createUserName;

	/**
	 * 创建部门
	 */
	@ApiModelProperty(value = "创建部门")
	private String createDeptName;

	/**
	 * 规则名称
	 */
	@ApiModelProperty(value = "规则名称")
	private String frequencyName;

	/**
	 * 日期限制名称
	 */
	@ApiModelProperty(value = "日期限制名称")
	private String limitDateName;

	/**
	 * 日志开始填写日期
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "日志开始填写日期")
	private Date joinTime;

	/**
	 * 提交次数
	 */
	@ApiModelProperty(value = "提交次数")
	private Integer totalCount;

	/**
	 * 通过次数
	 */
	@ApiModelProperty(value = "通过次数")
	private Integer passCount;

	/**
	 * 日志类型是否可编辑
	 */
	@ApiModelProperty(value = "日志类型是否可编辑")
	private Boolean editable;

	/**
	 * 用户id
	 */
	@ApiModelProperty(value = "用户id")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long userId;

	/**
	 * 时间范围
	 */
	@ApiModelProperty(value = "时间范围")
	private String dateRange;

	/**
	 * 开始时间
	 */
	@ApiModelProperty(value = "开始时间")
	private Date startDate;

	/**
	 * 结束时间
	 */
	@ApiModelProperty(value = "结束时间")
	private Date endDate;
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
	 * 排序字段
	 */
	@ApiModelProperty(value = "排序字段")
	private String sortField;

	/**
	 * 排序标识
	 */
	@ApiModelProperty(value = "排序标识")
	private String sortFlag;

	/**
	 * 暂存次数
	 */
	@ApiModelProperty(value = "暂存次数")
	private Integer zcCount;
}
