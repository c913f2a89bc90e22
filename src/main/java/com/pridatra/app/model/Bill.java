/*
 * One wallet log entry: an int type, an amount, a reference string, a message and two times, each
 * with a getter and setter.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class Bill implements Serializable {

    private int billType;
    /**
     * A float, so values such as 0.1 are held inexactly, and sums over many bills can drift in
     * their last digits.
     */
    private float money;
    private String objNum;
    private String typeMes;
    /**
     * crtime and unfreezeTime are longs with no unit set here, and an absent value reads as 0.
     */
    private long crtime;
    private long unfreezeTime;

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getObjNum() {
        return objNum;
    }

    public void setObjNum(String objNum) {
        this.objNum = objNum;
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

    public long getUnfreezeTime() {
        return unfreezeTime;
    }

    public void setUnfreezeTime(long unfreezeTime) {
        this.unfreezeTime = unfreezeTime;
    }
}
