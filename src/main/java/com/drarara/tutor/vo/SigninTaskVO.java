/*
 * Carries sign-in task data between the web layer and clients, extending the persisted task entity
 * with request filters, nested time slots, participant id lists, per-user flags and attendance
 * counters. Lombok @Data generates the accessors, and the equality methods include the inherited
 * entity fields because callSuper is true. Bean validation rejects a null or empty timeSlots list
 * wherever the object is validated. Single Long ids are written to JSON as strings, so JavaScript
 * clients don't lose precision on 64-bit values. currentDate uses the same yyyy-MM-dd pattern for
 * request binding and JSON output, so a value read in can be written back in the same form.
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
 *   视图实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "SigninTaskVO对象", description = "签到任务表")
public class SigninTaskVO extends SigninTask {
	/**
	 * Pins the serialization identity of this subclass, so adding or removing view fields does not
	 * change the version number Java serialization checks.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 快捷查询关键字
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
	 * 是否立即发布
	 */
	@ApiModelProperty(value = "是否立即发布")
	private String isImmediate;

	/**
	 * 发布状态
	 */
	@ApiModelProperty(value = "发布状态")
	private String publishStatus;

	/**
	 * 任务状态
	 */
	@ApiModelProperty(value = "任务状态")
	private String taskStatus;

	/**
	 * 执行状态
	 */
	@ApiModelProperty(value = "执行状态")
	private String isExecute;

	/**
	 * 签到人id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "签到人id")
	private Long rosterId;

	/**
	 * 执行者id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "执行者id")
	private Long executorId;

	/**
	 * 教工id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "教工id")
	private Long staffId;

	/**
	 * 签到名单 学生id集合
	 */
	@ApiModelProperty(value = "签到名单 学生id集合")
	private List<Long> studentIdList;

	/**
	 * 签到名单 机构id集合
	 */
	@ApiModelProperty(value = "签到名单 机构id集合")
	private List<Long> deptIdList;

	/**
	 * 签到执行者 教师id集合
	 */
	@ApiModelProperty(value = "签到执行者 教师id集合")
	private List<Long> teacherIdList;

	/**
	 * 当前时间是否可签到
	 */
	@ApiModelProperty(value = "当前时间是否可签到")
	private Boolean canSignIn;

	/**
	 * 是否已签到
	 */
	@ApiModelProperty(value = "是否已签到")
	private Boolean isSignIn;

	/**
	 * 是否已取消
	 */
	@ApiModelProperty(value = "是否已取消")
	private Boolean isCancelled;

	/**
	 * 重复规则
	 */
	@ApiModelProperty(value = "重复规则")
	private String[] repeatRuleList;

	/**
	 * 消息提醒方式
	 */
	@ApiModelProperty(value = "消息提醒方式")
	private String[] msgRemindModeList;

	/**
	 * 总执行人数
	 */
	@ApiModelProperty(value = "总执行人数")
	private Integer cntExecutorTotal;

	/**
	 * 已执行人数
	 */
	@ApiModelProperty(value = "已执行人数")
	private Integer cntExecutorAlready;

	/**
	 * 总签到人数
	 */
	@ApiModelProperty(value = "总签到人数")
	private Integer cntRosterTotal;

	/**
	 * 已签到人数
	 */
	@ApiModelProperty(value = "已签到人数")
	private Integer cntRosterAlready;

	/**
	 * 当前时段id
	 */
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "当前时段id")
	private Long currentSlotId;

	/**
	 * 当前日期
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	@JsonFormat(pattern = "yyyy-MM-dd")
	@ApiModelProperty(value = "当前日期")
	private Date currentDate;

	/**
	 * 任务归属
	 */
	@ApiModelProperty(value = "任务归属", allowableValues = "created: 我创建的; assigned: 指派我的; signed: 我签到的; staffed: 我负责的")
	private String taskAscription;

	/**
	 * 签到负责人
	 */
	@ApiModelProperty(value = "签到负责人")
	private List<SigninStaffVO> staffList;

	/**
	 * 是否下派任务创建者
	 */
	@ApiModelProperty(value = "是否下派任务创建者")
	private Boolean isCreator = false;

	/**
	 * 是否为课堂签到
	 */
	@ApiModelProperty(value = "是否为课堂签到")
	private Integer isClassroomSignin;

	/**
	 * 执行人已读状态
	 */
	@ApiModelProperty(value = "执行人已读状态")
	private String readStatus;

	/**
	 * 选择签到人员方式：1按组织机构选择，2随机选择
	 */
	@ApiModelProperty(value = "选择签到人员方式：1按组织机构选择，2随机选择")
	private String selectPersonType;

	/**
	 * 随机比例(小数形式)
	 */
	@ApiModelProperty(value = "随机比例(小数形式)")
	private Double randomRate;

	/**
	 * 是否循环：1是，0否
	 */
	@ApiModelProperty(value = "是否循环：1是，0否")
	private String isCycle;

	/**
	 * Unlike currentDate, handleDate is kept as plain text with no format annotation, so nothing
	 * here parses or checks it against yyyy-MM-dd. Whatever string the client sends is stored as
	 * is, and any code that needs a date must parse it itself.
	 */
	@ApiModelProperty(value = "处理日期 yyyy-MM-dd")
	private String handleDate;

}
