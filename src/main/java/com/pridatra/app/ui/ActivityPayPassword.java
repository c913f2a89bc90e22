/*
 * Opens the pay password flow by placing a new FragmentPayPasswordSendCode in its layout's
 * container, without reading any extras.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pridatra.app.R;

public class ActivityPayPassword extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pay_password);

        addFragment((Fragment) new FragmentPayPasswordSendCode(), R.id.activityPayPasswordContainer, false, false);
    }
}
