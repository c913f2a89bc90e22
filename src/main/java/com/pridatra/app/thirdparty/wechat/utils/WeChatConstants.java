package com.pridatra.app.thirdparty.wechat.utils;

/**
 * 微信支付的共享状态. 支付页在调起支付前写入, WXPayEntryActivity 在收到微信回调时读取.
 */
public class WeChatConstants {

    /** 当前支付所用的微信 appId, 由 WechatPayer 写入 */
    public static String APP_ID_WEIXIN;
    /** 订单 id */
    public static long orderId;
    /** 店铺 id (超市支付) */
    public static long shopId;
    /** 支付类型 (超市支付) */
    public static int payType;
    /** 支付流程类型 */
    public static int payFlowType;
    /** 支付请求 id */
    public static long payRequestId;
    /** 支付流水号, 0 表示没有可查询的支付 */
    public static long paySerialNumber;
    /** 订单流程类型, 2 和 3 支付后查询红包 */
    public static int orderTypeProcess;
}
