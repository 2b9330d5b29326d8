// Replaces the basedata service's dictionary item row.
package com.drarara.basedata.vo;

import java.io.Serializable;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 字典项（由 mapper 查询填充）
 */
@Data
@ApiModel(value = "DictItemVO对象", description = "字典项")
public class DictItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "字典码")
	private String code;

	@ApiModelProperty(value = "字典键")
	private String dictKey;

	@ApiModelProperty(value = "字典值")
	private String dictValue;
}
