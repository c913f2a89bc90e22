/*
 * Request of four strings: htOrderId, deliverTime, express and expressCode, each null until set.
 * deliverTime is text rather than a number or date, so the caller chooses its format and nothing
 * here parses it.
 */
package com.pridatra.app.model.request;

public class ReqHTApplyRefundObj extends ReqObj {

    private String htOrderId;
    private String deliverTime;
    private String express;
    private String expressCode;

    public String getHtOrderId() {
        return htOrderId;
    }

    public void setHtOrderId(String htOrderId) {
        this.htOrderId = htOrderId;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }
}
