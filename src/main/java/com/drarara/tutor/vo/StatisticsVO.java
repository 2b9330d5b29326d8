/*
 * Carries sign-in statistics between the web layer and its callers. One object serves as query
 * input (task, time slot, date, date range, quick-search key) and also as a per-person result row
 * or an aggregate count. Lombok's @Data generates the accessors, equals, hashCode and toString, so
 * the class declares only fields. The @NotNull rules run only where a caller validates the object,
 * for example with @Valid. Long ids are written to JSON as strings, so JavaScript clients keep
 * every digit of values above 2^53.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springblade.core.mp.basic.NumNullJsonSerializer;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 签到统计VO对象
 */
@Data
@ApiModel(value = "签到统计VO对象", description = "签到统计VO对象")
public class StatisticsVO implements Serializable {

	/**
	 * Fixed version for Java serialization; changing fields incompatibly without updating it can
	 * break reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * taskId, slotId and date are the fields a validated request must supply.
	 */
	@NotNull(message = "任务id不能为空")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "任务ID")
    private Long taskId;
	@NotNull(message = "时段id不能为空")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "时段ID")
    private Long slotId;
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "负责人ID")
    private Long staffId;
	/**
	 * Kept as a String, so no date pattern is checked here, unlike signinTime.
	 */
	@NotNull(message = "日期不能为空")
	@ApiModelProperty(value = "日期")
    private String date;
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "人员集合ID")
    private Long setId;
	@ApiModelProperty(value = "快捷查询")
    private String queryKey;
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "执行人id")
    private Long executorId;
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "签到人id")
    private Long rosterId;
	@ApiModelProperty(value = "学工号")
    private String rosterNo;
	@ApiModelProperty(value = "姓名")
    private String rosterName;
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "院系id")
    private Long deptId;
	@ApiModelProperty(value = "院系名称")
    private String deptName;
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "专业id")
    private Long majorId;
	@ApiModelProperty(value = "专业名称")
    private String majorName;
	@ApiModelProperty(value = "年级")
    private Integer grade;
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
	@ApiModelProperty(value = "班级id")
    private Long classId;
	@ApiModelProperty(value = "班级名称")
    private String className;
	/**
	 * Deprecated, but still serialized and bound like every other field.
	 */
	@ApiModelProperty(value = "角色区分")
    @Deprecated
    private String role;
	/**
	 * String flag: "1" means executed or signed in, "0" means not yet.
	 */
	@ApiModelProperty(value = "执行/签到状态 已1未0")
    private String status;
	/**
	 * Pairs with cntAlready: 40 total and 32 already leaves 8 not signed in.
	 */
	@ApiModelProperty(value = "总人数")
    private Integer cntTotal;
	@ApiModelProperty(value = "已人数")
    private Integer cntAlready;
    /**
     * DateTimeFormat governs binding from request parameters and JsonFormat governs JSON, and both
     * use the same pattern so a value round-trips unchanged.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty(value = "签到时间")
    private Date signinTime;
    @ApiModelProperty(value = "改签原因")
    private String changeReason;
	@ApiModelProperty(value = "签到照片")
    private String signinPhoto;
    @ApiModelProperty(value = "查询开始日期")
    private String beginTime;
    @ApiModelProperty(value = "查询结束日期")
    private String overTime;
    /**
     * Unlike signinTime, these dates carry no format annotation, so JSON uses Jackson's default
     * Date handling.
     */
    @ApiModelProperty(value = "开始时间")
    private Date startDate;
    @ApiModelProperty(value = "结束时间")
    private Date endDate;
    @JsonSerialize(using = ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
    @ApiModelProperty(value = "负责人ID")
    private Long userId;
    @ApiModelProperty(value = "人员类型")
    private String personnelType;
    @ApiModelProperty(value = "应签到日期")
    private String signinDate;
    @ApiModelProperty(value = "人员类型")
    private String rosterType;
    @ApiModelProperty(value = "执行人是否查看任务")
    private String readStatus;
    @ApiModelProperty(value = "签到附加题目答案")
    private String extraQuestionAnswer;
    @ApiModelProperty(value = "签到位置")
    private String signinPosition;
    /**
     * Coordinates are held as text; no numeric range is checked here.
     */
    @ApiModelProperty(value = "签到经度")
    private String signinLongitude;
	@ApiModelProperty(value = "签到纬度")
	private String signinLatitude;
    /**
     * The record id is a String, unlike the Long ids above, so it is written as plain JSON text
     * without ToStringSerializer.
     */
    @ApiModelProperty(value = "签到记录ID")
    private String id;

    /**
     * "1" selects people by organization and "2" selects them at random.
     */
    @ApiModelProperty(value = "选择签到人员方式：1按组织机构选择，2随机选择")
    private String selectPersonType;

}
