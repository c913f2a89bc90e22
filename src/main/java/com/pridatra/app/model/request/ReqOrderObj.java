/*
 * Immutable request holding one orderId, set only by the constructor.
 */
package com.pridatra.app.model.request;

public class ReqOrderObj extends ReqObj {

    private String orderId;

    public ReqOrderObj(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
