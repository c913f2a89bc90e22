package com.pridatra.app.ui.coupon;

import android.os.Bundle;

import com.pridatra.app.ui.ActivityBase;

/**
 * Base for coupon screens. The screens have no swipe-back navigation to turn off.
 */
public class ActivityCouponBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
