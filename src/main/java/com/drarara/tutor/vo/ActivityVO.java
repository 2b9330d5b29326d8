/*
 * Extends the activity entity with publishing and signup-status codes, per-user flags and
 * aggregate counts held as text, describing one activity for display. Lombok generates the
 * accessors, and equality includes the entity's fields.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.Activity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 *  视图实体类
 *
 *
**/
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "ActivityVO对象", description = "辅导小筑-活动表")
public class ActivityVO extends Activity {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	@ApiModelProperty(value = "是否立即发布")
	private String isNowPublish;

	@ApiModelProperty(value = "活动状态, 1-已发布, 2-未发布, 3-已取消, 4-进行中")
	private String activityStatus;

	/**
	 * Unlike the person view, the counts and ratio here are strings, so numeric work needs parsing
	 * first.
	 */
	@ApiModelProperty(value = "报名人数")
	private String applyNum;

	@ApiModelProperty(value = "活动总人数")
	private String activityCount;

	@ApiModelProperty(value = "报名比例")
	private String activityRadio;

	@ApiModelProperty(value = "活动报名状态, 1-可报名, 2-未开始, 3-已取消, 4-已结束, 5-已满员")
	private String applyStatus;

	/**
	 * Serialized as a JSON string, and a null uses the base-data null serializer.
	 */
	@ApiModelProperty(value = "活动学生ID")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long studentId;

	@ApiModelProperty(value = "是否已读取取消活动提醒")
	private String isCancelRead;

	@ApiModelProperty(value = "是否已报名")
	private String isApply;

	/**
	 * No string serializer is set here, so Jackson writes these ids as JSON numbers.
	 */
	@ApiModelProperty(value = "用户ID集合")
	private List<Long> userIdList;

}
