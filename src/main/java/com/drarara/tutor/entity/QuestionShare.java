/*
 * Maps one row of the TUTOR_QUESTION_SHARE table to a MyBatis-Plus entity that Spring also binds
 * from requests and Jackson reads from and writes to JSON. Each row holds a question raised
 * against a task and an optional reply. Every column is a private field with a plain getter and
 * setter, and no setter checks or converts its input, so nulls and any strings are stored as
 * given. Equality, hashing and toString read every field through the getters. equals and hashCode
 * also fold in the result of the TenantBasicEntity superclass, so whatever that superclass
 * compares affects both.
 */
package com.drarara.tutor.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import org.springblade.core.mp.basic.TenantBasicEntity;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 实体类
 *
 * @Classname QuestionShare
 * @Description 活动和通知问题反馈表
 */
@TableName("TUTOR_QUESTION_SHARE")
@ApiModel(value = "QuestionShare对象", description = "活动和通知问题反馈表")
public class QuestionShare extends TenantBasicEntity {
	/**
	 * Fixed at 1 so Java serialization does not derive a version from the class shape; adding or
	 * removing fields without changing it lets older serialized forms load with fields missing or
	 * defaulted.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
	@ApiModelProperty(value = "主键ID")
	@TableId(value = "ID")
    @JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long id;
	/**
	 * 任务类型
	 */
	@ApiModelProperty(value = "任务类型")
	@TableField(value = "TASK_TYPE")
	private String taskType;
	/**
	 * 任务ID
	 */
	@ApiModelProperty(value = "任务ID")
	@TableField(value = "TASK_ID")
    @JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long taskId;
	/**
	 * 问题内容
	 */
	@ApiModelProperty(value = "问题内容")
	@TableField(value = "QUESTION_CONTENT")
	private String questionContent;
	/**
	 * 提问人ID
	 */
	@ApiModelProperty(value = "提问人ID")
	@TableField(value = "QUESTION_USER_ID")
    @JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long questionUserId;
	/**
	 * 提问时间
	 */
	@ApiModelProperty(value = "提问时间")
	@TableField(value = "QUESTION_DATE")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date questionDate;
	/**
	 * 回复内容
	 */
	@ApiModelProperty(value = "回复内容")
	@TableField(value = "ANSWER_CONTENT")
	private String answerContent;
	/**
	 * 回复人ID
	 */
	@ApiModelProperty(value = "回复人ID")
	@TableField(value = "ANSWER_USER_ID")
    @JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long answerUserId;
	/**
	 * 回复时间
	 */
	@ApiModelProperty(value = "回复时间")
	@TableField(value = "ANSWER_DATE")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date answerDate;
	/**
	 * 是否公开发表
	 */
	@ApiModelProperty(value = "是否公开发表")
	@TableField(value = "IS_PUBLISH")
	private String isPublish;

	/**
	 * id, taskId, questionUserId and answerUserId are written to JSON as strings by
	 * ToStringSerializer, so 1234567890123456789 goes out as "1234567890123456789". This keeps
	 * values above 2^53 exact for JavaScript clients. A null value is passed to
	 * BaseDataNullJsonSerializer instead. The getters return the Long unchanged.
	 */
	public Long getId() {
        return this.id;
    }

    /**
     * taskType is an unchecked String; nothing in this class restricts it to a set of values or
     * ties it to taskId.
     */
    public String getTaskType() {
        return this.taskType;
    }

    public Long getTaskId() {
        return this.taskId;
    }

    public String getQuestionContent() {
        return this.questionContent;
    }

    public Long getQuestionUserId() {
        return this.questionUserId;
    }

    /**
     * questionDate and answerDate are written by Jackson in the yyyy-MM-dd HH:mm:ss pattern, so
     * any milliseconds are dropped on output and lost on a JSON round trip.
     */
    public Date getQuestionDate() {
        return this.questionDate;
    }

    public String getAnswerContent() {
        return this.answerContent;
    }

    public Long getAnswerUserId() {
        return this.answerUserId;
    }

    public Date getAnswerDate() {
        return this.answerDate;
    }

