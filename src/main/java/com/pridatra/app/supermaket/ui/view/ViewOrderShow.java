/*
 * Paged list of the user's supermarket orders for one status. The first attach loads page 1,
 * pull-to-refresh reloads from page 1, and load-more requests the next page of 10. List and detail
 * requests share one ApiRequest, whose results land in onResponse and onError, told apart by URL
 * path. Successful pages replace or extend orders, and the adapter shows each order's goods count,
 * total and status name. Tapping a row fetches that order's detail and opens ActivityOrderDetail
 * with it. Status broadcasts patch a listed order in place.
 */
package com.pridatra.app.supermaket.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.OrderBean;
import com.pridatra.app.supermaket.model.OrderDetailBean;
import com.pridatra.app.supermaket.model.OrderStatusMenuBean;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderDetail;
import com.pridatra.app.supermaket.ui.adapter.BaseListAdapter;
import com.pridatra.app.supermaket.ui.adapter.OrderGoodsAdapter;
import com.pridatra.app.supermaket.ui.adapter.ViewHolder;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.AutoSizeListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 一种状态的超市订单列表 (状态 -1 为全部), 下拉刷新、上拉分页; 点击订单取详情后打开 ActivityOrderDetail.
 * 宿主页面的 ApiRequest 回调给宿主自己, 所以列表的请求用本视图自己的 ApiRequest.
 */
public class ViewOrderShow extends LinearLayout implements ApiClient.ResponseCallback {

    private static final String ORDER_LIST_PATH = "headOrder/order/getList";
    private static final String ORDER_INFO_PATH = "headOrder/order/getOrderInfo";
    private static final int PAGE_SIZE = 10;

    private final ApiRequest orderRequest;
    private final int goodsStyle;
    private OrderStatusMenuBean statusMenu;

    private XRefreshView refreshView;
    private TextView emptyText;
    private OrderAdapter orderAdapter;
    private final ArrayList<OrderBean> orders = new ArrayList<OrderBean>();
    /**
     * 1-based page of the latest list request; incremented before a load-more request and stepped
     * back when that request fails.
     */
    private int pageIndex = 1;
    /**
     * Set by reloadOrders, so the first attach loads once and later re-attaches, as the pager
     * detaches and re-adds pages, do not reload.
     */
    private boolean loaded = false;
    private final String[] statusNames;
    /**
     * Parallel to statusNames by index: code 4 sits at index 3, so it is labelled with the fourth
     * string of func_order_status.
     */
    private final int[] statusCodes = {-1, 1, 5, 4, 0, 7, 6};

