package com.pridatra.app.model.eventbus;

/**
 * 返回事件: 登录页退出时发出, 收到的页面关闭或恢复上一个tab
 */
public class BackResult {
}
