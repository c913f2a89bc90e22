/*
 * Request carrying only orderApplyId as a string, null until set.
 */
package com.pridatra.app.model.request;

public class ReqHTRefundObj extends ReqObj {

    private String orderApplyId;

    public String getOrderApplyId() {
        return orderApplyId;
    }

    public void setOrderApplyId(String orderApplyId) {
        this.orderApplyId = orderApplyId;
    }
}
