package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.adapter.BaseListAdapter;
import com.pridatra.app.adapter.OrderAdapter;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Order;
import com.pridatra.app.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: 订单列表, 以及订单详情和订单状态.
 * PERSON_ORDER_LIST and PERSON_ORDER_DETAIL both open this host. With entryType 2 and a
 * selectedOrder it goes straight to that order's detail, and back from there closes the screen.
 * Otherwise it lists the user's orders, and a row opens the detail above the list. The detail and
 * status pages are added to the same container and hand their navigation, back presses and
 * activity results to this fragment.
 */
public class FragmentMyOrder extends FragmentBase implements View.OnClickListener,
        ActivityBase.ToolbarListener, ActivityBase.MenuListener, ActivityBase.ActivityListener,
        ActivityBase.ActivityCallback {

    /**
     * 要显示详情的订单. Set together with entryType before the screen is opened.
     */
    public static Order selectedOrder;

    /**
     * 进入方式: 2 表示从订单列表进入订单详情, other values open the list. It is read once when
     * the fragment starts and then reset, so a later list opening is not sent to an old order.
     */
    public static int entryType;

    // 列表请求的订单类型, as the main order list sends it
    private static final int ORDER_LIST_TYPE = 2;

    private XRefreshView refreshView;
    private OrderAdapter orderAdapter;

    /**
     * Pages start at 1; a refresh goes back to 1 and each load-more moves on by one.
     */
    private int pageIndex = 1;
    /**
     * True when the coming result replaces the list, false when it is appended.
     */
    private boolean isRefreshing = true;
    /**
     * One list request at a time.
     */
    private boolean isRequesting;

    // 订单详情页 and the order it shows
    private FragmentOrderDetail detailFragment;
    private Order shownOrder;
    // 订单状态页
    private FragmentOrderStatus statusFragment;
    /**
     * True when the screen was opened for the detail only: back from the detail closes it.
     */
    private boolean detailOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView orderListView = (RecyclerView) rootView.findViewById(R.id.rv_order);
        orderListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderListView.addItemDecoration(new SpacingItemDecoration(20, 0));
        orderAdapter = new OrderAdapter(getActivity());
        orderAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, List data, int position) {
                if (data != null && position >= 0 && position < data.size()) {
                    showOrderDetail((Order) data.get(position));
                }
            }
        });
        orderListView.setAdapter(orderAdapter);

        refreshView = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        refreshView.setPinnedTime(1000);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                refresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if (!isRequesting) {
                    isRefreshing = false;
                    pageIndex++;
                    requestOrders();
                }
            }
        });

        // The statics are a one-time hand-over from the screen that opened this one.
        if (entryType == 2 && selectedOrder != null) {
            detailOnly = true;
            showOrderDetail(selectedOrder);
        } else {
            refresh();
        }
        entryType = 0;
        selectedOrder = null;
    }

    /**
     * Loads the order list again from page 1. The detail page calls this after an order was
     * cancelled, confirmed or refunded.
     */
    public void refresh() {
        if (isRequesting) {
            return;
        }
        isRefreshing = true;
        pageIndex = 1;
        requestOrders();
    }

    private void requestOrders() {
        isRequesting = true;
        HttpRequestManager.getInstance().requestOrderList(className, pageIndex, -1, ORDER_LIST_TYPE, this);
    }

    /**
     * Shows the order's detail above the list. Its toolbar navigation, back presses and activity
     * results come back to this fragment.
     */
    private void showOrderDetail(Order order) {
        shownOrder = order;
        detailFragment = FragmentOrderDetail.newInstance(order, 2);
        detailFragment.setMyOrderFragment(this);
        addFragment(getId(), detailFragment);
    }

    /**
     * Shows the status log of the order in the detail. Back from it returns to the detail.
     */
    private void showOrderStatus() {
        if (statusFragment != null) {
            removeFragmentWithoutAnim(statusFragment);
        }
        statusFragment = FragmentOrderStatus.newInstance(shownOrder.getDmId());
        statusFragment.setOrderInfo("订单状态", this);
        detailFragment.setPreviousFragment(statusFragment);
        addFragment(getId(), statusFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            applyToolbarState();
        }
    }

    @Override
    public void applyToolbarState() {
        if (toolbarConfig != null) {
            toolbarConfig.useMenu = false;
            toolbarConfig.showRightText = false;
            toolbarConfig.title = "我的订单";
        }
        super.applyToolbarState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Back from a detail: the order may have changed there, so the list is loaded again.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Navigation and back: the status page goes back to the detail, the detail to the list. A
     * detail opened on its own, and the list, leave the screen (false lets the activity finish).
     */
    @Override
    public boolean onBackPressed() {
        if (statusFragment != null && !statusFragment.isHidden()) {
            removeFragmentWithoutAnim(statusFragment);
            statusFragment = null;
            showFragment(detailFragment, true);
            return true;
        }
        if (detailFragment != null && !detailOnly) {
            // A status page left hidden behind the detail goes with it.
            if (statusFragment != null) {
                removeFragmentWithoutAnim(statusFragment);
                statusFragment = null;
            }
            removeFragmentWithoutAnim(detailFragment);
            detailFragment = null;
            shownOrder = null;
            showFragment(this, true);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarRightMenu:
                // 订单状态
                if (detailFragment != null && shownOrder != null
                        && (statusFragment == null || statusFragment.isHidden())) {
                    showOrderStatus();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        super.onHttpResult(requestCode, result);
        if (requestCode != 1009) {
            return;
        }
        isRequesting = false;
        if (refreshView == null || activity == null) {
            return;
        }
        refreshView.stopRefresh();
        refreshView.stopLoadMore();

        if (result.getCode() == 0) {
            List<Order> list = result.getObjectList(Order.class);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (isRefreshing) {
                orderAdapter.setData(list);
            } else {
                orderAdapter.addData(list);
            }
        } else if (!isRefreshing && pageIndex > 1) {
            // A failed load-more asks for the same page next time. The message itself is shown
            // by the activity, which super passed the result to.
            pageIndex--;
        }
    }

    @Override
    public void onDestroy() {
        detailFragment = null;
        statusFragment = null;
        super.onDestroy();
    }
}
