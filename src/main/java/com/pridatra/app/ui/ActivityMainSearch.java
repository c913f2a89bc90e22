/*
 * Hosts one fragment, chosen by the launching intent's "beingOpenedFragmentID" extra, inside the
 * search layout's container when the activity is created.
 */
package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

public class ActivityMainSearch extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_main_search);

        Constants.FRAGMENT_IDS currentFragmentID = (Constants.FRAGMENT_IDS) getIntent().getSerializableExtra("beingOpenedFragmentID");
        // A launch without that extra gets null here, so it opens the main search screen.
        if (currentFragmentID == null) currentFragmentID = Constants.FRAGMENT_IDS.MAIN_SEARCH;
        addFragment(createFragment(currentFragmentID), R.id.activityMainSearchContainer, false, false);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the inherited behavior.
        super.onBackPressed();
    }
}
