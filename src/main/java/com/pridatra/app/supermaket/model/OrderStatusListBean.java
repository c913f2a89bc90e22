/*
 * One timestamped entry of an order's history with a title and a note, set through setters. time
 * is a long that stays 0 if never set.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;

/**
 * 订单的一条操作记录 (headOrder/order/getOrderOperationList)
 */
public class OrderStatusListBean implements Serializable {

    private long time;
    private String title;
    private String note;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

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
}
