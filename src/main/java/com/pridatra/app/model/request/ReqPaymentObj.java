/*
 * Immutable request: all six values are strings fixed by the constructor, with no setters. Amounts
 * such as paymentPrice and deductionPrice are sent as the caller formatted them and are not parsed
 * or compared here.
 */
package com.pridatra.app.model.request;

/**
 * 钱包支付参数: 订单id, 加密后的支付密码, 余额类型, 补贴规则key, 支付金额, 补贴抵扣金额
 */
public class ReqPaymentObj extends ReqObj {

    private String orderId;
    private String pwd;
    private String purseType;
    private String constantKey;
    private String paymentPrice;
    private String deductionPrice;

    /**
     * Arguments are positional strings, so swapping two, e.g. paymentPrice and deductionPrice,
     * still compiles and goes unnoticed here.
     */
    public ReqPaymentObj(String orderId, String pwd, String purseType, String constantKey, String paymentPrice,
                         String deductionPrice) {
        this.orderId = orderId;
        this.pwd = pwd;
        this.purseType = purseType;
        this.constantKey = constantKey;
        this.paymentPrice = paymentPrice;
        this.deductionPrice = deductionPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPurseType() {
        return purseType;
    }

    public String getConstantKey() {
        return constantKey;
    }

    public String getPaymentPrice() {
        return paymentPrice;
    }

    public String getDeductionPrice() {
        return deductionPrice;
    }
}
