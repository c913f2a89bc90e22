/*
 * Singleton wrapping JPush alias registration and local notifications built from push payloads.
 * setAlias registers an alias only in a debug build or when JPush reports a connection; otherwise
 * it sends a report that includes both states. showNotification rebuilds the notification builder
 * and parses a JSON message into a PushMessage. When parsing succeeds, it posts a notification
 * that opens MainActivity.
 */
package com.pridatra.app.thirdparty.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.utils.JsonUtil;
import com.pridatra.app.utils.LogUtils;

import java.util.Random;
import java.util.Set;

/**
 * 推送管理类
 */
public class PushManager {
    private static final String TAG = PushManager.class.getSimpleName();

    private static PushManager instance;

    /**
     * Created on the first call and reused for the rest of the process.
     */
    public static PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    public void setAlias(String alias) {
        LogUtils.debug(TAG, "ConnectionStateJpush:" + JPushInterface.getConnectionState(BuglyApplication.instance));
        LogUtils.debug(TAG, "ConnectionStateCus:" + Constants.isDebugBuild);
        LogUtils.debug(TAG, "Application.instance:" + BuglyApplication.instance);
        // A debug build skips the connection check, so the alias is attempted even while JPush is
        // disconnected.
        if (Constants.isDebugBuild || JPushInterface.getConnectionState(BuglyApplication.instance)) {
            JPushInterface.setAlias(BuglyApplication.instance, alias, new TagAliasCallback() {

                @Override
                public void gotResult(int code, String s, Set<String> set) {
                    LogUtils.debug(TAG, "gotResult===i:" + code);
                    LogUtils.debug(TAG, "gotResult===s:" + s);
                    LogUtils.debug(TAG, "gotResult===set:" + set);
                    if (code == 0) {
                        LogUtils.info(TAG, "JPush别名设置成功");
                    } else {
                        LogUtils.info(TAG, "JPush别名设置失败");
                    }
                }
            });
        } else {
            // Not connected in a release build, so no alias is set; both states are recorded in
            // the report instead.
            BuglyReporter.report(PushManager.class, "setAlias", "ConnectionStateCus:" + Constants.isDebugBuild + ",ConnectionStateJpush:" + JPushInterface.getConnectionState(BuglyApplication.instance));
        }
    }

    //----------------------------------NotificationManager--------------------------------------//

    private int defaultNotificationId = 100;
    /**
     * Replaced by initNotification on every showNotification call, so no settings carry over
     * between notifications.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public void showNotification(Context context, String message){
        LogUtils.debug(TAG, "context:" + context + ",message:" + message);
        // A null context or an empty message returns before anything is built.
        if (context == null || TextUtils.isEmpty(message))
            return;
        initNotification(context);

        // Only a non-null parse result leads to a posted notification.
        PushMessage pushMessage = JsonUtil.parseJson(message, PushMessage.class);
        if (pushMessage != null) {
            // Overrides the placeholder text from initNotification. The title is always the app
            // name, not the message's own title.
            notificationBuilder.setAutoCancel(true)
                    .setContentTitle(BuglyApplication.instance.getString(R.string.app_name))
                    .setContentText(pushMessage.getText())
                    .setTicker(pushMessage.getText());
            Random random = new Random();
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A random request code keeps this PendingIntent distinct, so FLAG_CANCEL_CURRENT does
            // not cancel the intent held by an earlier notification.
            PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(),
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);

            // A second random id means a new notification replaces an older one only if the ids
            // happen to coincide.
            notificationManager.notify(random.nextInt(), notificationBuilder.build());
        }
    }

    private void initNotification(Context context) {
        // Sets the timestamp, default sound, vibration and lights, and the small icon, which
        // posting requires. The text fields are placeholders that showNotification overwrites.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle("测试标题")
                .setContentText("测试内容")
                .setContentIntent(createPendingIntent(context, 0x10))
                .setTicker("测试通知来啦")
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher);
    }

    private PendingIntent createPendingIntent(Context context, int flag) {
        // Wraps an empty Intent with request code 1; the flag argument is passed straight through
        // as the PendingIntent flags.
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, flag);
        return pendingIntent;
    }

}
