/*
 * Reads the "beingOpenedFragmentID" extra and places the fragment it names in a container inside
 * the old purse layout.
 */
package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

public class ActivityOldPurse extends ActivityBase {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_old_purse);
        Constants.FRAGMENT_IDS currentFragmentID = (Constants.FRAGMENT_IDS) getIntent().getSerializableExtra("beingOpenedFragmentID");
        // The fallback is the account info screen, as in ActivityMyAccount, and the container id
        // below is that activity's id.
        if (currentFragmentID == null) currentFragmentID = Constants.FRAGMENT_IDS.MY_ACCOUNT_INFO;
        addFragment(createFragment(currentFragmentID), R.id.activityMyAccountContainer, false, false);
    }

}
