package com.pridatra.app.model.eventbus;

/**
 * 订单评价提交成功后发出, 订单列表收到后刷新
 */
public class OrderCommentEvent {
}
