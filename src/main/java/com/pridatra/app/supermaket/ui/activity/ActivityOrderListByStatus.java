/*
 * Shows one status-filtered list of supermarket orders, using the OrderStatusMenuBean passed in
 * the launching intent. The bean is loaded first, because the title and the ViewOrderShow list
 * both read it. Tapping the title sends the current bean to ActivityOrderStatusSelect for a
 * result. A returned bean replaces the current one and updates both the title and the list.
 * Single-order refresh broadcasts reach the list only while the current status is -1.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.supermaket.model.OrderStatusMenuBean;
import com.pridatra.app.supermaket.ui.view.ViewOrderShow;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.wigdet.TitleView;

public class ActivityOrderListByStatus extends ActivityBase {
    private TitleView titleView;
    private LinearLayout containerLayout;
    /**
     * Current filter entry. It is set from the intent extras in initIntentFilter before anything
     * reads it, and it is replaced whenever the selection screen returns a bean.
     */
    private OrderStatusMenuBean statusMenu;
    private ViewOrderShow orderShow;

    /**
     * Request code that onActivityResult compares against, so it only reacts to results from the
     * status selection screen.
     */
    private static int requestCodeSelect = 101;

    private ApiRequest httpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.enableTranslucentStatus(this, R.color.title_color_green_sm);
        setContentView(R.layout.activity_super_market_order_list_by_status);
        // Must run before the title is built, because statusMenu.getTitle() on the next lines
        // would fail while statusMenu is still null.
        initIntentFilter();
        titleView = ViewUtil.initTitleView(this, R.color.title_color_green, R.color.white, getResources().getString(R.string.title_order_prise));
        titleView.setTitle(statusMenu.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(getResources().getString(R.string.intent_key_bean), statusMenu);
                // Sets the static returnResult of ActivityOrderStatusSelect to 1 before starting
                // it, and sends the current bean under the intent_key_bean key.
                ActivityOrderStatusSelect.returnResult = 1;
                ActivityNavigator.startActivityForResult(ActivityOrderListByStatus.this,
                        ActivityOrderStatusSelect.class, bundle, requestCodeSelect);
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.super_market_order_right_icon);
        // setCompoundDrawables draws with the bounds already on the drawable, so the bounds are
        // set here to its minimum size or the arrow would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.getTitle().setCompoundDrawables(null, null, drawable, null);
        titleView.getTitle().setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5.0F));
        // Must exist before initOrderView, which passes this same helper into ViewOrderShow.
        httpHelper = new ApiRequest(this);
        initOrderView();
        initListeners();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_REFRESH_ONE_ORDER")) {
            // For any status other than -1 the refresh broadcast is ignored.
            if (statusMenu.getStatus() == -1) {
                orderShow.handleOrderStatusChange(intent);
            }
        }
    }

    private void initIntentFilter() {
        Bundle bundle = getIntent().getExtras();
        statusMenu = (OrderStatusMenuBean) bundle.getSerializable(getResources().getString(R.string.intent_key_bean));
    }

    @Override
    public AbsToolbar createToolbar() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeSelect) {
                // The result is read under the intent_key_position key, not under the
                // intent_key_bean key used when sending.
                OrderStatusMenuBean selectedMenu = (OrderStatusMenuBean) data.getSerializableExtra(getResources().getString(R.string.intent_key_position));
                // A null selection leaves the title and the list unchanged.
                if (selectedMenu != null) {
                    statusMenu = selectedMenu;
                    titleView.setTitle(statusMenu.getTitle());
                    orderShow.setData(statusMenu);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(String url, int errorCode, String msg) {
        super.onError(url, errorCode, msg);
    }

    private void initOrderView() {
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        // The view gets the current bean, the shared request helper and the value 1, and it is
        // added as the only child this code puts into the container.
        orderShow = new ViewOrderShow(this, statusMenu, httpHelper, 1);
        containerLayout.addView(orderShow);
    }

    private void initListeners() {
    }

}
