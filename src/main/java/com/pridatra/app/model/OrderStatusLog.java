/*
 * Holds one entry of an order's status history: a long time value, a title and a note, with no
 * logic.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class OrderStatusLog implements Serializable {

    /**
     * A long that reads 0 until set; Order's note gives its times in epoch milliseconds.
     */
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
