package com.drarara.tutor.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 签到记录 数据传输对象
 */
@Data
@ApiModel(value = "SigninRecordDTO对象", description = "签到记录")
public class SigninRecordDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 签到状态
	 */
	@ApiModelProperty(value = "签到状态")
	private String signinedStatus;

}
