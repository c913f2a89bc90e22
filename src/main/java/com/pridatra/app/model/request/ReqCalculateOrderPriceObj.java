/*
 * Immutable request: both ids are set only by the constructor, and neither is validated here.
 */
package com.pridatra.app.model.request;

/**
 * couponId 为所选优惠券id, 不使用优惠券时为 "0"
 */
public class ReqCalculateOrderPriceObj extends ReqObj {

    private String orderId;
    private String couponId;

    public ReqCalculateOrderPriceObj(String orderId, String couponId) {
        this.orderId = orderId;
        this.couponId = couponId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCouponId() {
        return couponId;
    }
}
