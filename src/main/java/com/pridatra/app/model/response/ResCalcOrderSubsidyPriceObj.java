/*
 * Result of a subsidy price calculation: orderPrice and paymentPrice as doubles, both 0.0 until
 * set. It has the same two price fields as ResCalcOrderCouponPriceObj but no rule list.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

public class ResCalcOrderSubsidyPriceObj implements Serializable {

    private double orderPrice;
    private double paymentPrice;

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }
}
