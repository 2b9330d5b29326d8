/*
 * Extends the SigninStaff entity with a query keyword, a list of staff ids and display fields.
 * Lombok generates the accessors, toString and an equality that also covers the inherited fields.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SigninStaff;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 视图实体类
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninStaffVO对象", description = "签到任务负责人关系表")
public class SigninStaffVO extends SigninStaff {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**
	 * Lombok's setter stores the given list reference without copying it, so later changes to that
	 * list show through this object.
	 */
	@ApiModelProperty(value = "负责人ids")
	private List<Long> staffIds;
	@ApiModelProperty(value = "学工号")
	private String xgh;
	@ApiModelProperty(value = "姓名")
	private String xgName;
	@ApiModelProperty(value = "身份类型")
	private String type;

}
