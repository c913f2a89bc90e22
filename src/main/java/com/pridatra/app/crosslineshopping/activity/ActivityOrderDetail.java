/*
 * Builds a vertical layout in code: a clickable "order tracking" row above a FrameLayout with id
 * R.id.container. getContainerId reports that container to HaiTaoBaseActivity, so openFragment
 * places fragments in it. onCreate reads the order id, which is 0 when the extra is absent, and
 * opens FragmentOrderDetail with it under "order_id_key". The row calls showOrderStatus. EventBus
 * registration runs from onCreate to onDestroy so an ActivityFinishEvent can close the page.
 */
package com.pridatra.app.crosslineshopping.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.ht.HaiTaoBaseActivity;
import com.pridatra.app.crosslineshopping.fragment.FragmentOrderDetail;
import com.pridatra.app.crosslineshopping.fragment.FragmentOrderStatus;
import com.pridatra.app.model.eventbus.ActivityFinishEvent;
import com.pridatra.app.utils.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 海淘订单详情. extra "order_id_key" (Long) 为订单id, 原样交给 FragmentOrderDetail;
 * 顶部的 "订单跟踪" 打开该订单的状态记录 (FragmentOrderStatus).
 */
public class ActivityOrderDetail extends HaiTaoBaseActivity {

    /**
     * Passed as a long to FragmentOrderDetail and as text to FragmentOrderStatus.
     */
    private long orderId;

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getLongExtra("order_id_key", 0);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView statusEntry = new TextView(this);
        statusEntry.setText("订单跟踪 >");
        statusEntry.setTextColor(Color.parseColor("#333333"));
        statusEntry.setBackgroundColor(Color.WHITE);
        statusEntry.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dpToPxGlobal(12);
        statusEntry.setPadding(padding, padding, padding, padding);
        statusEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderStatus();
            }
        });
        rootLayout.addView(statusEntry, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        // Height 0 with weight 1 makes the container fill all the space below the tracking row.
        rootLayout.addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(rootLayout);
        setTitle("订单详情");
        EventBus.getDefault().register(this);
        Map<String, Object> args = new HashMap<>();
        args.put("order_id_key", orderId);
        openFragment(FragmentOrderDetail.class, args);
    }

    /**
     * FragmentOrderStatus 在创建前取得订单id, 所以先建好并以类名为 tag 隐藏加入, openFragment 再按 tag 找到它并显示.
     */
    private void showOrderStatus() {
        String tag = FragmentOrderStatus.class.getName();
        // The fragment is built only once, so repeated taps reuse the one already added.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentOrderStatus statusFragment = new FragmentOrderStatus();
            statusFragment.setOrderId(String.valueOf(orderId));
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), statusFragment, tag)
                    .hide(statusFragment)
                    .commitNowAllowingStateLoss();
        }
        // Null args work here only because the fragment already holds its order id.
        openFragment(FragmentOrderStatus.class, null);
    }

    /**
     * 继续付款后支付完成页关闭时, 详情页也随之关闭.
     */
    @Subscribe
    public void onActivityFinishEvent(ActivityFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
