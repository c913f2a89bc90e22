/*
 * Opens the fragment named by the "beingOpenedFragmentID" extra, or the account-detail fragment
 * when none is given, and shows it in the layout's container.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants.FRAGMENT_IDS;

public class ActivityCategory extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_category);

        Intent intent = getIntent();
        FRAGMENT_IDS beingOpenedFragmentID = (FRAGMENT_IDS) intent.getSerializableExtra("beingOpenedFragmentID");
        if (beingOpenedFragmentID == null) {
            beingOpenedFragmentID = FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL;
        }
        Fragment fragment = createFragment(beingOpenedFragmentID);
        // The container id is the one ActivityDaDongmen also uses, so activity_category must
        // contain a view with that id.
        showFragment(fragment, R.id.activityDaDongmenContainer, false, false);
    }
}
