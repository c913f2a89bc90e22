package com.pridatra.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.ui.FragmentBase;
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
        server = Server.start(0);
        CacheManager2.getInstance().put("curr_server_ip", "127.0.0.1:" + server.port() + "/app");
        shadowOf(Host.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main = (MainActivity) Host.start(new Intent(Host.context(), MainActivity.class)).get();
        list = main.findViewById(R.id.RecyclerView);
    }

    @After
    public void tearDown() {
        server.stop();
        FragmentBase.loginUser = null;
    }

    private View row(int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /**
     * Logs the seed user in through the server and keeps the login as the login screen does.
     */
    private void logIn() throws Exception {
        final NetworkResult[] login = new NetworkResult[1];
        HttpRequestManager.getInstance().login("test", "13800000000", "test123456", 1, new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                login[0] = result;
            }
        });
        Host.settle(main, 500);
        FragmentBase.loginUser = login[0].getObject(LoginUser.class);
        FragmentBase.loginUser.getUser().setPwd("test123456");
        FragmentBase.saveLoginUser();
    }

    @Test
    public void homeShowsTheServersDataAndPullingUpLoadsTheNextPage() throws Exception {
        // banner, categories, title, section, then the first page of 10 of the 12 sellers
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) row(1)).getAdapter().getItemCount());
        ViewPager banners = row(0).findViewById(R.id.ad_viewpager);
        assertEquals(2, banners.getAdapter().getCount());

        row(list.getAdapter().getItemCount() - 1);
        View refresh = main.findViewById(R.id.xrefreshview);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 20, 0));
        Host.settle(main, 1000);
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void aStoreCategoryAndBannerOpenTheirScreens() throws Exception {
        row(4).performClick();
        assertEquals(StoreActivity.class.getName(), nextStarted());

        ((RecyclerView) row(1)).getChildAt(0).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), category.getComponent().getClassName());

        ViewPager banners = row(0).findViewById(R.id.ad_viewpager);
        banners.getChildAt(0).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theOrdersTabAsksAGuestToLogInAndListsAUsersOrders() throws Exception {
        main.findViewById(R.id.iv_order).performClick();
        Host.settle(main, 500);
        assertEquals(Constants.errorMessages.get(11), ShadowToast.getTextOfLatestToast());

        logIn();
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
        assertEquals(ActivityLogin.class.getName(), nextStarted());

        logIn();
        main.findViewById(R.id.iv_main).performClick();
        Host.settle(main, 100);
        main.findViewById(R.id.iv_me).performClick();
        Host.settle(main, 500);
        assertEquals("测试用户", ((TextView) main.findViewById(R.id.nicknameView)).getText().toString());
        main.findViewById(R.id.txt_setting).performClick();
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMyAccount.class.getName(), setting.getComponent().getClassName());
        assertEquals(Constants.FRAGMENT_IDS.SETTING, setting.getSerializableExtra("beingOpenedFragmentID"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
