package com.pridatra.app.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.server.Server;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device does around the app in tests and in RunApp: start an activity from an intent,
 * let time pass on the main looper while background work finishes, and answer permission
 * requests with "allow".
 */
public final class Host {

    private static ShadowActivity.PermissionsRequest answered;
    /** the screens open started, for closeAll */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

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

    /**
     * Starts stubs/server in this process and points the app at it.
     */
    public static Server useServer() {
        Server server = Server.start(0);
        CacheManager2.getInstance().put("curr_server_ip", "127.0.0.1:" + server.port() + "/app");
        return server;
    }

    public static void allowLocation() {
        shadowOf(context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the app's main screen, with the location allowed, as open does. */
    public static Activity openMain() throws Exception {
        allowLocation();
        return open(new Intent(context(), MainActivity.class));
    }

    /** A gallery app answers ACTION_PICK. */
    public static void addGallery() throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(gallery, pick);
    }

    /**
     * Logs the user in through the server and, when it accepts, keeps the login as the login screen
     * does; gives the server's answer code. The activity, if any, settles meanwhile.
     */
    public static int logIn(Activity activity, String phone, String password) throws Exception {
        final NetworkResult[] login = new NetworkResult[1];
        HttpRequestManager.getInstance().login("test", phone, password, 1, new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                login[0] = result;
            }
        });
        if (activity != null) {
            settle(activity, 500);
        }
        for (int i = 0; i < 100 && login[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        if (login[0].getCode() == 0) {
            FragmentBase.loginUser = login[0].getObject(LoginUser.class);
            FragmentBase.loginUser.getUser().setPwd(password);
            FragmentBase.saveLoginUser();
            FragmentBase.initOssCredentials();
        }
        return login[0].getCode();
    }

    /** One request of the old HTTP layer, sent with the callback given. */
    public interface Request {
        void send(HttpRequestManager.HttpCallback callback);
    }

    /** Sends the request and lets the activity settle; gives the answer. */
    public static NetworkResult call(Activity activity, Request request) throws Exception {
        final NetworkResult[] answer = new NetworkResult[1];
        request.send(new HttpRequestManager.HttpCallback() {
            @Override
            public void onHttpResult(int requestCode, NetworkResult result) {
                answer[0] = result;
            }
        });
        settle(activity, 500);
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** The intent the app opens a screen of fragments with: the activity and its first fragment. */
    public static Intent intent(Class<? extends Activity> type, Constants.FRAGMENT_IDS fragmentID) {
        return new Intent(context(), type).putExtra("beingOpenedFragmentID", fragmentID);
    }

    /** Starts the activity as start does and keeps it for closeAll. */
    public static Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = start(intent);
        started.add(controller);
        return controller.get();
    }

    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not opened");
    }

    /**
     * Pauses, stops and destroys what open started: destroyed screens leave EventBus, so none of
     * them gets the next test's events.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        started.clear();
    }

    /** After a test: closes what open started, stops the server and forgets the login. */
    public static void stop(Server server) {
        closeAll();
        server.stop();
        FragmentBase.loginUser = null;
    }

    /** The intent the activity just started, checked to be for the type. */
    public static Intent nextStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lays the list out 480 wide and that high; gives the row at the position. */
    public static View row(RecyclerView list, int position, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list's refresh view up past its trigger, as a finger does. */
    public static void pullUp(View list) {
        View refresh = list;
        while (!(refresh instanceof XRefreshView)) {
            refresh = (View) refresh.getParent();
        }
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 20, 0));
    }

    /** The stream's text (UTF-8); closes it. */
    public static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /**
     * The links of the page the WebView loaded, as the page has them. Robolectric runs no pages, so
     * tests fetch it themselves.
     */
    public static List<String> links(WebView web) throws Exception {
        List<String> links = new ArrayList<>();
        Matcher matcher = Pattern.compile("href=\"([^\"]*)\"").matcher(get(shadowOf(web).getLastLoadedUrl()));
        while (matcher.find()) {
            links.add(matcher.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return links;
    }

    /** A tap on the page's link: the app's WebViewClient takes it. */
    public static void tapLink(WebView web, String link) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
    }

    /** The server's state: its Store's field of that name. */
    @SuppressWarnings("unchecked")
    public static <T> T state(Server server, String name) throws Exception {
        Field storeField = Server.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field field = store.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(store);
    }

    /** The order as the server stores it. */
    public static JSONObject storedOrder(Server server, long dmId) throws Exception {
        JSONArray orders = state(server, "orders");
        for (int i = 0; i < orders.size(); i++) {
            if (orders.getJSONObject(i).getLongValue("dmId") == dmId) {
                return orders.getJSONObject(i);
            }
        }
        throw new AssertionError("no stored order " + dmId);
    }

    /** The latest shown dialog that has a view of the id. */
    public static Dialog shownDialogWith(int id) {
        Dialog found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(id) != null) {
                found = shown;
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Types the pay password into the payment screen's dialog, picks the reward purse and confirms.
     */
    public static void payInDialog(Activity payment, String password) throws Exception {
        Dialog dialog = shownDialogWith(R.id.password);
        dialog.findViewById(R.id.profitRadioButton).performClick();
        // lets ButterKnife's click gate open again for the confirm button
        settle(payment, 100);
        ViewGroup grid = dialog.findViewById(R.id.password);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof EditText) {
                ((EditText) grid.getChildAt(i)).setText(password);
            }
        }
        dialog.findViewById(R.id.btnPositive).performClick();
        settle(payment, 800);
    }

    /** The activity's first shown fragment of the type. */
    public static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The first view under root of the type. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view under root that shows the text. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