    /**
     * isPublish is a String rather than a boolean, so null means unset and any comparison with a
     * flag value is a string comparison; no values are validated here.
     */
    public String getIsPublish() {
        return this.isPublish;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setTaskType(final String taskType) {
        this.taskType = taskType;
    }

    public void setTaskId(final Long taskId) {
        this.taskId = taskId;
    }

    public void setQuestionContent(final String questionContent) {
        this.questionContent = questionContent;
    }

    public void setQuestionUserId(final Long questionUserId) {
        this.questionUserId = questionUserId;
    }
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setQuestionDate(final Date questionDate) {
        this.questionDate = questionDate;
    }

    public void setAnswerContent(final String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerUserId(final Long answerUserId) {
        this.answerUserId = answerUserId;
    }
    /**
     * Same pattern rule as setQuestionDate: incoming answerDate JSON must be in yyyy-MM-dd
     * HH:mm:ss form.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setAnswerDate(final Date answerDate) {
        this.answerDate = answerDate;
    }

    public void setIsPublish(final String isPublish) {
        this.isPublish = isPublish;
    }

    @Override
    public String toString() {
        // Lists only this class's ten fields, not superclass state. It prints question and answer
        // text in full, so logging an instance writes user-entered content. Dates appear in
        // Date.toString form, not the JSON pattern.
        return "QuestionShare(id=" + this.getId() + ", taskType=" + this.getTaskType() + ", taskId=" + this.getTaskId() + ", questionContent=" + this.getQuestionContent() + ", questionUserId=" + this.getQuestionUserId() + ", questionDate=" + this.getQuestionDate() + ", answerContent=" + this.getAnswerContent() + ", answerUserId=" + this.getAnswerUserId() + ", answerDate=" + this.getAnswerDate() + ", isPublish=" + this.getIsPublish() + ")";
    }

    /**
     * Two instances are equal only when the superclass comparison passes and all ten fields match,
     * with null matching only null. Because answer fields and isPublish are compared, a row read
     * before and after it is answered is unequal even with the same id.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QuestionShare)) return false;
        final QuestionShare other = (QuestionShare) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to reject plain QuestionShare instances; the superclass check runs only after
        // both type checks pass.
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
        final Object this$questionUserId = this.getQuestionUserId();
        final Object other$questionUserId = other.getQuestionUserId();
        if (this$questionUserId == null ? other$questionUserId != null : !this$questionUserId.equals(other$questionUserId))
            return false;
        final Object this$answerUserId = this.getAnswerUserId();
        final Object other$answerUserId = other.getAnswerUserId();
        if (this$answerUserId == null ? other$answerUserId != null : !this$answerUserId.equals(other$answerUserId))
            return false;
        final Object this$taskType = this.getTaskType();
        final Object other$taskType = other.getTaskType();
        if (this$taskType == null ? other$taskType != null : !this$taskType.equals(other$taskType)) return false;
        final Object this$questionContent = this.getQuestionContent();
        final Object other$questionContent = other.getQuestionContent();
        if (this$questionContent == null ? other$questionContent != null : !this$questionContent.equals(other$questionContent))
            return false;
        final Object this$questionDate = this.getQuestionDate();
        final Object other$questionDate = other.getQuestionDate();
        if (this$questionDate == null ? other$questionDate != null : !this$questionDate.equals(other$questionDate))
            return false;
        final Object this$answerContent = this.getAnswerContent();
        final Object other$answerContent = other.getAnswerContent();
        if (this$answerContent == null ? other$answerContent != null : !this$answerContent.equals(other$answerContent))
            return false;
        final Object this$answerDate = this.getAnswerDate();
        final Object other$answerDate = other.getAnswerDate();
        if (this$answerDate == null ? other$answerDate != null : !this$answerDate.equals(other$answerDate))
            return false;
        final Object this$isPublish = this.getIsPublish();
        final Object other$isPublish = other.getIsPublish();
        if (this$isPublish == null ? other$isPublish != null : !this$isPublish.equals(other$isPublish)) return false;
        return true;
    }

    /**
     * A subclass that adds compared fields needs to override this to accept only its own type,
     * otherwise equals can become asymmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof QuestionShare;
    }

    /**
     * Starts from the superclass hash and, for each field in the order equals checks them,
     * multiplies by 59 and adds the field's hash, or 43 for null; int overflow wraps silently. For
     * example, a superclass hash of 1 with a null id gives 1*59+43 = 102, and a null taskId then
     * gives 102*59+43 = 6061. Every field is mutable and hashed, so changing one while the
     * instance is in a HashSet or is a HashMap key makes it unfindable.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $questionUserId = this.getQuestionUserId();
        result = result * PRIME + ($questionUserId == null ? 43 : $questionUserId.hashCode());
        final Object $answerUserId = this.getAnswerUserId();
        result = result * PRIME + ($answerUserId == null ? 43 : $answerUserId.hashCode());
        final Object $taskType = this.getTaskType();
        result = result * PRIME + ($taskType == null ? 43 : $taskType.hashCode());
        final Object $questionContent = this.getQuestionContent();
        result = result * PRIME + ($questionContent == null ? 43 : $questionContent.hashCode());
        final Object $questionDate = this.getQuestionDate();
        result = result * PRIME + ($questionDate == null ? 43 : $questionDate.hashCode());
        final Object $answerContent = this.getAnswerContent();
        result = result * PRIME + ($answerContent == null ? 43 : $answerContent.hashCode());
        final Object $answerDate = this.getAnswerDate();
        result = result * PRIME + ($answerDate == null ? 43 : $answerDate.hashCode());
        final Object $isPublish = this.getIsPublish();
        result = result * PRIME + ($isPublish == null ? 43 : $isPublish.hashCode());
        return result;
    }
}
