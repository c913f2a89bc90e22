/*
 * Hosts the order screen named by the "beingOpenedFragmentID" extra inside the order layout's
 * container, and opens the personal order list when the extra is absent.
 */
package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

public class ActivityOrder extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order);

        Constants.FRAGMENT_IDS currentFragmentID = (Constants.FRAGMENT_IDS) getIntent().getSerializableExtra("beingOpenedFragmentID");
        if (currentFragmentID == null) currentFragmentID = Constants.FRAGMENT_IDS.PERSON_ORDER_LIST;//默认是个人用户
        addFragment(createFragment(currentFragmentID), R.id.activityOrderContainer, false, false);
    }
}
