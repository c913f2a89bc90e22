package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.utils.AppVersionUtils;
import com.pridatra.app.utils.PreferenceUtils;

/**
 * All splash behavior is in FragmentSplash. This activity only hosts it, after FragmentWelcome on a
 * version's first start (FragmentSplash marks that start done in the same "showWelcome" file).
 */
public class ActivitySplash extends ActivityBase {
    private static final String SHOW_WELCOME_KEY = "showWelcome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_splash);
        boolean showWelcome = PreferenceUtils.getBoolean(SHOW_WELCOME_KEY, "V" + AppVersionUtils.getVersionName(), true);
        showFragment(showWelcome ? new FragmentWelcome() : new FragmentSplash(),R.id.activitySplashContainer,false,true);
    }
}
