/*
 * Carries one notification to the client: the stored notification fields it inherits, plus
 * view-only extras such as a quick-search key, publish state, read and total counts, progress
 * text, the current reader's read flag, the notified user's id, and the chosen condition and
 * college names. Every extra except the user id is plain text, so nothing in this class counts or
 * computes. Equality and hash include the inherited fields as well as these.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.drarara.basedata.config.BaseDataNullJsonSerializer;
import com.drarara.tutor.entity.Notification;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 通知表 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "NotificationVO对象", description = "辅导小筑-通知表")
public class NotificationVO extends Notification {
	/**
	 * Fixed serialization version id; if instances are Java-serialized, changing it stops earlier
	 * serialized copies from loading.
	 */
	private static final long serialVersionUID = 1L;

	/**快捷查询关键字*/
	@ApiModelProperty(value = "快捷查询关键字")
	private String queryKey;
	/**发布状态*/
	@ApiModelProperty(value = "发布状态")
	private String publishStatus;
	/**已读人数*/
	@ApiModelProperty(value = "已读人数")
	private  String readNum;
	/**总人数*/
	@ApiModelProperty(value = "总人数")
	private  String notifyCount;
	/**通知进度*/
	@ApiModelProperty(value = "通知进度")
	private  String notifyRadio;
	/**学生或教师已读人数*/
	@ApiModelProperty(value = "学生或教师已读人数")
	private  String stuOrTeaReadNum;
	/**学生或教师总通知人数*/
	@ApiModelProperty(value = "学生或教师总通知人数")
	private  String stuOrTeaNotifyCount;
	/**学生或教师总通知进度*/
	@ApiModelProperty(value = "学生或教师总通知进度")
	private  String stuOrTeaNotityRadio;
	/**是否已读*/
	@ApiModelProperty(value = "是否已读")
	private  String isRead;
	/**被通知人员Id*/
	@ApiModelProperty(value = "被通知人员Id")
	@JsonSerialize(using = ToStringSerializer.class, nullsUsing = BaseDataNullJsonSerializer.class)
	private Long notificationUserId;

	/**选择条件名称*/
	@ApiModelProperty(value = "选择条件名称")
	private  String conditionName;

	/**选择学院名称*/
	@ApiModelProperty(value = "选择学院名称")
	private  String deptNames;

	public String getQueryKey() {
		return this.queryKey;
	}

	public String getPublishStatus() {
		return this.publishStatus;
	}

	public String getReadNum() {
		return this.readNum;
	}

	public String getNotifyCount() {
		return this.notifyCount;
	}

	/**
	 * Progress is held as ready-made text that the caller supplies; nothing here derives it from
	 * readNum and notifyCount.
	 */
	public String getNotifyRadio() {
		return this.notifyRadio;
	}

	public String getStuOrTeaReadNum() {
		return this.stuOrTeaReadNum;
	}

	public String getStuOrTeaNotifyCount() {
		return this.stuOrTeaNotifyCount;
	}

	/**
	 * Jackson takes the JSON key from this getter's name, so the key is exactly
	 * "stuOrTeaNotityRadio", and renaming the method changes what clients receive.
	 */
	public String getStuOrTeaNotityRadio() {
		return this.stuOrTeaNotityRadio;
	}

	public String getIsRead() {
		return this.isRead;
	}

	/**
	 * The field's annotation writes the id as a JSON string via toString, which keeps ids above
	 * 2^53 exact in JavaScript clients; a null id goes to BaseDataNullJsonSerializer instead.
	 */
	public Long getNotificationUserId() {
		return this.notificationUserId;
	}

	public String getConditionName() {
		return this.conditionName;
	}

	public String getDeptNames() {
		return this.deptNames;
	}

	public void setQueryKey(final String queryKey) {
		this.queryKey = queryKey;
	}

	public void setPublishStatus(final String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public void setReadNum(final String readNum) {
		this.readNum = readNum;
	}

	public void setNotifyCount(final String notifyCount) {
		this.notifyCount = notifyCount;
	}

	public void setNotifyRadio(final String notifyRadio) {
		this.notifyRadio = notifyRadio;
	}

	public void setStuOrTeaReadNum(final String stuOrTeaReadNum) {
		this.stuOrTeaReadNum = stuOrTeaReadNum;
	}

	public void setStuOrTeaNotifyCount(final String stuOrTeaNotifyCount) {
		this.stuOrTeaNotifyCount = stuOrTeaNotifyCount;
	}

	public void setStuOrTeaNotityRadio(final String stuOrTeaNotityRadio) {
		this.stuOrTeaNotityRadio = stuOrTeaNotityRadio;
	}

	public void setIsRead(final String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Takes the raw numeric id; the conversion to a string happens only at serialization time.
	 */
	public void setNotificationUserId(final Long notificationUserId) {
		this.notificationUserId = notificationUserId;
	}

	public void setConditionName(final String conditionName) {
		this.conditionName = conditionName;
	}

	public void setDeptNames(final String deptNames) {
		this.deptNames = deptNames;
	}
}
