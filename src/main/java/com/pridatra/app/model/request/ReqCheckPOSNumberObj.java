/*
 * Request carrying an order id and a check number, both strings that are null until set and sent
 * unchecked.
 */
package com.pridatra.app.model.request;

public class ReqCheckPOSNumberObj extends ReqObj {

    private String orderId;
    private String checkNum;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }
}
