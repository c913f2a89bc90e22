/*
 * Wraps the list of discount rules for an order. Each RuleBean carries an id, a key, the amount it
 * deducts and a flag that is only set locally.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 超市订单可用的优惠规则 (headOrder/order/calculationOrderPrice)
 */
public class CouponSMBean implements Serializable {

    /**
     * null until setRule is called.
     */
    private List<RuleBean> rule;

    public List<RuleBean> getRule() {
        return rule;
    }

    public void setRule(List<RuleBean> rule) {
        this.rule = rule;
    }

    /**
     * 一条优惠: 抵扣金额, 选中后以 constantKey 重新计算订单价格
     */
    public static class RuleBean implements Serializable {

        private long dmId;
        private String constantKey;
        private double deductionPrice;
        /**
         * Defaults to false. Nothing here keeps only one rule selected at a time, so several rules
         * can be flagged at once.
         */
        private boolean selected;

        public long getDmId() {
            return dmId;
        }

        public void setDmId(long dmId) {
            this.dmId = dmId;
        }

        public String getConstantKey() {
            return constantKey;
        }

        public void setConstantKey(String constantKey) {
            this.constantKey = constantKey;
        }

        public double getDeductionPrice() {
            return deductionPrice;
        }

        public void setDeductionPrice(double deductionPrice) {
            this.deductionPrice = deductionPrice;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
