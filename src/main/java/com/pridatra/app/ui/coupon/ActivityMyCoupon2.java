/*
 * Declares an activity that keeps ActivityBase's behavior without adding anything.
 */
package com.pridatra.app.ui.coupon;

import com.pridatra.app.ui.ActivityBase;

public class ActivityMyCoupon2 extends ActivityBase {
}
