package com.pridatra.app.thirdparty.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 自定义消息: the message text is the PushMessage JSON, shown as a notification by PushManager.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            PushManager.getInstance().showNotification(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        }
    }
}
