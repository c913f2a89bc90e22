/*
 * Immutable event: both constructors set the payment type, while the status is set only through
 * the two-argument constructor.
 */
package com.pridatra.app.model.eventbus;

/**
 * 支付结果事件. 网银支付 (BOC_PAY) 带支付状态; POS 支付 (POS_PAY) 只表示交易号已核对
 */
public class PayResultEvent {

    public enum PayType {
        BOC_PAY,
        POS_PAY
    }

    public enum PayStatus {
        PAY_SUCCESS,
        PAY_FAIL,
        PAY_BACK
    }

    private PayType payType;
    private PayStatus payStatus;

    /**
     * Leaves payStatus null, so a receiver must check getPayType before reading the status.
     */
    public PayResultEvent(PayType payType) {
        this.payType = payType;
    }

    public PayResultEvent(PayType payType, PayStatus payStatus) {
        this.payType = payType;
        this.payStatus = payStatus;
    }

    public PayType getPayType() {
        return payType;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }
}
