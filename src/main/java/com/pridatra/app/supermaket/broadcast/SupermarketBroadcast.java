package com.pridatra.app.supermaket.broadcast;

// 超市模块广播
public class SupermarketBroadcast {

    // 刷新数据
    public static final String ACTION_REFLUSH_DATA = "BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA";

    // 刷新订单数据
    public static final String ACTION_REFLUSH_DATA_ORDER = "BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA_ORDER";

    // 跳转主页
    public static final String ACTION_GO_MAIN = "BROADCAST_ACTION_SUPERMARKET_GO_MAIN";

    // 刷新单个订单
    public static final String ACTION_REFRESH_ONE_ORDER = "BROADCAST_ACTION_SUPERMARKET_REFRESH_ONE_ORDER";

    // 登录成功回调
    public static final String ACTION_LOGIN_SUCCESS_BACK = "BROADCAST_ACTION_LOGIN_SUCCESS_BACK";

    // 手机生成订单成功
    public static final String ACTION_MOBILE_BE_ORDER_SUCCESS = "BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS";
}
