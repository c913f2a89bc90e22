/*
 * Serializable holder for one status entry. time is a primitive long, so a missing value reads as
 * 0.
 */
package com.pridatra.app.crosslineshopping.bean.model;

import java.io.Serializable;

/**
 * 海淘订单状态记录的一条 (v1.0/htOrder/getOrderstatusList): 标题, 说明和发生时间 (毫秒).
 */
public class OrderStatus implements Serializable {

    private String title;
    private String note;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
