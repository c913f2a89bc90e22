/*
 * Six String values kept exactly as set, with plain accessors and no checks. NOTIFYURL keeps its
 * upper-case spelling in the field and its accessors, so renaming any of them changes the property
 * name that bean-based mapping sees.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

/**
 * 平安网银支付参数
 */
public class ResPayParamsObj implements Serializable {

    private String orig;
    private String sign;
    /**
     * returnurl and payInUrl are addresses held as text, and nothing here checks their form.
     */
    private String returnurl;
    private String NOTIFYURL;
    private String userRemoteIP;
    private String payInUrl;

    public String getOrig() {
        return orig;
    }

    public void setOrig(String orig) {
        this.orig = orig;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getReturnurl() {
        return returnurl;
    }

    public void setReturnurl(String returnurl) {
        this.returnurl = returnurl;
    }

    public String getNOTIFYURL() {
        return NOTIFYURL;
    }

    public void setNOTIFYURL(String NOTIFYURL) {
        this.NOTIFYURL = NOTIFYURL;
    }

    public String getUserRemoteIP() {
        return userRemoteIP;
    }

    public void setUserRemoteIP(String userRemoteIP) {
        this.userRemoteIP = userRemoteIP;
    }

    public String getPayInUrl() {
        return payInUrl;
    }

    public void setPayInUrl(String payInUrl) {
        this.payInUrl = payInUrl;
    }
}
