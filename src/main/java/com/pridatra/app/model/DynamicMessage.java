/*
 * Wraps one DynamicData with an int id and a long time. The nested data is held by reference, and
 * setData replaces it without a copy.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class DynamicMessage implements Serializable {

    private int msgID;
    private long time;
    private DynamicData data;

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DynamicData getData() {
        return data;
    }

    public void setData(DynamicData data) {
        this.data = data;
    }
}
