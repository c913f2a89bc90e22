/*
 * Opens the fragment named by the "beingOpenedFragmentID" extra in the search container; unlike
 * the sibling screens, it has no default fragment.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants.FRAGMENT_IDS;
import com.pridatra.app.utils.TipManager;

public class ActivityContactsSearch extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_contacts_search);

        Intent intent = getIntent();
        FRAGMENT_IDS beingOpenedFragmentID = (FRAGMENT_IDS) intent.getSerializableExtra("beingOpenedFragmentID");
        // A missing extra only shows a toast, leaving the screen empty and open.
        if (beingOpenedFragmentID == null) {
            TipManager.getInstance().showToast(this, "页面跳转错误");
        } else {
            Fragment fragment = createFragment(beingOpenedFragmentID);
            showFragment(fragment, R.id.activityContactsSearchContainer, false, false);
        }
    }
}
