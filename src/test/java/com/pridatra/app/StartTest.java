/*
 * Robolectric tests of the launch path. Host turns the launcher intent into an ActivityController,
 * settles time and hands back the next started intent. The first test goes through the welcome
 * pages to the splash and then checks that a second launch skips them. The second test opens the
 * splash, pauses and resumes it, waits 4000 ms and counts how many times MainActivity is started.
 */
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher shows the welcome pages on a first start, then the splash, asks for its permissions and, once they are granted and the
     * delay has passed, starts MainActivity. The next start goes straight to the splash.
     */
    @Test
    public void launcherShowsSplashThenStartsMain() throws Exception {
        // Uses the package's launcher intent, so the test runs whatever activity the app declares
        // as its entry point.
        Intent launch = Host.context().getPackageManager().getLaunchIntentForPackage(Host.context().getPackageName());
        Activity splash = Host.start(launch).get();
        ViewPager pages = splash.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(((ImageView) pages.getChildAt(0).findViewById(R.id.welcomePageView)).getDrawable() instanceof BitmapDrawable);
        View start = splash.findViewById(R.id.nextPageContainer);
        // The start control stays hidden until the last of the three pages, index 2, is current.
        assertEquals(View.GONE, start.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        Host.passWelcome(splash);
        // The same activity now shows the splash instead of the pager.
        assertNull(splash.findViewById(R.id.viewPager));
        assertNotNull(splash.findViewById(R.id.fragment_splash_top_image));
        Intent next = Host.nextStarted(splash, MainActivity.class);

        // A second launch in the same test goes straight to the splash, so the welcome pages
        // having been seen must persist between launches.
        splash = Host.start(launch).get();
        assertNull(splash.findViewById(R.id.viewPager));
        assertNotNull(splash.findViewById(R.id.fragment_splash_top_image));
    }

    /** The permission prompt covers the splash; after "allow" the splash comes back and starts MainActivity once. */
    @Test
    public void allowingThePermissionsStartsMainOnce() throws Exception {
        ActivityController<? extends Activity> controller = Host.start(
                Host.context().getPackageManager().getLaunchIntentForPackage(Host.context().getPackageName()));
        Activity splash = controller.get();
        ((ViewPager) splash.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The click is only possible once page 2 has made the control visible.
        splash.findViewById(R.id.nextPageContainer).performClick();
        Host.settle(splash, 0);
        // The pause and resume are each followed by a settle, so anything the resume schedules has
        // run before the 4000 ms wait.
        controller.pause();
        Host.settle(splash, 0);
        controller.resume();
        Host.settle(splash, 4000);
        int mains = 0;
        // Drains every started intent and counts only those naming MainActivity; intents without a
        // component are skipped.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            mains += next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? 1 : 0;
        }
        // Exactly one start, so resuming must not schedule a second MainActivity.
        assertEquals(1, mains);
    }
}
