/*
 * Base screen for the post feed. It holds the list view, its data list, the container and a
 * message header, and keeps the data in sync with posts changed elsewhere. onCreate sets the
 * layout, finds the container, prepares a hidden header and registers a broadcast receiver, which
 * onDestroy unregisters. On each broadcast carrying a post, the matching entry in dynamics, found
 * by dmId, is replaced and the list redrawn. The subclass must assign recyclerView and dynamics;
 * until it does, the receiver ignores updates.
 */
package com.pridatra.app.ui.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.DynamicMessage;
import com.pridatra.app.model.OnRongCloudMessageReveivedListener;
import com.pridatra.app.model.UserDynamic;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.utils.CollectionUtil;
import com.pridatra.app.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态（主页）
 */
public class ActivityDynamicBase extends ActivityBase implements OnRongCloudMessageReveivedListener {

    /**
     * recyclerView and dynamics are assigned by the subclass; dynamics is the view's own data
     * list, so changing it changes what is shown.
     */
    protected PullToRefreshRecyclerView<UserDynamic> recyclerView;
    protected List<UserDynamic> dynamics;
    protected LinearLayout container;
    private View headView;
    private TextView msgCountText;
    /**
     * Count of unread messages; a tap on the header resets it to 0.
     */
    private int messageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_dynamic_layout);

        context = this;
        container = (LinearLayout) findViewById(R.id.container);
        initHeadView();
        setHeadVisible(false);
        registerDynamicChangedReceiver();

    }

    private void registerDynamicChangedReceiver() {
        receiver = new DyanmicChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter(DyanmicChangeBroadcastReceiver.ACTION_DYNAMIC_CHANGED);
        // From API 33 on, a receiver registered at runtime for app broadcasts must declare whether
        // it is exported; RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    public class DyanmicChangeBroadcastReceiver extends BroadcastReceiver {

        public static final String EXTRA_DYNAMIC = "broadcast_send_data";
        public static final String ACTION_DYNAMIC_CHANGED = "broadcast_action_dynamic_changed";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "onReceive action = " + intent.getAction());
            LogUtils.debug(TAG, "onReceive dynamic = " + String.valueOf(intent.getSerializableExtra(EXTRA_DYNAMIC)));

            // The received item replaces the list entry with the same dmId, if one is present,
            // and triggers a redraw.
            Serializable extra = intent.getSerializableExtra(EXTRA_DYNAMIC);
            UserDynamic dynamic = extra instanceof UserDynamic ? (UserDynamic) extra : null;
            if (dynamic != null) {
                refreshDynamic(dynamic);
            }
            CollectionUtil.printList(dynamics);
        }
    }

    private DyanmicChangeBroadcastReceiver receiver;

    /**
     * Replaces only the first entry whose dmId equals the received post's dmId, then redraws and
     * stops. A post with no match in the list is dropped.
     */
    private void refreshDynamic(UserDynamic userDynamic) {
        if (userDynamic == null) {
            return;
        }

        if (dynamics == null || dynamics.size() <= 0) {
            return;
        }

        for (int i = 0; i < dynamics.size(); i++) {

            long dynamicId = dynamics.get(i).getDmId();
            if (dynamicId == userDynamic.getDmId()) {
                dynamics.set(i, userDynamic);
                recyclerView.refreshAdapter();
                return;
            }

        }
    }

    protected void initHeadView() {
        headView = findViewById(R.id.headView);
        msgCountText = (TextView) headView.findViewById(R.id.msgCount);

        // The message list is created fresh on each call. A tap on the count hands it to the
        // message screen, then clears it and hides the header.
        messages = new ArrayList<DynamicMessage>();
        msgCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageCount = 0;
                Intent intent = new Intent(context, ActivityDynamicMessage.class);
                // The list is passed as Serializable; the cast works because it is an ArrayList.
                intent.putExtra("DynamicMessage", (Serializable) messages);
                startActivity(intent);
                messages.clear();
                setHeadVisible(false);
            }
        });
    }

    protected void setHeadVisible(boolean visible) {
        headView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private List<DynamicMessage> messages;

    protected void setMsgCount(String text) {
        msgCountText.setText(text);
    }
}
