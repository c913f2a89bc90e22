/*
 * One coin log entry: an int type, an amount, a reference string, a message, a time and a month
 * label, each with a getter and setter.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class Coin implements Serializable {

    private int billType;
    /**
     * A double, unlike the float money in Bill.
     */
    private double gloadNum;
    /**
     * objnum has a lower-case n here, unlike objNum in Bill, so the two classes bind different
     * JSON keys.
     */
    private String objnum;
    private String typeMes;
    private long crtime;
    /**
     * month is text while crtime is a long; nothing here derives one from the other.
     */
    private String month;

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public double getGloadNum() {
        return gloadNum;
    }

    public void setGloadNum(double gloadNum) {
        this.gloadNum = gloadNum;
    }

    public String getObjnum() {
        return objnum;
    }

    public void setObjnum(String objnum) {
        this.objnum = objnum;
    }

    public String getTypeMes() {
        return typeMes;
    }

    public void setTypeMes(String typeMes) {
        this.typeMes = typeMes;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
