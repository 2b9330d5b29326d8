/*
 * Adds extra fields to the JournalType entity so they can travel with it in requests and
 * responses. Lombok generates every getter and setter, a toString, and an equals and hashCode that
 * compare these fields together with the inherited ones.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.drarara.tutor.entity.JournalType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 视图实体类
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "JournalTypeVO对象", description = "工作日志类型")
public class JournalTypeVO extends JournalType {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	@ApiModelProperty(value = "表单配置")
	private String formConfig;
	@ApiModelProperty(value = "名单ids")
	private List<Long> userIds;
	@ApiModelProperty(value = "创建人姓名")
	private String createUserName;
	@ApiModelProperty(value = "创建部门")
	private String createDeptName;
	@ApiModelProperty(value = "规则名称")
	private String frequencyName;
	@ApiModelProperty(value = "日期限制名称")
	private String limitDateName;
	/**
	 * Both annotations use the same pattern, so Spring parameter binding and Jackson JSON both
	 * read and write joinTime as digits in yyyy-MM-dd HH:mm:ss form. A value in any other form is
	 * rejected by that conversion.
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value = "日志开始填写日期")
	private Date joinTime;
	/**
	 * Boxed Integer, so an unset count stays null rather than 0, and callers must check for null
	 * before doing arithmetic.
	 */
	@ApiModelProperty(value = "提交次数")
	private Integer totalCount;
	@ApiModelProperty(value = "通过次数")
	private Integer passCount;
	@ApiModelProperty(value = "日志类型是否可编辑")
	private Boolean editable;


}
