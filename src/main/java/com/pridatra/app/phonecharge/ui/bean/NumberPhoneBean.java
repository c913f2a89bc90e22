/*
 * Serializable holder for a purchasable phone number, with its price, minimum-consumption value,
 * description text and a selection flag. It does not extend BaseBean, so it has no init and is
 * filled only through its setters.
 */
package com.pridatra.app.phonecharge.ui.bean;

import java.io.Serializable;

/**
 * 可选购的手机号码. description 为套餐说明, JSON 格式 {"key":"..#####..","value":"..#####.."}
 */
public class NumberPhoneBean implements Serializable {

    private long dmId;
    /**
     * Stored as a long, so any leading zero in a number cannot be kept.
     */
    private long phoneNumber;
    private int leastConsume;
    private double price;
    private String description;
    // 列表中是否选中, 只在本地使用
    private boolean ischecked;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getLeastConsume() {
        return leastConsume;
    }

    public void setLeastConsume(int leastConsume) {
        this.leastConsume = leastConsume;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
