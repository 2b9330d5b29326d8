/*
 * Wraps a share-group member record with extra fields for searching and display: a quick-search
 * keyword, the member's person and department details, and list filters for people, departments
 * and positions. Lombok generates the accessors, and equals and hashCode also compare the
 * inherited entity fields. The department id is written to JSON as a string so 64-bit ids stay
 * exact in JavaScript clients.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.SmartSgroupPerson;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 智能表单分享群组名单表视图实体类
 */
@Data
@ApiModel(value = "SmartSgroupPersonVO对象", description = "智能表单分享群组名单表")
@EqualsAndHashCode(callSuper = true)
public class SmartSgroupPersonVO extends SmartSgroupPerson {
	/**
	 * Fixed serialization version id; changing it stops earlier serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	* 快捷查询关键字
	*/
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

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
	 * 选择的群组人员ID LIST
	 */
	@ApiModelProperty(value = "选择的群组人员ID LIST")
	private List<Long> personIdList;

	/**
	 * 组织机构IDS
	 */
	@ApiModelProperty(value = "组织机构IDS")
	private String deptIdArray;

	/**
	 * 职务 LIST
	 */
	@ApiModelProperty(value = "职务 LIST")
	private List<String> positionList;


}
