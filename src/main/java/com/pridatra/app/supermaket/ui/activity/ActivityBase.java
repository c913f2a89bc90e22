/*
 * Base for supermarket screens that do not host fragments: onCreate registers one broadcast
 * receiver for six fixed supermarket and login actions, then calls the subclass's initView and
 * initData. Each received broadcast goes to the subclass's handleBroadcast. The receiver is
 * unregistered in onDestroy, so a subclass supplies only those three hooks.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pridatra.app.activity.ActivityBaseCompat;

public abstract class ActivityBase extends ActivityBaseCompat {

    private IntentFilter broadcastFilter;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before initView and initData run. No handler argument is
        // given, so its callbacks run on the main thread, only after onCreate has returned.
        initReceiver();

        initView();

        initData();
    }

    public abstract void initView();

    public abstract void initData();

    private void initReceiver() {
        initIntentFilter();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(context, intent);
                onBroadcastReceived(context, intent);
            }
        };
        registerReceiver(broadcastReceiver, broadcastFilter);
    }

    public abstract void handleBroadcast(Context context, Intent intent);

    private void onBroadcastReceived(Context context, Intent intent) {

    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; without it the receiver
        // would keep a reference to the destroyed activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void initIntentFilter() {
        broadcastFilter=new IntentFilter();
        broadcastFilter.addAction("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA");
        broadcastFilter.addAction("BROADCAST_ACTION_SUPERMARKET_GO_MAIN");
        broadcastFilter.addAction("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA_ORDER");
        broadcastFilter.addAction("BROADCAST_ACTION_SUPERMARKET_REFRESH_ONE_ORDER");
        broadcastFilter.addAction("BROADCAST_ACTION_LOGIN_SUCCESS_BACK");
        broadcastFilter.addAction("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS");
    }

}
