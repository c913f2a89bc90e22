/*
 * Holds a set of six string values for a payment call (appid, partnerid, prepayid, nonceStr,
 * timeStamp, sign) as plain serializable data, with no checks on them.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class PayCode implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String nonceStr;
    /**
     * A String, not a number, so the value passes through unchanged with no numeric parsing or
     * loss of leading zeros.
     */
    private String timeStamp;
    /**
     * Held exactly as given; nothing here computes or verifies it against the other five fields.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
