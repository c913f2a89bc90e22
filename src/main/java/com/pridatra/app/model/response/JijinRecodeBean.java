/*
 * Holds one fund application record as the server returns it, with plain getters and setters and
 * no logic. Because it implements Serializable, it can be written with Java serialization, for
 * example into an Intent extra.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

/**
 * 救助基金申请记录 (v1.0/userwallet/queryFundApplyPage).
 * status: 0 待审核 (可取消), 1..3 见 statusName; 核准/驳回/取消时间未发生时为 null 或 0
 */
public class JijinRecodeBean implements Serializable {

    private long dmId;
    private String eventName;
    private String eventContent;
    /**
     * eventImages is one String, not a list, so any splitting into several images is left to the
     * caller.
     */
    private String eventImages;
    /**
     * applyMoney is a double, so sums over several records can carry binary rounding error; format
     * the value before showing it.
     */
    private double applyMoney;
    /**
     * applyTime is a primitive long, so an unset value reads as 0 rather than null, unlike the
     * three Long timestamps below.
     */
    private long applyTime;
    private int status;
    private String statusName;
    /**
     * approveTime, rejectTime and cancelTime are boxed Longs so that a missing value can stay
     * null. Code that unboxes them into a long must check for null first, or the unboxing throws
     * NullPointerException.
     */
    private Long approveTime;
    private Long rejectTime;
    private String rejectMsg;
    private Long cancelTime;
    private String cancelMsg;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventImages() {
        return eventImages;
    }

    public void setEventImages(String eventImages) {
        this.eventImages = eventImages;
    }

    public double getApplyMoney() {
        return applyMoney;
    }

    public void setApplyMoney(double applyMoney) {
        this.applyMoney = applyMoney;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public Long getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Long approveTime) {
        this.approveTime = approveTime;
    }

    public Long getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(Long rejectTime) {
        this.rejectTime = rejectTime;
    }

    public String getRejectMsg() {
        return rejectMsg;
    }

    public void setRejectMsg(String rejectMsg) {
        this.rejectMsg = rejectMsg;
    }

    public Long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(Long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getCancelMsg() {
        return cancelMsg;
    }

    public void setCancelMsg(String cancelMsg) {
        this.cancelMsg = cancelMsg;
    }
}
