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

	/**
	 * 学号
	 */
	@ApiModelProperty(value = "学号")
	private String studentNo;

	/**
	 * 姓名
	 */
	@ApiModelProperty(value = "姓名")
	private String studentName;

	/**
	 * 班级名称
	 */
	@ApiModelProperty(value = "班级名称")
	private String className;

	/**
	 * 任务名称
	 */
	@ApiModelProperty(value = "任务名称")
	private String taskName;

	/**
	 * 签到状态
	 */
	@ApiModelProperty(value = "签到状态")
	private String signinStatus;

	/**
	 * 应签到次数
	 */
	@ApiModelProperty(value = "应签到次数")
	private Integer cntTotal;

	/**
	 * 已签到次数
	 */
	@ApiModelProperty(value = "已签到次数")
	private Integer cntAlready;

}
