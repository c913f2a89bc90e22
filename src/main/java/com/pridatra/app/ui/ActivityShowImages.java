/*
 * Hosts one fragment in activityShowImageContainer, chosen by the FRAGMENT_IDS value passed under
 * "beingOpenedFragmentID".
 */
package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

public class ActivityShowImages extends ActivityBase {


    public static final String EXTRA_POSITION_TO_SHOW = "positionToShow";
    public static final String EXTRA_IMAGE_URLS = "imageUrls";
    public static final String EXTRA_IMAGE_ARRAY_URLS = "imageArrayUrls";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_show_images);
        Constants.FRAGMENT_IDS fragmentID = (Constants.FRAGMENT_IDS) getIntent().getSerializableExtra("beingOpenedFragmentID");
        FragmentBase fragment;
        // When the extra is absent, SHOW_IMAGES is used.
        if (fragmentID == null) {
            fragmentID = Constants.FRAGMENT_IDS.SHOW_IMAGES;
        }
        fragment = createFragment(fragmentID);
        showFragment(fragment, R.id.activityShowImageContainer, false, false);
    }
}
