/*
 * Plain carrier with accessors. rule is stored and returned as the same List reference, so changes
 * made through the getter reach this object.
 */
package com.pridatra.app.model.response;

import com.pridatra.app.model.SubsidyRuleObj;
import java.io.Serializable;
import java.util.List;

/**
 * 订单原价, 实付金额及可选的补贴规则
 */
public class ResCalcOrderCouponPriceObj implements Serializable {

    private double orderPrice;
    private double paymentPrice;
    /**
     * rule stays null until setRule is called, so check it for null before iterating.
     */
    private List<SubsidyRuleObj> rule;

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

    public List<SubsidyRuleObj> getRule() {
        return rule;
    }

    public void setRule(List<SubsidyRuleObj> rule) {
        this.rule = rule;
    }
}
