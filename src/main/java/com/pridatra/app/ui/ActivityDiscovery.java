/*
 * Opens the fragment named by the "beingOpenedFragmentID" extra, or the new-friends-dynamic
 * fragment when none is given, and shows it in the discovery container.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants.FRAGMENT_IDS;

public class ActivityDiscovery extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_discovery);

        Intent intent = getIntent();
        // The extra must be a FRAGMENT_IDS value; a missing extra yields null and selects the
        // default below.
        FRAGMENT_IDS beingOpenedFragmentID = (FRAGMENT_IDS) intent.getSerializableExtra("beingOpenedFragmentID");

        if (beingOpenedFragmentID == null) {
            beingOpenedFragmentID = FRAGMENT_IDS.FRIENDS_DYNAMIC_NEW;
        }
        Fragment fragment = createFragment(beingOpenedFragmentID);
        showFragment(fragment, R.id.activityDiscoveryContainer, false, false);
    }
}
