/*
 * Shows the user's orders in a paged list with pull-to-refresh and pull-up-to-load-more. A refresh
 * resets to page 1 and replaces the adapter data, while load-more moves to the next page and
 * appends. isRequesting allows one request at a time and is cleared when a result arrives.
 * isRefreshing decides whether that result replaces or extends the list. Each time the fragment
 * becomes visible it forces a fresh page-1 load. Tapping an order puts it into FragmentMyOrder's
 * static fields and opens the account activity on the order-detail page.
 */
package com.pridatra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.pridatra.app.R;
import com.pridatra.app.adapter.BaseListAdapter;
import com.pridatra.app.adapter.OrderAdapter;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Order;
import com.pridatra.app.ui.ActivityMyAccount;
import com.pridatra.app.ui.FragmentMyOrder;
import com.pridatra.app.view.SpacingItemDecoration;

import java.util.List;

/**
 * 首页，订单列表页面
 */
public class MainOrderFragment extends BaseFragment implements BaseListAdapter.OnItemClickListener, HttpRequestManager.HttpCallback {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.rv_order)
    RecyclerView rvOrder;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;

    Unbinder unbinder;
    private OrderAdapter orderAdapter;

    private int pageSize = 10;      //页面大小
    /**
     * The page index starts at 1 and is the page sent with the next request.
     */
    private int pageIndex = 1;                      //页面索引

    /**
     * Set by whichever gesture started the pending request; onHttpResult reads it to choose
     * between replacing and appending.
     */
    private boolean isRefreshing = false;   //正在刷新
    /**
     * Set in requestOrders and cleared in onHttpResult or onVisibleChanged; while it is true, new
     * requests are dropped.
     */
    private boolean isRequesting = false;   //正在请求

    @Override
    protected void initViews() {
        ivBack.setVisibility(View.GONE);
        tvTitle.setText("我的订单");
        rvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrder.addItemDecoration(new SpacingItemDecoration(20, 0));

        orderAdapter = new OrderAdapter(getActivity());
        orderAdapter.setOnItemClickListener(this);
        rvOrder.setAdapter(orderAdapter);

        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // While a request is in flight, the gesture is ended at once instead of queuing a
                // second request.
                if (isRequesting) {
                    xRefreshView.stopRefresh();
                    return;
                }
                isRefreshing = true;
                pageIndex = 1;
                requestOrders();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                if (isRequesting) {
                    xRefreshView.stopLoadMore();
                    return;
                }
                isRefreshing = false;
                // The page is advanced before the request; onHttpResult steps it back if the
                // request fails.
                pageIndex++;
                requestOrders();
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_orders, null);
    }

    @Override
    public void loadData() {
        requestOrders();
    }

    private void requestOrders() {
        if (isRequesting)
            return;

        isRequesting = true;
        // The class's simple name is passed as the first argument; results come back to
        // onHttpResult with request code 1009.
        HttpRequestManager.getInstance().requestOrderList(getClass().getSimpleName(), pageIndex, -1,
                2, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fields are bound here and cleared in onDestroyView; results arriving after that are
        // discarded in onHttpResult.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Clears a possibly stale in-flight flag, for example when an earlier result was
            // dropped by onHttpResult's early return, so this page-1 reload always goes out.
            isRequesting = false;
            isRefreshing = true;
            pageIndex = 1;
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            requestOrders();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null, which the xRefreshView null check in
        // onHttpResult depends on.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View v, List aDataList, int position) {
        if (aDataList == null)
            return;

        FragmentMyOrder.entryType = 2;//表示从订单列表进入订单详情
        // These static fields are read by the detail page, so they must be set before the activity
        // starts.
        FragmentMyOrder.selectedOrder = (Order) aDataList.get(position);
        Intent intent = new Intent(getActivity(), ActivityMyAccount.class);
        // The account activity uses this extra to pick which fragment to open.
        intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PERSON_ORDER_DETAIL);
        startActivity(intent);
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        // A result for a view that no longer exists is dropped; isRequesting is then reset the
        // next time the fragment becomes visible.
        if (isDetached() || viewDestroyed || xRefreshView == null) return;

        isRequesting = false;
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();

        // A code of 0 means success; any other code shows the server message.
        if (result.getCode() == 0) {
            List list = null;
            switch (requestCode) {
                // Only request code 1009 is handled, and other successful codes leave the list
                // unchanged.
                case 1009:
                    list = result.getObjectList(Order.class);
                    if (isRefreshing){
                        orderAdapter.setData(list);
                    }else{
                        orderAdapter.addData(list);
                    }
                    break;
            }

        } else {
            // A failed load-more steps the page back, so from page 3 it returns to 2 and the next
            // pull asks for page 3 again; a failed refresh stays on page 1.
            if (!isRefreshing && pageIndex > 1)
                pageIndex--;
            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
        }

    }
}
