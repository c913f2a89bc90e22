/*
 * Hosts the fragment named by the "beingOpenedFragmentID" extra, defaulting to PERSON_DEAL_DETAIL.
 * It forwards activity results to a FragmentPaymentMode registered under its simple class name.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

public class ActivityPaymentDetail extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_payment_detail);

        Constants.FRAGMENT_IDS currentFragmentID = (Constants.FRAGMENT_IDS) getIntent().getSerializableExtra("beingOpenedFragmentID");
        if (currentFragmentID == null) currentFragmentID = Constants.FRAGMENT_IDS.PERSON_DEAL_DETAIL;
        addFragment(createFragment(currentFragmentID), R.id.activityPaymentContainer, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment found by this tag; if none is attached, they are
        // ignored.
        FragmentPaymentMode fragmentPaymentMode = (FragmentPaymentMode) getSupportFragmentManager().findFragmentByTag(FragmentPaymentMode.class.getSimpleName());
        if (fragmentPaymentMode != null) {
            fragmentPaymentMode.onActivityResult(requestCode, resultCode, data);
        }
    }
}
