/*
 * Serializable summary of one entry: a time string, an int count and a float money value, all set
 * through plain setters.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class WalletLogDay implements Serializable {

    private String time;
    private int count;
    /**
     * A float keeps about seven significant digits, e.g. 123456.78f is stored as 123456.78125.
     */
    private float money;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
