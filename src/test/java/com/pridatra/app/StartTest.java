package com.pridatra.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher shows the welcome pages on a first start, then the splash, asks for its permissions and, once they are granted and the
     * delay has passed, starts MainActivity. The next start goes straight to the splash.
     */
    @Test
    public void launcherShowsSplashThenStartsMain() throws Exception {
        Intent launch = Host.context().getPackageManager().getLaunchIntentForPackage(Host.context().getPackageName());
        Activity splash = Host.start(launch).get();
        ViewPager pages = splash.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(((ImageView) pages.getChildAt(0).findViewById(R.id.welcomePageView)).getDrawable() instanceof BitmapDrawable);
        View start = splash.findViewById(R.id.nextPageContainer);
        assertEquals(View.GONE, start.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        Host.passWelcome(splash);
        assertNull(splash.findViewById(R.id.viewPager));
        assertNotNull(splash.findViewById(R.id.fragment_splash_top_image));
        Intent next = Host.nextStarted(splash, MainActivity.class);

        splash = Host.start(launch).get();
        assertNull(splash.findViewById(R.id.viewPager));
        assertNotNull(splash.findViewById(R.id.fragment_splash_top_image));
    }
}
