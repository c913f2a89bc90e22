/*
 * Shows the status history of one order as a vertical list. The caller sets the order id, and then
 * onActivityCreated shows the loading state and requests the status list for that id. onResponse
 * stores the returned list in orderStatusList and attaches or refreshes the inner adapter, which
 * reads that field for every row. StatusViewHolder holds the row views. The adapter hides the
 * connecting line above the first row and below the last.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatra.app.R;
import com.pridatra.app.crosslineshopping.bean.model.OrderStatus;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentOrderStatus extends FragmentBaseCompat {
	@BindView(R.id.rv_order_status)
	RecyclerView mOrderStatusList;

	private OrderStatusAdapter orderAdapter;
	/**
	 * Starts empty, and only onResponse reassigns it.
	 */
	private List<OrderStatus> orderStatusList = new ArrayList<>();

	private String orderId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.cs_fragment_order_status, container, false);
		new ViewInjector(this, this, contentView);

		return contentView;
	}

	/**
	 * Must be called before onActivityCreated, which sends the request. If it was not, orderId+""
	 * turns the null into the text "null".
	 */
	public void setOrderId(String orderId){
		this.orderId = orderId;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		mOrderStatusList.setLayoutManager(llm);
		showLoading();

		// The single parameter is orderId as a string. The reply comes back through onResponse or
		// onError.
		new ApiRequest(this).sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/getOrderstatusList", true, new String[]{orderId+""});

	}

	@Override
	public void onResponse(String url, ResObj response, boolean isCache) {
		super.onResponse(url, response, isCache);
		// Loading is hidden here only for a success code. A failing request reaches onError, which
		// hides it as well.
		if(ResObj.CODE_SUCCESS == response.getCode() ){
			hideLoading();
			if(response.getData() instanceof List){
				// The adapter reads the field orderStatusList, so replacing the field is what
				// changes the rows. The adapter is created on the first non-empty result, attached
				// to the current list when not yet attached, and otherwise notified.
				orderStatusList = (List) response.getData();
				// An empty list changes nothing in the RecyclerView, so an order with no statuses
				// shows no rows.
				if(orderStatusList.size() > 0){
					if(orderAdapter == null){
						orderAdapter = new OrderStatusAdapter();
					}
					if(mOrderStatusList.getAdapter() != orderAdapter){
						mOrderStatusList.setAdapter(orderAdapter);
					}else {
						orderAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onError(String url, int errorCode, String msg) {
		super.onError(url, errorCode, msg);
		hideLoading();
	}

	/**
	 * Tells FragmentBaseCompat that this fragment has no toolbar of its own.
	 */
	@Override
	protected boolean hasToolbar() {
		return false;
	}


	/**
	 * An inner class, so it reads the fragment's current orderStatusList on each call rather than
	 * keeping a list of its own.
	 */
	class OrderStatusAdapter extends RecyclerView.Adapter{

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = getInflater().inflate(R.layout.ht_order_status, parent , false);
			return new StatusViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			StatusViewHolder viewHolder = (StatusViewHolder)holder;
			viewHolder.descText.setText(orderStatusList.get(position).getTitle());
			viewHolder.statusText.setText(orderStatusList.get(position).getNote());
			viewHolder.timeText.setText(DateTimeHelper.formatDate(orderStatusList.get(position).getTime(),"yyyy-MM-dd HH:mm"));
			// Trace for three rows: row 0 hides topLine and shows bottomLine, row 1 shows both,
			// and row 2 shows topLine and hides bottomLine. With one row, both lines are hidden.
			// Both branches set visibility because holders are reused across positions.
			if (position > 0){
				viewHolder.topLine.setVisibility(View.VISIBLE);
			}else{
				viewHolder.topLine.setVisibility(View.GONE);
			}

			if(position == orderStatusList.size()-1){
				viewHolder.bottomLine.setVisibility(View.GONE);
			}else{
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public int getItemCount() {
			return orderStatusList.size();
		}

	}

	/**
	 * Looks up the five row views once per holder, so binding a reused row needs no further
	 * findViewById calls.
	 */
	class StatusViewHolder extends RecyclerView.ViewHolder{
		private TextView descText;
		private TextView statusText;
		private TextView timeText;
		private View topLine;
		private View bottomLine;

		public StatusViewHolder(View itemView){
			super(itemView);
			descText = (TextView) itemView.findViewById(R.id.txt_order_desc);
			statusText = (TextView) itemView.findViewById(R.id.txt_order_status);
			timeText = (TextView) itemView.findViewById(R.id.txt_time);
			topLine = itemView.findViewById(R.id.txt_top_line);
			bottomLine = itemView.findViewById(R.id.txt_bottom_line);
		}
	}
}
