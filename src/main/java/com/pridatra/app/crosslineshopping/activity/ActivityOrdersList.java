/*
 * Lists orders in an OrdersRecyclerView filtered by the tab checked in a RadioGroup. Changing the
 * tab recolors the tabs, passes the mapped status to the list and reloads it. onResume and
 * RefundEvent also reload. EventBus registration runs from onCreate to onDestroy.
 */
package com.pridatra.app.crosslineshopping.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.crosslineshopping.view.OrdersRecyclerView;
import com.pridatra.app.model.eventbus.RefundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 海淘订单列表, 按状态分页签: 全部, 待付款(1), 待发货(5), 待收货(4), 退款中(2).
 * 每次回到本页都从第一页重新加载, 以显示订单的最新状态.
 */
public class ActivityOrdersList extends ActivityBaseCompat {

    private RadioGroup statusGroup;
    private OrdersRecyclerView ordersView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_orders_list);
        setTitle("我的订单");
        statusGroup = (RadioGroup) findViewById(R.id.rg_order_status);
        ordersView = (OrdersRecyclerView) findViewById(R.id.orders_view);
        // The tab is checked before the listener is attached, so this does not start a load; the
        // first load comes from onResume.
        statusGroup.check(R.id.rb_status_all);
        updateTabColors();
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateTabColors();
                // The status must be set before onRefresh so the reload uses the new filter.
                ordersView.setStatus(getStatus(checkedId));
                ordersView.onRefresh();
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ordersView.onRefresh();
    }

    /**
     * 页签对应的订单筛选状态, 全部为 null (不筛选).
     */
    private Integer getStatus(int checkedId) {
        switch (checkedId) {
            case R.id.rb_status_pay:
                return 1;
            case R.id.rb_status_send:
                return 5;
            case R.id.rb_status_receive:
                return 4;
            case R.id.rb_status_refund:
                return 2;
            default:
                // Covers the "all" tab and any id not listed above.
                return null;
        }
    }

    private void updateTabColors() {
        // Every child of the group must be a RadioButton or the cast fails. The checked tab is
        // shown in red and the rest in gray.
        for (int i = 0; i < statusGroup.getChildCount(); i++) {
            RadioButton tab = (RadioButton) statusGroup.getChildAt(i);
            tab.setTextColor(tab.isChecked() ? Color.parseColor("#FF2F4E") : Color.parseColor("#333333"));
        }
    }

    /**
     * 退货物流提交后, 订单状态已变, 重新加载.
     */
    @Subscribe
    public void onRefundEvent(RefundEvent event) {
        ordersView.onRefresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
