package com.pridatra.app.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): Robolectric stands in for the device. It starts the
 * manifest's launcher activity, passes the welcome pages of a first start and answers permission
 * requests with "allow" as a user would, runs the main looper, follows each activity the app
 * starts, and for every screen prints its texts
 * and writes target/screens/N-Activity.png. The app's own classes do everything else.
 * -Dscreens=N limits how many screens it follows (default 3). -Dserver=IP:PORT/PROJECT runs the debug
 * build and types that address into the splash's server panel, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Intent launch = Host.context().getPackageManager()
                .getLaunchIntentForPackage(Host.context().getPackageName());
        int screens = Integer.getInteger("screens", 3);
        String server = System.getProperty("server", "");
        Constants.isDebugBuild = !server.isEmpty();
        for (int i = 1; i <= screens && launch != null; i++) {
            ActivityController<? extends Activity> controller = Host.start(launch);
            Activity activity = controller.get();
            if (i == 1) {
                Host.passWelcome(activity);
            }
            if (i == 1 && Constants.isDebugBuild) {
                typeServerAddress(activity, server);
            }
            System.out.println("== screen " + i + ": " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            write(activity, i);
            launch = shadowOf(activity).getNextStartedActivity();
            // Permission requests are answered by Host.settle, not followed as screens.
            while (launch != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(launch.getAction())) {
                launch = shadowOf(activity).getNextStartedActivity();
            }
            if (launch != null && launch.getComponent() == null) {
                System.out.println("== the app starts outside itself: " + launch);
                break;
            }
        }
    }

    private static void typeServerAddress(Activity splash, String server) throws Exception {
        String[] hostAndProject = server.split("/", 2);
        String[] ipAndPort = hostAndProject[0].split(":", 2);
        splash.findViewById(R.id.inputInputAddrTextView).performClick();
        Host.settle(splash, 0);
        ((EditText) splash.findViewById(R.id.editServerIpEditText)).setText(ipAndPort[0]);
        ((EditText) splash.findViewById(R.id.editServerPortEditText)).setText(ipAndPort.length > 1 ? ipAndPort[1] : "");
        ((EditText) splash.findViewById(R.id.editProjectNameEditText)).setText(hostAndProject.length > 1 ? hostAndProject[1] : "");
        System.out.println("== typed into the server panel: " + server);
        print(splash.getWindow().getDecorView(), "  ");
        splash.findViewById(R.id.addIpBtn).performClick();
        Host.settle(splash, 4000);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void write(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + index + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + file + "]");
    }
}
