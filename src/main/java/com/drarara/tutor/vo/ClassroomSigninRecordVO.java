package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SigninRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 课堂签到记录 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "ClassroomSigninRecordVO对象", description = "课堂签到记录")
public class ClassroomSigninRecordVO extends SigninRecord {

	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

}
