/*
 * Carries a sign-in task between layers by extending the task entity with query inputs, roster and
 * executor id lists, counters and per-user sign-in flags. Jackson annotations control the JSON
 * form: Long ids go out as strings, and the current date uses a day-only pattern. A non-empty
 * time-slot list is required only where bean validation is applied to this object.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.tutor.entity.SigninTask;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.NumNullJsonSerializer;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 签到任务表视图实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninTaskVO对象", description = "签到任务表")
public class SigninTaskVO extends SigninTask {
	private static final long serialVersionUID = 1L;


	/**
	 * 临时关键字信息
	 */
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;

	/**
	 * 时间位置列表
	 */
	@NotEmpty(message = "时间位置列表不能为空")
	@ApiModelProperty(value = "时间位置列表")
	private List<SigninTimeslotVO> timeSlots;

	/**
	 * 查询专用字段
	 */
	@ApiModelProperty(value = "是否立即发布")
	private String isImmediate;

	@ApiModelProperty(value = "任务状态")
	private String taskStatus;

	@ApiModelProperty(value = "执行状态")
	private String isExecute;

	/**
	 * ToStringSerializer writes the id as a JSON string, so 64-bit values stay exact in JavaScript
	 * clients, which lose precision above 2^53. A null id is written by NumNullJsonSerializer
	 * rather than by Jackson's default null handling.
	 */
	@ApiModelProperty(value = "学生id")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	private Long studentId;

	@ApiModelProperty(value = "教工id")
	@JsonSerialize(using= ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	private Long teacherId;

	/**
	 * These id lists have no ToStringSerializer, so unlike the single ids above they serialize as
	 * plain JSON numbers.
	 */
	@ApiModelProperty(value = "签到名单 学生id集合")
	private List<Long> studentIdList;

	@ApiModelProperty(value = "签到名单 机构id集合")
	private List<Long> deptIdList;

	@ApiModelProperty(value = "签到执行者 教师id集合")
	private List<Long> teacherIdList;

	@ApiModelProperty("当前时间是否可签到")
	private Boolean canSignIn;

	@ApiModelProperty("是否已签到")
	private Boolean isSignIn;

	@ApiModelProperty(value = "重复规则")
	private String[] repeatRuleList;

	@ApiModelProperty(value = "消息提醒方式")
	private String[] msgRemindModeList;

	@ApiModelProperty(value = "总执行人数")
	private Integer cntExecutorTotal;

	@ApiModelProperty(value = "已执行人数")
	private Integer cntExecutorAlready;

	@ApiModelProperty(value = "总签到人数")
	private Integer cntRosterTotal;

	@ApiModelProperty(value = "已签到人数")
	private Integer cntRosterAlready;

	@JsonSerialize(using= ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "当前时段id")
	private Long currentSlotId;

	/**
	 * DateTimeFormat applies when binding request parameters and JsonFormat applies to JSON. Both
	 * use the same pattern, so only year, month and day are kept either way.
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	@ApiModelProperty(value = "当前日期")
	private Date currentDate;

}
