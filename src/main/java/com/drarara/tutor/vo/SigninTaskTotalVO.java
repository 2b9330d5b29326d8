/*
 * View object for unsigned-in records that extends SigninTask with a task's schedule: its name,
 * date range, repeat flag and rule, roster type, time-slot bounds kept as strings, cancel date and
 * a second date range also kept as strings. The @NotNull on taskName is checked only when the
 * object passes through Bean Validation. Because of callSuper = false, equals and hashCode compare
 * only the fields declared here, so two objects that differ only in inherited SigninTask fields
 * count as equal.
 */
package com.drarara.tutor.vo;

import com.drarara.tutor.entity.SigninTask;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * 未签到记录视图类
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ApiModel(value = "SigninTaskTotalVO对象", description = "未签到记录对象")
public class SigninTaskTotalVO extends SigninTask {
    /**
     * Fixed serialization version; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 任务名称
     */
    @ApiModelProperty(value = "任务名称")
    @NotNull(message = "任务名称不能为空")
    private String taskName;

    /**
     * 开始日期
     */
    @ApiModelProperty(value = "开始日期")
    private Date startDate;

    /**
     * 结束日期
     */
    @ApiModelProperty(value = "结束日期")
    private Date endDate;

    /**
     * 是否重复
     */
    @ApiModelProperty(value = "是否重复")
    private String isRepeat;

    /**
     * 重复规则
     */
    @ApiModelProperty(value = "重复规则")
    private String repeatRule;

    /**
     * 签到人员类型
     */
    @ApiModelProperty(value = "签到人员类型")
    private String rosterType;

    /**
     * 时段开始时间
     */
    @ApiModelProperty(value = "时段开始时间")
    private String startTime;

    /**
     * 时段结束时间
     */
    @ApiModelProperty(value = "时段结束时间")
    private String endTime;

    /**
     * 任务取消日期
     */
    @ApiModelProperty(value = "任务取消日期")
    private Date cancelDate;

    /**
     * 非智慧工作表签到范围起始日期
     */
    @ApiModelProperty(value = "签到范围起始日期")
    private String NoSmartFormDateStart;

    /**
     * 非智慧工作表签到范围结束日期
     */
    @ApiModelProperty(value = "签到范围结束日期")
    private String NoSmartFormDateEnd;

}
