/*
 * Carries one message between layers and out as JSON: recipients, time slot and date, title,
 * content and reminder settings. Lombok generates accessors, equals, hashCode and toString from
 * these fields alone, ignoring the superclass, and Jackson serializes it using the annotations
 * below.
 */
package com.drarara.tutor.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springblade.core.mp.basic.NumNullJsonSerializer;

/**
 * 消息VO视图对象
 *
 */


@Data
@ApiModel(value = "消息VO对象", description = "消息VO对象")
@EqualsAndHashCode(callSuper = false)
public class TutorMessageVO implements Serializable  {
	private static final long serialVersionUID = 1L;

    /**
     * Written as a JSON string so that Long values above 2^53 keep their precision in JavaScript
     * clients; a null id goes to NumNullJsonSerializer instead.
     */
    @ApiModelProperty(value = "ID")
    @JsonSerialize(using= ToStringSerializer.class, nullsUsing = NumNullJsonSerializer.class)
    private Long id;

    @ApiModelProperty(value = "选取时段")
    private String timeSlot;

    @ApiModelProperty(value = "日期")
    private String date;


    @ApiModelProperty(value = "接收人员类型")
    private String rosterType;

    /**
     * Holds several numbers, unlike the single rosterNo below; nothing in this class keeps the two
     * in sync.
     */
    @ApiModelProperty(value = "需提醒人员学工号 LIST")
    private List<String> stNo;

    @ApiModelProperty(value = "接收人学工号")
    private String rosterNo;

    @ApiModelProperty(value = "消息标题")
    private String title;

    @ApiModelProperty(value = "消息内容")
    private String content;

    @ApiModelProperty(value = "消息提醒方式")
    private String types;
    @ApiModelProperty(value = "移动端地址key")
    private String addrKeyAPP;

    @ApiModelProperty(value = "活动-提醒对象(noRead-未读人员, all-所有人员)")
    private String remindObj;
    @ApiModelProperty(value ="活动-提醒方式")
    private String remindMode;

}
