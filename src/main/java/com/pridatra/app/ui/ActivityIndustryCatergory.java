/*
 * Hosts one fragment chosen by the intent's "beingOpenedFragmentID" extra, falling back to
 * INDUSTRY_CATERGORY when that extra is absent, and adds it to the activity's container through
 * the base class's createFragment and addFragment.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

public class ActivityIndustryCatergory extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_industry_catergory);
        Intent intent = getIntent();
        // The cast throws ClassCastException if the extra holds some other Serializable type.
        Constants.FRAGMENT_IDS beingOpenedFragmentID = (Constants.FRAGMENT_IDS) intent.getSerializableExtra("beingOpenedFragmentID");
        if (beingOpenedFragmentID == null) beingOpenedFragmentID = Constants.FRAGMENT_IDS.INDUSTRY_CATERGORY;
        addFragment(createFragment(beingOpenedFragmentID), R.id.activityIndustryCatergoryContainer, false, false);
    }
}
