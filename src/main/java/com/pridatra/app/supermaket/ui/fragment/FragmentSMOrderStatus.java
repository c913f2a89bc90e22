/*
 * Shows one order's operation log as a vertical timeline. newInstance stores the order id in the
 * arguments, and onActivityCreated reads it back, sets up the RecyclerView and adapter, shows the
 * loading indicator and sends a single request. onResponse hides the indicator and passes the
 * returned list to the adapter. The adapter draws each entry as a ball icon, a connecting line, a
 * time, a title and a note. It styles the first and last rows specially and shares the fragment's
 * dateFormat and firstHolder fields while doing so.
 */
package com.pridatra.app.supermaket.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.OrderStatusListBean;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.GoodListLayoutManage;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.ImageOptionsUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 订单状态
 */
public class FragmentSMOrderStatus extends FragmentBaseCompat {
    private String tag = "FragmentSMOrderStatus";
    private View rootView;
    private boolean requested;
    private long orderId;
    private ApiRequest httpRequester;
    private OrderStatusAdapter adapter;
    /**
     * Shared by every row; formats each entry's timestamp to the minute, with no seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The holder most recently bound at position 0. Binding the last row uses it to turn that
     * holder's connecting line back on.
     */
    private OrderStatusViewHolder firstHolder;

    /**
     * The id goes into the arguments under "order_id" so that it survives fragment recreation;
     * onActivityCreated reads it back under the same key.
     */
    public static FragmentSMOrderStatus newInstance(long orderId) {
        FragmentSMOrderStatus fragment = new FragmentSMOrderStatus();
        Bundle args = new Bundle();
        args.putLong("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_status_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpRequester = new ApiRequest(this);
        if (getArguments() != null) {
            // Without arguments orderId keeps its default of 0, and the request is then sent with
            // orderId=0.
            orderId = (Long) getArguments().get("order_id");
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.orderStatusRecyclerView);
        GoodListLayoutManage layoutManager = new GoodListLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderStatusAdapter();
        recyclerView.setAdapter(adapter);
        // Clearing the flag here lets each onActivityCreated pass issue one fresh request, while
        // loadOrderStatus sets it so that further calls in the same pass send nothing.
        requested = false;
        showLoading();
        loadOrderStatus();
    }

    private void loadOrderStatus() {
        if (!requested) {
            this.requested = true;
            // The query string is built by hand. onResponse recognises the reply by checking
            // whether the URL contains the path part of this name.
            String apiName = "headOrder/order/getOrderOperationList" + "?orderId=" + orderId;
            httpRequester.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", apiName, true, new String[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onResponse(String url, ResObj response, boolean fromCache) {
        super.onResponse(url, response, fromCache);
        // A reply can arrive after the fragment is detached, when getActivity() is null, so it
        // returns before touching any views.
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        if (url.contains("headOrder/order/getOrderOperationList")) {
            // Only code 0 with non-null data updates the list. A non-zero code, an empty list or
            // another URL leaves the adapter unchanged, but loading is still hidden.
            if (response.getCode() == 0 && response.getData() != null) {
                // Unchecked cast; it relies on ApiRequest having parsed the data for this URL into
                // OrderStatusListBean items.
                List<OrderStatusListBean> items = (List<OrderStatusListBean>) response.getData();
                if (items != null && items.size() > 0 && adapter != null) {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class OrderStatusViewHolder extends FadeSlideViewHolder {
        ImageView ballView;
        TextView contentView;
        TextView descView;
        View logLine;
        TextView timeView;
        /**
         * Holds the ball's left, top, right and bottom margins as inflated. They are captured once
         * so that binding can restore them after a position-0 bind has overwritten the margins on
         * a holder that is later recycled.
         */
        int[] ballMargins;
        public OrderStatusViewHolder(View itemView) {
            super(itemView);
            ballView = (ImageView) itemView.findViewById(R.id.orderStatusBallView);
            contentView = (TextView) itemView.findViewById(R.id.orderStatusContentView);
            descView = (TextView) itemView.findViewById(R.id.orderStatusDescView);
            timeView = (TextView) itemView.findViewById(R.id.orderStatusTimeView);
            logLine = itemView.findViewById(R.id.secondOrderStatusLogLine);
            RelativeLayout.LayoutParams ballParams = (RelativeLayout.LayoutParams) ballView.getLayoutParams();
            ballMargins = new int[]{ballParams.leftMargin, ballParams.topMargin, ballParams.rightMargin, ballParams.bottomMargin};
        }
    }

    class OrderStatusAdapter extends RecyclerView.Adapter {
        private List<OrderStatusListBean> items;

        public void setItems(List<OrderStatusListBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_status_log_item, parent, false);
            return new OrderStatusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against a bind arriving before setItems or with a stale position, which would
            // otherwise throw.
            if (items != null && position >= 0 && position < items.size()) {
                OrderStatusListBean data = items.get(position);
                if (data != null) {
                    OrderStatusViewHolder orderHolder = (OrderStatusViewHolder) holder;
                    // Each bind first restores the line, the ball margins and the dark ball image,
                    // because a recycled holder may still carry first-row or last-row changes.
                    orderHolder.logLine.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) orderHolder.ballView.getLayoutParams();
                    defaultParams.setMargins(orderHolder.ballMargins[0], orderHolder.ballMargins[1], orderHolder.ballMargins[2], orderHolder.ballMargins[3]);
                    orderHolder.ballView.setLayoutParams(defaultParams);
                    ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.order_status_log_ball_dark), orderHolder.ballView, ImageOptionsUtils.getDefaultOptions());
                    // The first row hides its line and sets the ball to a 10dp top margin with
                    // zero side margins. With a single item, position 0 is also the last position,
                    // but this branch wins, so that row keeps the dark ball.
                    if (position == 0) {
                        orderHolder.logLine.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) orderHolder.ballView.getLayoutParams();
                        layoutParams.setMargins(0, DensityUtil.dpToPxGlobal(10.0F), 0, 0);
                        orderHolder.ballView.setLayoutParams(layoutParams);
                        firstHolder = orderHolder;
                    } else if (position == items.size() - 1) {
                        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.order_status_log_ball_light), orderHolder.ballView, ImageOptionsUtils.getDefaultOptions());

                        orderHolder.logLine.setVisibility(View.GONE);

                        if (firstHolder != null && firstHolder != orderHolder) {
                            firstHolder.logLine.setVisibility(View.VISIBLE);
                        }
                    }

                    // The value is passed to the long constructor, so it is read as milliseconds
                    // since the epoch and shown in the device's default time zone.
                    orderHolder.timeView.setText(dateFormat.format(new Date(data.getTime())));
                    orderHolder.contentView.setText(data.getTitle());
                    orderHolder.descView.setText(data.getNote());
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