    /**
     * @param goodsStyle 商品行的样式, 交给 OrderGoodsAdapter
     */
    public ViewOrderShow(Context context, OrderStatusMenuBean statusMenu, ApiRequest hostRequest, int goodsStyle) {
        super(context);
        this.statusMenu = statusMenu;
        this.goodsStyle = goodsStyle;
        // Built with this view as the callback, so both list and detail responses come back to
        // this view.
        this.orderRequest = new ApiRequest(this);
        this.statusNames = context.getResources().getStringArray(R.array.func_order_status);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.view_super_market_order_show, this);
        initViews();
    }

    /**
     * 第一次显示时加载 (ViewPager 只挂上当前页和相邻页)
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            resetAndReload();
        }
    }

    private void initViews() {
        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        emptyText = (TextView) findViewById(R.id.txt_empty_orders);
        ListView listView = (ListView) findViewById(R.id.lv_order_show);
        orderAdapter = new OrderAdapter(getContext(), orders, R.layout.item_super_market_order);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadOrderDetail(orders.get(position));
            }
        });

        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(1000);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                reloadOrders();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Advances the page before requesting; a failed response steps it back, so the
                // next load-more asks for the same page again.
                pageIndex++;
                loadOrders();
            }
        });
    }

    /**
     * 换成另一种状态的订单
     */
    public void setData(OrderStatusMenuBean statusMenu) {
        this.statusMenu = statusMenu;
        // Goes through resetAndReload, so the new status starts at page 1 with an empty list.
        resetAndReload();
    }

    /**
     * 清空列表后从第一页重新加载
     */
    public void resetAndReload() {
        orders.clear();
        // Empties the visible list immediately, unlike reloadOrders, which keeps the old rows
        // until page 1 arrives.
        orderAdapter.notifyDataSetChanged();
        reloadOrders();
    }

    /**
     * 从第一页重新加载, 新数据到达前保留当前列表
     */
    public void reloadOrders() {
        loaded = true;
        pageIndex = 1;
        // Re-opens load-more, which an earlier short page may have closed with
        // setLoadComplete(true).
        refreshView.setLoadComplete(false);
        loadOrders();
    }

    /**
     * 订单状态变化的广播 (intent_key_id 为订单号, intent_key_status 为新状态): 更新列表中的该订单
     */
    public void handleOrderStatusChange(Intent intent) {
        String orderId = intent.getStringExtra(getResources().getString(R.string.intent_key_id));
        int status = intent.getIntExtra(getResources().getString(R.string.intent_key_status), -1);
        for (OrderBean order : orders) {
            // Only the first order with a matching string id changes. A missing orderId matches
            // nothing, and a missing status becomes -1, which statusName shows as an empty label.
            if (!TextUtils.isEmpty(orderId) && orderId.equals(order.getOrderStringID())) {
                order.setOrderStatus(status);
                orderAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void loadOrders() {
        LoginUser loginUser = UserUtils.getLoginUser();
        // Without a logged-in user no request is sent, and the refresh and load-more indicators
        // are stopped so the view does not stay in a loading state.
        if (loginUser == null || loginUser.getUser() == null) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
            return;
        }
        MyHashMap params = new MyHashMap();
        // The query is built from the user's DmId, the status code, the page and the fixed size of
        // 10, with MyHashMap.toString appended after the question mark.
        params.put("userId", "" + loginUser.getUser().getDmId());
        params.put("orderStatus", "" + statusMenu.getStatus());
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + PAGE_SIZE);
        orderRequest.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", ORDER_LIST_PATH + "?" + params.toString(), false);
    }

    private void loadOrderDetail(OrderBean order) {
        MyHashMap params = new MyHashMap();
        params.put("orderId", order.getOrderStringID());
        orderRequest.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", ORDER_INFO_PATH + "?" + params.toString(), false);
    }

    @Override
    public void onResponse(String url, ResObj obj, boolean fromCache) {
        // Neither path contains the other, so the substring test routes each response to one
        // branch.
        if (url.contains(ORDER_LIST_PATH)) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
            if (obj.getCode() != ResObj.CODE_SUCCESS) {
                // Page 1 is never stepped below 1; on failure the current rows stay and the server
                // message is shown.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                TipManager.getInstance().showToast(getContext(), obj.getMsg());
                return;
            }
            List<OrderBean> page = obj.getData() instanceof List ? (List<OrderBean>) obj.getData() : null;
            // Page 1 replaces the list only here, after success, which is what lets reloadOrders
            // keep the old rows until then.
            if (pageIndex == 1) {
                orders.clear();
            }
            if (page != null) {
                orders.addAll(page);
            }
            // A page shorter than 10, or no list at all, marks loading complete: 7 orders on page
            // 2 ends paging with 17 rows.
            if (page == null || page.size() < PAGE_SIZE) {
                refreshView.setLoadComplete(true);
            }
            orderAdapter.notifyDataSetChanged();
            emptyText.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
        } else if (url.contains(ORDER_INFO_PATH)) {
            OrderDetailBean detail = obj.getData() instanceof OrderDetailBean ? (OrderDetailBean) obj.getData() : null;
            if (detail == null) {
                TipManager.getInstance().showToast(getContext(), "获取订单详情失败");
                return;
            }
            Bundle bundle = new Bundle();
            // The detail travels under key "order", with its type under "order_type"; data that is
            // not an OrderDetailBean only shows a toast.
            bundle.putSerializable("order", detail);
            bundle.putInt("order_type", detail.getOrderType());
            ActivityNavigator.startActivity(getContext(), ActivityOrderDetail.class, bundle);
        }
    }

    @Override
    public void onError(String url, int code, String message) {
        // For list errors the indicators stop and a load-more page is rolled back as in
        // onResponse; every error, list or detail, shows its message.
        if (url.contains(ORDER_LIST_PATH)) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
        TipManager.getInstance().showToast(getContext(), message);
    }

    private String statusName(int status) {
        for (int i = 0; i < statusCodes.length && i < statusNames.length; i++) {
            // Status -1 never gets a name, and codes outside statusCodes give an empty string; 5
            // is at index 2 and returns statusNames[2]. The loop also stops at the shorter of the
            // two arrays.
            if (statusCodes[i] == status && status != -1) {
                return statusNames[i];
            }
        }
        return "";
    }

    class OrderAdapter extends BaseListAdapter<OrderBean> {
        /**
         * Prints at least one integer digit and exactly two decimals, so 12.5 shows as "12.50" and
         * 0 as "0.00".
         */
        private final DecimalFormat priceFormat = new DecimalFormat("###0.00");

        public OrderAdapter(Context context, List<OrderBean> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, OrderBean order, int position) {
            // Sums goods quantities rather than counting lines, so two goods with 2 and 3 units
            // show 共5件; null goods give 0.
            int count = 0;
            if (order.getSupermarketGoods() != null) {
                for (int i = 0; i < order.getSupermarketGoods().size(); i++) {
                    count += order.getSupermarketGoods().get(i).getGoodsNum();
                }
            }
            holder.setText(R.id.txt_store_name, order.getStorageName())
                    .setText(R.id.txt_order_status, statusName(order.getOrderStatus()))
                    .setText(R.id.txt_order_total, "共" + count + "件  合计：¥" + priceFormat.format(order.getPaymentPrice()));
            AutoSizeListView goodsList = (AutoSizeListView) holder.getView(R.id.lv_order_goods);
            // A new goods adapter for this order's goods is set on each bind, replacing whatever a
            // recycled row showed.
            goodsList.setAdapter(new OrderGoodsAdapter(context, order.getSupermarketGoods(),
                    R.layout.item_super_market_order_goods, goodsStyle));
            // 商品列表不拦截点击, 整个订单条目可点
            goodsList.setClickable(false);
            goodsList.setEnabled(false);
        }
    }
}
