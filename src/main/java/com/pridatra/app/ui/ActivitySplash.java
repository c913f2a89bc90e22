package com.pridatra.app.ui;

import android.os.Bundle;

import com.pridatra.app.R;

/**
 * All splash behavior is in FragmentSplash. This activity only hosts it.
 */
public class ActivitySplash extends ActivityBase {
    private static final String SHOW_WELCOME_KEY = "showWelcome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_splash);
        showFragment(new FragmentSplash(),R.id.activitySplashContainer,false,true);
    }
}
