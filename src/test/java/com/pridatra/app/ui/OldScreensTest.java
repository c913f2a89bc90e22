package com.pridatra.app.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's older screens that the running app opens: the welcome pages (FragmentWelcome)
 * that the launcher shows before the splash on a version's first start.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    private ActivitySplash startApp() throws Exception {
        return (ActivitySplash) Host.start(new Intent(Host.context(), ActivitySplash.class)).get();
    }

    @Test
    public void welcomePagesComeOnceBeforeTheSplash() throws Exception {
        ActivitySplash splash = startApp();
        ViewPager pages = splash.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        ImageView first = pages.getChildAt(0).findViewById(R.id.welcomePageView);
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        View start = splash.findViewById(R.id.nextPageContainer);
        assertEquals(View.GONE, start.getVisibility());

        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Host.settle(splash, 4000);
        assertNull(splash.findViewById(R.id.viewPager));
        assertNotNull(splash.findViewById(R.id.fragment_splash_top_image));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        splash = startApp();
        assertNull(splash.findViewById(R.id.viewPager));
        assertNotNull(splash.findViewById(R.id.fragment_splash_top_image));
    }
}
