package com.pridatra.app.model.eventbus;

/**
 * 退货物流信息提交成功后发出
 */
public class RefundEvent {
}
