package com.drarara.tutor.vo;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

import lombok.Data;

/**
 * 个人工作台 视图对象
 *
 * Row type of the work platform notice list. No caller reads a member of its own.
 */
@Data
@ApiModel(value = "WorkPlatformVO对象", description = "个人工作台")
public class WorkPlatformVO implements Serializable {

	private static final long serialVersionUID = 1L;
}
