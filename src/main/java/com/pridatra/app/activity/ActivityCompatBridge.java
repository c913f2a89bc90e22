package com.pridatra.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.app.R;
import com.pridatra.app.crosslineshopping.fragment.FragmentMakeOrder;
import com.pridatra.app.crosslineshopping.view.OrdersRecyclerView;
import com.pridatra.app.model.Order;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.FragmentOrderDetail;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.ui.FragmentPersonShippingAddress;

/**
 * Lets the cross-border shop pages open FragmentBase screens: the fragment is chosen from the
 * "operate" and "from_page" extras and shown in R.id.container.
 * operate 2 (OPERATE_VIEW = OPERATE_PAY) pays "order_id", operate 1 (OPERATE_DEFAULT) shows the
 * "order_detail" Order, and FragmentMakeOrder without operate picks an address, returned as
 * RESULT_OK with "selected_addr".
 */
public class ActivityCompatBridge extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_compat_bridge);
        // After recreation the FragmentManager has restored the fragment already.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        String fromPage = intent.getStringExtra("from_page");
        int operate = intent.getIntExtra(FragmentMakeOrder.EXTRA_OPERATE, 0);
        FragmentBase fragment = null;
        if (operate == FragmentMakeOrder.OPERATE_VIEW) {
            // FragmentPaymentMode reads the order from its statics and from_page from this intent.
            FragmentPaymentMode.orderId = intent.getLongExtra(FragmentMakeOrder.EXTRA_ORDER_ID, 0);
            FragmentPaymentMode.toolbarBackMode = 1;
            fragment = new FragmentPaymentMode();
        } else if (operate == OrdersRecyclerView.OPERATE_DEFAULT) {
            Order order = (Order) intent.getSerializableExtra(OrdersRecyclerView.KEY_ORDER_DETAIL);
            fragment = FragmentOrderDetail.newInstance(order, 1);
        } else if (FragmentMakeOrder.class.getName().equals(fromPage)) {
            long addressId = intent.getLongExtra(FragmentMakeOrder.EXTRA_RECV_ADDR_ID, 0);
            fragment = FragmentPersonShippingAddress.newInstance(addressId, 0);
        }
        addFragment(fragment, R.id.container, false, false);
    }
}
