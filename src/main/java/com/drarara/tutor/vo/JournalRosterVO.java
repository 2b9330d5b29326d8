/*
 * Extends the journal roster entity with inputs for a roster search (a quick-search keyword and a
 * list of ids) and display fields such as person name, college, role, job type and log type name.
 * Lombok generates the accessors, and equality also compares the inherited JournalRoster fields.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.tutor.entity.JournalRoster;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 工作日志名单视图对象 JournalRosterVO
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "JournalRosterVO对象", description = "工作日志名单")
public class JournalRosterVO extends JournalRoster {
	private static final long serialVersionUID = 1L;
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**
	 * A list, so one request can name several roster ids at once.
	 */
	@ApiModelProperty(value = "名单ids")
	private List<Long> userIds;
	/**
	 * 名单人名称
	 */
	@ApiModelProperty(value = "人员姓名")
	private String userName;
	/**
	 * 学工号
	 */
	@ApiModelProperty(value = "学工号")
	private String stuworkNo;
	@ApiModelProperty(value = "学院")
	private String deptName;
	/**
	 * ToStringSerializer writes this Long as a JSON string, so JavaScript clients, whose numbers
	 * lose precision above 2^53, still receive the exact id.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "学院id")
	private Long deptId;
	@ApiModelProperty(value = "角色名称")
	private String roleName;
	@JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "角色id")
	private String roleId;
	@ApiModelProperty(value = "任职情况名称")
	private String jobTypeName;
	@ApiModelProperty(value = "任职情况")
	private String jobType;
	@ApiModelProperty(value = "日志类型名称")
	private String typeName;

}
