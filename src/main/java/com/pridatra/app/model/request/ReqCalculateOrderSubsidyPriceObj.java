/*
 * Immutable request for an order's subsidy price; with no setters, the constructor chosen fixes
 * the parameters.
 */
package com.pridatra.app.model.request;

/**
 * 只带 orderId 时表示不使用补贴规则
 */
public class ReqCalculateOrderSubsidyPriceObj extends ReqObj {

    private String orderId;
    private String constantKey;
    private String discountPercent;
    private String deductionPrice;

    /**
     * Leaves the other three fields null.
     */
    public ReqCalculateOrderSubsidyPriceObj(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets all four values; discountPercent and deductionPrice are strings and are not parsed or
     * range-checked here.
     */
    public ReqCalculateOrderSubsidyPriceObj(String orderId, String constantKey, String discountPercent,
                                            String deductionPrice) {
        this.orderId = orderId;
        this.constantKey = constantKey;
        this.discountPercent = discountPercent;
        this.deductionPrice = deductionPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getConstantKey() {
        return constantKey;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getDeductionPrice() {
        return deductionPrice;
    }
}
