package com.drarara.tutor.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.tutor.entity.ClassroomSigninTask;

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
 * 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "ClassroomSigninTaskVO对象", description = "课堂签到任务表")
public class ClassroomSigninTaskVO extends ClassroomSigninTask {
    /**
     * Pins the serialization version of this subclass so its serialized form stays compatible as
     * long as the fields keep the same shape, instead of depending on a computed default that
     * changes whenever any member is added or altered.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 快捷查询
     */
    @ApiModelProperty(value = "快捷查询关键字")
    private String queryKey;

    /**
     * 签到时间位置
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
     * 状态
     */
    @ApiModelProperty(value = "任务状态")
    private String taskStatus;

    /**
     * 是否已执行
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
     * 重复规则列表
     */
    @ApiModelProperty(value = "重复规则")
    private String[] repeatRuleList;

    /**
     * 消息提醒方式列表
     */
    @ApiModelProperty(value = "消息提醒方式")
    private String[] msgRemindModeList;

    /**
     * 总签到人数
     */
    @ApiModelProperty(value = "总签到人数")
    private String cntTotal;

    /**
     * 已签到人数
     */
    @ApiModelProperty(value = "已签到人数")
    private String cntAlready;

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
    @ApiModelProperty(value = "任务归属",allowableValues = "created: 我创建的; assigned: 指派我的; signed: 我签到的; staffed: 我负责的")
    private String taskAscription;

    /**
     * 课程编号
     */
    @ApiModelProperty(value = "课程编号")
    private String courseCode;

    /**
     * 学生所在学院ID
     */
    @ApiModelProperty(value = "学生所在学院ID")
    private Long studentDeptId;

    /**
     * 学生所在专业ID
     */
    @ApiModelProperty(value = "学生所在专业ID")
    private Long studentMajorId;

    /**
     * 学生所在年级
     */
    @ApiModelProperty(value = "学生所在年级")
    private Integer studentGrade;

    /**
     * 学生所在班级ID
     */
    @ApiModelProperty(value = "学生所在班级ID")
    private Long studentClassId;

    /**
     * 签到日期查询开始
     */
    @ApiModelProperty(value = "签到日期查询开始")
    private String signinDateStart;

    /**
     * 签到日期查询结束
     */
    @ApiModelProperty(value = "签到日期查询结束")
    private String signinDateEnd;

    /**
     * 课程名称
     */
    @ApiModelProperty(value = "课程名称")
    private String courseName;

}
