/*
 * Declares a coupon screen that inherits ActivityCouponBase's behavior unchanged.
 */
package com.pridatra.app.ui.coupon;

public class ActivityPersonalCouponDetail extends ActivityCouponBase {
}
