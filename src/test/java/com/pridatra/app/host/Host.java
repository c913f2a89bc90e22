package com.pridatra.app.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.pridatra.app.R;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device does around the app in tests and in RunApp: start an activity from an intent,
 * let time pass on the main looper while background work finishes, and answer permission
 * requests with "allow".
 */
public final class Host {

    private static ShadowActivity.PermissionsRequest answered;

    private Host() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // A new process starts with ButterKnife's click gate open. Robolectric keeps library statics
        // between tests, and the gate's reopening is posted to the looper that the last test left.
        Field clickGate = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clickGate.setAccessible(true);
        clickGate.setBoolean(null, true);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle(controller.get(), 4000);
        return controller;
    }

    /**
     * Runs the main looper for the given time in steps, granting each permission request that
     * comes up, and waiting for work on other threads to post back.
     */
    public static void settle(Activity activity, long millis) throws Exception {
        for (long passed = 0; passed <= millis; passed += 100) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(context()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * On a version's first start the splash shows the welcome pages first: swipe to the last one
     * and tap its button, as a user would. Does nothing when they are not shown.
     */
    public static void passWelcome(Activity splash) throws Exception {
        ViewPager pages = (ViewPager) splash.findViewById(R.id.viewPager);
        if (pages != null) {
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            splash.findViewById(R.id.nextPageContainer).performClick();
            settle(splash, 4000);
        }
    }
}
