package com.drarara.tutor.dto;

import com.drarara.tutor.vo.SmartFillRecodeVO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 智能表单填写记录 数据传输对象
 *
 * The form fields and the fill records of a task, as the export reads them.
 */
@Data
@ApiModel(value = "SmartFillRecodeDTO对象", description = "智能表单填写记录")
public class SmartFillRecodeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 表单字段
	 */
	@ApiModelProperty(value = "表单字段")
	private List<Map<String, String>> fieldList;
	/**
	 * 表单字段名称
	 */
	@ApiModelProperty(value = "表单字段名称")
	private List<String> fieldNameList;
	/**
	 * 填写记录
	 */
	@ApiModelProperty(value = "填写记录")
	private List<SmartFillRecodeVO> fillRecodeList;
	/**
	 * 人员类型
	 */
	@ApiModelProperty(value = "人员类型")
	private String personType;

}
