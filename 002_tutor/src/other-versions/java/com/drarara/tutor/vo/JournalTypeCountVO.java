/*
 * Extends the journal type entity with display names, submission and roster counts, and query
 * inputs for a statistics view. Lombok @Data generates the accessors, and equality includes the
 * inherited JournalType fields, so two objects with the same statistics but different types are
 * unequal.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.JournalType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.List;

/**
 * 工作日志类型统计视图对象 JournalTypeCountVO
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "JournalTypeCountVO对象", description = "工作日志类型统计")
public class JournalTypeCountVO extends JournalType {
	/**
	 * Fixing the ID keeps Java serialization from deriving it from the class shape, which would
	 * change whenever a field is added.
	 */
	private static final long serialVersionUID = 1L;
	@ApiModelProperty(value = "规则名称")
	private String frequencyName;
	@ApiModelProperty(value = "日期限制名称")
	private String limitDateName;
	@ApiModelProperty(value = "创建部门名称")
	private String createDeptName;
	@ApiModelProperty(value = "提交次数")
	private Integer totalCount;
	@ApiModelProperty(value = "人员总数")
	private Integer totalRosterCount;
	@ApiModelProperty(value = "已填写人员数")
	private Integer writeRosterCount;
	@ApiModelProperty(value = "未填写人员数")
	private Integer unwriteRosterCount;
	/**
	 * Held as a String, so the average is passed around as text rather than as a number.
	 */
	@ApiModelProperty(value = "平均每人提交次数")
	private String witeAvg;
	/**
	 * Most query conditions are lists, so one query can span several school years, terms, quarters
	 * or months, while queryYear takes a single value.
	 */
	@ApiModelProperty(value = "学年（查询条件）")
	private List<String> schoolYearAry;
	@ApiModelProperty(value = "学年学期编码（查询条件）")
	private List<String> schoolTermAry;
	@ApiModelProperty(value = "年份（查询条件）")
	private String queryYear;
	@ApiModelProperty(value = "季度（查询条件）")
	private List<String> quarterAry;
	@ApiModelProperty(value = "月份（查询条件）")
	private List<String> monthAry;
	@ApiModelProperty(value = "时间范围")
	private String dateRange;
	@ApiModelProperty(value = "开始时间")
	private Date startDate;
	@ApiModelProperty(value = "结束时间")
	private Date endDate;
}
