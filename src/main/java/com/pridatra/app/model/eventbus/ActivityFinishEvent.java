package com.pridatra.app.model.eventbus;

/**
 * 支付完成页关闭时发出, 通知前面的页面结束
 */
public class ActivityFinishEvent {
}
