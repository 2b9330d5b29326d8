/*
 * Maps a row of TUTOR_SIGNIN_EXECUTOR_READ, which records that an executor read a sign-in task and
 * when. It is a MyBatis-Plus entity that extends BasicEntity rather than TenantBasicEntity and
 * declares no @TableId field of its own. Its three fields have plain accessors, and equals and
 * hashCode combine the superclass comparison with all three fields.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import org.springblade.core.mp.basic.BasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 实体类
 *
 * @Classname SigninExecutorRead
 * @Description 签到执行人读取任务表
 */
@TableName("TUTOR_SIGNIN_EXECUTOR_READ")
@ApiModel(value = "SigninExecutorRead对象", description = "签到执行人读取任务表")
public class SigninExecutorRead extends BasicEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	@TableField(value = "TASK_ID")
    @JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long taskId;
	/**
	 * 执行人ID
	 */
	@ApiModelProperty(value = "执行人ID")
	@TableField(value = "EXECUTOR_ID")
    @JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long executorId;
	/**
	 * 查看任务时间
	 */
	@ApiModelProperty(value = "查看任务时间")
	@TableField(value = "READ_TIME")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date readTime;

	/**
	 * taskId and executorId are written to JSON as strings through ToStringSerializer so large ids
	 * stay exact for JavaScript clients; nulls are passed to BaseDataNullJsonSerializer instead.
	 */
	public Long getTaskId() {
        return this.taskId;
    }

    public Long getExecutorId() {
        return this.executorId;
    }

    public Date getReadTime() {
        return this.readTime;
    }

    public void setTaskId(final Long taskId) {
        this.taskId = taskId;
    }

    public void setExecutorId(final Long executorId) {
        this.executorId = executorId;
    }
    /**
     * Incoming readTime JSON must match yyyy-MM-dd HH:mm:ss or deserialization fails. Output uses
     * the same pattern, so milliseconds are lost on a JSON round trip.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setReadTime(final Date readTime) {
        this.readTime = readTime;
    }

    @Override
    public String toString() {
        // Shows only taskId, executorId and readTime, without superclass state; readTime prints in
        // Date.toString form.
        return "SigninExecutorRead(taskId=" + this.getTaskId() + ", executorId=" + this.getExecutorId() + ", readTime=" + this.getReadTime() + ")";
    }

    /**
     * Equal only when the superclass comparison passes and taskId, executorId and readTime all
     * match, with null matching only null. Two reads of the same task by the same executor at
     * different times are therefore unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SigninExecutorRead)) return false;
        final SigninExecutorRead other = (SigninExecutorRead) o;
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
        final Object this$executorId = this.getExecutorId();
        final Object other$executorId = other.getExecutorId();
        if (this$executorId == null ? other$executorId != null : !this$executorId.equals(other$executorId))
            return false;
        final Object this$readTime = this.getReadTime();
        final Object other$readTime = other.getReadTime();
        if (this$readTime == null ? other$readTime != null : !this$readTime.equals(other$readTime)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SigninExecutorRead;
    }

    /**
     * Uses the same 59 and 43 scheme as equals' field order: with superclass hash h and all three
     * fields null, the result is ((h*59+43)*59+43)*59+43.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $executorId = this.getExecutorId();
        result = result * PRIME + ($executorId == null ? 43 : $executorId.hashCode());
        final Object $readTime = this.getReadTime();
        result = result * PRIME + ($readTime == null ? 43 : $readTime.hashCode());
        return result;
    }
}
