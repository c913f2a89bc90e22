package com.pridatra.app.ui.coupon;

/**
 * Values are matched by ordinal against server integers, so reordering breaks the type mapping.
 */
public enum CouponType {
    COUPON, // 优惠劵
    FREE,   // 霸王券
    DISCOUNT, // 折扣券
    GIFT    // 礼品券
}
