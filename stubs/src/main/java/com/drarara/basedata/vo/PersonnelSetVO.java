// Replaces the basedata service's person-selection request (人员设置) object.
package com.drarara.basedata.vo;

import java.io.Serializable;
import java.util.List;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 人员设置（选择/取消选择人员）视图实体类
 */
@Data
@ApiModel(value = "PersonnelSetVO对象", description = "人员设置")
public class PersonnelSetVO implements Serializable {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "所属业务id或人员集合id")
	private Long id;

	@ApiModelProperty(value = "是否选择（1：选择；0：取消）")
	private String selectType;

	@ApiModelProperty(value = "人员id集合")
	private List<Long> personnelIdList;

	@ApiModelProperty(value = "人员类型（stu/tea，通知为1/2）")
	private String setType;

	@ApiModelProperty(value = "集合类别")
	private String setCategory;

	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	@ApiModelProperty(value = "院系/专业/班级id集合")
	private List<Long> deptIdList;

	@ApiModelProperty(value = "院系id条件")
	private String deptIds;

	@ApiModelProperty(value = "角色别名集合")
	private List<String> roleList;

	@ApiModelProperty(value = "角色id条件集合")
	private List<String> roleIdList;

	@ApiModelProperty(value = "是否已选择（0：否；1：是）")
	private String isSelect;
}
