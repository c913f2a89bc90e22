package com.pridatra.app;

import android.app.Activity;
import android.content.Intent;

import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher shows the welcome pages on a first start, then the splash, asks for its permissions and, once they are granted and the
     * delay has passed, starts MainActivity.
     */
    @Test
    public void launcherShowsSplashThenStartsMain() throws Exception {
        Intent launch = Host.context().getPackageManager().getLaunchIntentForPackage(Host.context().getPackageName());
        Activity splash = Host.start(launch).get();
        Host.passWelcome(splash);
        assertNotNull(splash.findViewById(R.id.fragment_splash_top_image));
        Intent next = Host.nextStarted(splash, MainActivity.class);
    }
}
