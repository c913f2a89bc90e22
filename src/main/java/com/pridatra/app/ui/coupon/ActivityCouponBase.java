package com.pridatra.app.ui.coupon;

import android.os.Bundle;

import com.pridatra.app.ui.ActivityBase;

/**
 * Base for coupon screens that turns off swipe-back navigation for every subclass.
 */
public class ActivityCouponBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so it takes effect over the base class setup.
        setSwipeBackEnabled(false);
    }
}
