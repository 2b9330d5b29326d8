/*
 * View object for one work-journal record that keeps every JournalRecordData field and adds a
 * quick-search keyword.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.JournalRecordData;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = true makes equality also check the inherited record fields, not only queryKey.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "JournalRecordDataVO对象", description = "工作日志记录数据")
public class JournalRecordDataVO extends JournalRecordData {
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

}
