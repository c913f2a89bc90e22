/*
 * Gives fragment-hosting screens the same receiver lifecycle as ActivityBase: onCreate registers a
 * receiver for six fixed broadcast actions, each received intent goes to the subclass's
 * handleBroadcast, and onDestroy unregisters it. Unlike ActivityBase, it does not call view or
 * data setup hooks. Instead it answers getContainerId with the subclass's getFragmentContainerId.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pridatra.app.activity.FragmentActivityBase;

public abstract class ActivityFragmentBase extends FragmentActivityBase {

    private IntentFilter broadcastFilter;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initReceiver();

    }

    @Override
    public int getContainerId() {
        // Routes the parent's container id to the subclass, for example R.id.activityMainContainer
        // in the cart screen.
        return getFragmentContainerId();
    }

    public abstract int getFragmentContainerId();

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
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Only these six actions ever reach handleBroadcast. Subclasses cannot change this private
     * filter, so any new action has to be added here.
     */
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
