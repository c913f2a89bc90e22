/*
 * Robolectric tests of MainActivity backed by a local Server. setUp starts the server and opens
 * the main screen, and tearDown stops the server. Each test taps views, lets Host.settle run the
 * pending work, then asserts on adapter counts, toasts and started intents.
 */
package com.pridatra.app.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;
import com.pridatra.app.ui.ActivityCategory;
import com.pridatra.app.ui.ActivityLogin;
import com.pridatra.app.ui.ActivityMyAccount;
import com.pridatra.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen against stubs/server: the home tab's data, its links, the two login-gated tabs
 * and leaving with BACK.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Server server;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Host.useServer();
        main = (MainActivity) Host.openMain();
        // The home tab's list: a banner at 0, categories at 1, a title and a section at 2 and 3,
        // then sellers from 4.
        list = main.findViewById(R.id.RecyclerView);
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /**
     * The list has only views for laid-out positions, so it is scrolled to the position before
     * Host.row reads that row.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        return Host.row(list, position, 800);
    }

    @Test
    public void homeShowsTheServersDataAndPullingUpLoadsTheNextPage() throws Exception {
        // banner, categories, title, section, then the first page of 10 of the 12 sellers
        assertEquals(14, list.getAdapter().getItemCount());
        // Row 1 is itself a RecyclerView, the category strip with four entries.
        assertEquals(4, ((RecyclerView) row(1)).getAdapter().getItemCount());
        ViewPager banners = row(0).findViewById(R.id.ad_viewpager);
        assertEquals(2, banners.getAdapter().getCount());

        // Scrolling to the last row puts the list at its end before the pull-up.
        row(list.getAdapter().getItemCount() - 1);
        Host.pullUp(main.findViewById(R.id.xrefreshview));
        Host.settle(main, 1000);
        // 12 sellers with a page of 10 gave 4 + 10 = 14 rows; the next page adds the last 2,
        // giving 16.
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void aStoreCategoryAndBannerOpenTheirScreens() throws Exception {
        // Position 4 is the first seller row.
        row(4).performClick();
        Host.nextStarted(main, StoreActivity.class);

        ((RecyclerView) row(1)).getChildAt(0).performClick();
        Host.nextStarted(main, ActivityCategory.class);

        ViewPager banners = row(0).findViewById(R.id.ad_viewpager);
        banners.getChildAt(0).performClick();
        // Only checks that the banner starts some activity, whichever class it is.
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theOrdersTabAsksAGuestToLogInAndListsAUsersOrders() throws Exception {
        main.findViewById(R.id.iv_order).performClick();
        Host.settle(main, 500);
        // A guest gets the toast from error message 11 instead of the orders list.
        assertEquals(Constants.errorMessages.get(11), ShadowToast.getTextOfLatestToast());

        Host.logIn(main, "13800000000", "test123456");
        // The test switches to the home tab and back again so the orders tab reloads as the
        // logged-in user.
        main.findViewById(R.id.iv_main).performClick();
        Host.settle(main, 100);
        main.findViewById(R.id.iv_order).performClick();
        View refresh = main.findViewById(R.id.rv_order);
        Host.settle(main, 500);
        assertEquals(1, ((RecyclerView) refresh).getAdapter().getItemCount());
    }

    @Test
    public void theMeTabAsksAGuestToLogInAndShowsAUserWithTheirRows() throws Exception {
        main.findViewById(R.id.iv_me).performClick();
        Host.settle(main, 500);
        // The me tab behaves differently from the orders tab: for a guest it starts the login
        // screen instead of showing a toast.
        Host.nextStarted(main, ActivityLogin.class);

        Host.logIn(main, "13800000000", "test123456");
        main.findViewById(R.id.iv_main).performClick();
        Host.settle(main, 100);
        main.findViewById(R.id.iv_me).performClick();
        Host.settle(main, 500);
        assertEquals("测试用户", ((TextView) main.findViewById(R.id.nicknameView)).getText().toString());
        main.findViewById(R.id.txt_setting).performClick();
        Intent setting = Host.nextStarted(main, ActivityMyAccount.class);
        // The settings row opens the account screen with the SETTING fragment id in its extra.
        assertEquals(Constants.FRAGMENT_IDS.SETTING, setting.getSerializableExtra("beingOpenedFragmentID"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // 1500 ms is within the two-second window, so the second BACK finishes the activity.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
