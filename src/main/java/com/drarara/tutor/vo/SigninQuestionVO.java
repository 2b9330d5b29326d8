/*
 * Extends the SigninQuestion entity with a query keyword, nested student data, class ids and a
 * status string. Lombok supplies the accessors, and equality also covers the inherited fields.
 */
package com.drarara.tutor.vo;

import com.drarara.basedata.vo.StuVO;
import com.drarara.tutor.entity.SigninQuestion;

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
@ApiModel(value = "SigninQuestionVO对象", description = "签到问题表")
public class SigninQuestionVO extends SigninQuestion {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**
	 * A nested StuVO object rather than an id, so it is serialized as a nested structure and takes
	 * part in equals, hashCode and toString.
	 */
	@ApiModelProperty(value = "学生信息")
	private StuVO stu;
	@ApiModelProperty(value = "班级id")
    private List<Long> classIds;
	@ApiModelProperty(value = "问题状态")
	private String questionStatus;

}
