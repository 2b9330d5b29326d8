/*
 * Wraps a share-group record with fields for listing groups: a quick-search keyword, the group's
 * headcount, one shared-to person with name, staff number and department, the member-list row id,
 * a person id list and a selected flag kept as a string. Lombok generates accessors, and equality
 * includes inherited fields. The three Long ids are written to JSON as strings to keep full
 * precision in JavaScript, and nulls go through the base-data null serializer.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.SmartShareGroup;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 智能表单分享群组视图实体类
 */
@Data
@ApiModel(value = "SmartShareGroupVO对象", description = "智能表单分享群组")
@EqualsAndHashCode(callSuper = true)
public class SmartShareGroupVO extends SmartShareGroup {
	/**
	 * Fixed serialization version id, kept constant so stored serialized instances remain
	 * readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	* 快捷查询关键字
	*/
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;


	/**
	* 群组人数
	*/
	@ApiModelProperty(value = "群组人数")
	private Integer groupNum;

	/**
	* 被分享人ID
	*/
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	@ApiModelProperty(value = "被分享人ID")
	private Long personnelId;

	/**
	 * 姓名
	 */
	@ApiModelProperty(value = "姓名")
	private String personName;
	/**
	 * 工号
	 */
	@ApiModelProperty(value = "工号")
	private String personNo;

	/**
	 * 组织机构ID
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	@ApiModelProperty(value = "组织机构ID")
	private Long deptId;

	/**
	 * 组织机构
	 */
	@ApiModelProperty(value = "组织机构")
	private String deptName;

	/**
	 * 群组名单表ID
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	@ApiModelProperty(value = "群组名单表ID")
	private Long groupPersonId;

	/**
	 * 群组人员ID LIST
	 */
	@ApiModelProperty(value = "群组人员ID LIST")
	private List<Long> personIdList;

	/**
	 * 是否已选择
	 */
	@ApiModelProperty(value = "是否已选择")
	private String isSelect;
}
