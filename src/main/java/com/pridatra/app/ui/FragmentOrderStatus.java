/*
 * Shows the status history of one order as a vertical timeline. newInstance stores the order id.
 * onActivityCreated reads it, installs StatusAdapter on the recycler view, shows the activity's
 * loading indicator and requests the log; a successful, non-empty reply replaces the adapter's
 * list and redraws it. The toolbar title and listeners can be handed to an order fragment given
 * through setOrderInfo, and that reference is dropped in onDestroy.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.OrderStatusLog;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.GoodListLayoutManage;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.TipManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 订单状态
 */
public class FragmentOrderStatus extends FragmentBase {

	/**
	 * Formats log times as year-month-day hour:minute in the device's default time zone.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * The holder last bound at position 0; binding the last row uses it to show that row's bottom
	 * line again.
	 */
	private LogViewHolder lastLogHolder;
	private StatusAdapter adapter;
	private long orderId;
	/**
	 * Set when the log request is sent; requestStatusLog sends nothing while it is true.
	 */
	private boolean loading;
	private String title;
	private FragmentMyOrder orderFragment;

	public static FragmentOrderStatus newInstance(long orderId) {
		FragmentOrderStatus fragment = new FragmentOrderStatus();
		Bundle args = new Bundle();
		args.putLong("order_id", orderId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_status_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(getArguments() != null) {
			// The id is read with get and unboxed to long, so the key must be present.
			orderId = (long)getArguments().get("order_id");
		}
		RecyclerView rv = (RecyclerView)rootView.findViewById(R.id.orderStatusRecyclerView);
		GoodListLayoutManage layoutManage = new GoodListLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false);
		rv.setLayoutManager(layoutManage);
		adapter = new StatusAdapter();
		rv.setAdapter(adapter);

		activity.setLoadingVisible(true);
		requestStatusLog();
	}

	private void requestStatusLog() {
		if(!loading) {
			loading = true;
			HttpRequestManager.getInstance().getOrderStatusLog(className, orderId, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isHidden()) {
			applyToolbarState();
		}
	}

	@Override
	public void applyToolbarState() {
		if(toolbarConfig != null) {
			toolbarConfig.useMenu = false;
			toolbarConfig.title = "订单状态";
			if(!TextUtils.isEmpty(title)) {
				toolbarConfig.title = title;
			}
			super.applyToolbarState();
			if(orderFragment != null) {
				activity.rightTextView.setOnClickListener(orderFragment);
				activity.setToolbarListener((ActivityBase.ToolbarListener) orderFragment);
				activity.setMenuListener((ActivityBase.MenuListener) orderFragment);
			}
		}
	}

	/**
	 * Must be called before the toolbar is applied for the title and listeners to take effect; the
	 * fragment reference is kept until onDestroy.
	 */
	public void setOrderInfo(String title, FragmentMyOrder fragment) {
		this.title = title;
		this.orderFragment = fragment;
	}

	@Override
	public void onHttpResult(int requestId, NetworkResult result) {
		super.onHttpResult(requestId, result);
		// The base handler runs first; the rest is skipped once the activity is gone.
		if(activity == null) return;
		activity.setLoadingVisible(false);
		int code = result.getCode();

		if(code == 0) {
			switch (requestId) {
				case 1011:
					List<OrderStatusLog> list = result.getObjectList(OrderStatusLog.class);
					// An empty or unreadable log list leaves the adapter as it was.
					if(list != null && list.size() > 0) {
						if(adapter != null) {
							adapter.setLogs(list);
							adapter.notifyDataSetChanged();
						}
					}
					break;

				default:
					break;
			}
		} else {
			switch (requestId) {
				// A failed log request shows nothing, while failures of other request ids show the
				// mapped error message.
				case 1011:
					break;

				default:
					String msg = Constants.errorMessages.get(result.getCode());
					TipManager.getInstance().showToast(activity, msg);
					break;
			}
		}
		dismissLoadingDelayed();
	}

	class StatusAdapter extends RecyclerView.Adapter{

		private List<OrderStatusLog> logs;

		/**
		 * Keeps the given list itself; the caller must notify the adapter afterwards.
		 */
		public void setLogs(List<OrderStatusLog> logs){
			this.logs = logs;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			View view = LayoutInflater.from(activity).inflate(R.layout.fragment_order_status_log_item, parent, false);
			LogViewHolder holder = new LogViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
			if(logs != null && position >= 0 && position < logs.size()) {
				OrderStatusLog info = logs.get(position);
				if(info != null) {
					LogViewHolder holder = (LogViewHolder)viewHolder;
					// Every bind first restores both lines and the ball margins captured when the
					// holder was created, because a recycled holder may still carry the first
					// row's 10dp offset or a hidden line.
					holder.topLine.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams ballParams = (RelativeLayout.LayoutParams) holder.ballView.getLayoutParams();
					ballParams.setMargins(holder.ballLeft, holder.ballTop, holder.ballRight, holder.ballBottom);
					holder.ballView.setLayoutParams(ballParams);

					ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.order_status_log_ball_dark), holder.ballView, ImageOptionsUtils.getDefaultOptions());
					// The first row hides its top line and moves its ball 10dp down; it hides its
					// bottom line only when it is the sole row. The last row uses the light ball
					// and hides its bottom line. With a single log only the first-row rules apply,
					// so both of its lines stay hidden.
					if(position == 0) {
						holder.topLine.setVisibility(View.GONE);
						if(logs.size() == 1) holder.bottomLine.setVisibility(View.GONE);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ballView.getLayoutParams();
						params.setMargins(0, DensityUtil.dpToPxGlobal(10.0F), 0, 0);
						holder.ballView.setLayoutParams(params);
						lastLogHolder = holder;
					} else if(position == logs.size() - 1) {
						ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.order_status_log_ball_light), holder.ballView, ImageOptionsUtils.getDefaultOptions());
						holder.bottomLine.setVisibility(View.GONE);
						// If a different holder is still at position 0, its bottom line is shown
						// again so that the timeline runs on to the last row.
						if(lastLogHolder != null && lastLogHolder != holder && lastLogHolder.getAdapterPosition() == 0) {
							lastLogHolder.bottomLine.setVisibility(View.VISIBLE);
						}
					}
					// The log time is taken as milliseconds since the epoch.
					holder.timeView.setText(timeFormat.format(new Date(info.getTime())));
					holder.contentView.setText(info.getTitle());
					holder.descView.setText(info.getNote());
				}
			}
		}

		@Override
		public int getItemCount(){
			// Zero rows until setLogs is called.
			return logs != null ? logs.size() : 0;
		}

	}

	public static class LogViewHolder extends FadeSlideViewHolder {

		ImageView ballView;
		TextView contentView;
		TextView descView;
		TextView timeView;
		View topLine;
		View bottomLine;
		/**
		 * Ball margins from the inflated layout, kept so that onBindViewHolder can undo the first
		 * row's change.
		 */
		int ballLeft, ballTop, ballRight, ballBottom;

		public LogViewHolder(View itemView){
			super(itemView);
			ballView = (ImageView) itemView.findViewById(R.id.orderStatusBallView);
			RelativeLayout.LayoutParams ballParams = (RelativeLayout.LayoutParams) ballView.getLayoutParams();
			ballLeft = ballParams.leftMargin;
			ballTop = ballParams.topMargin;
			ballRight = ballParams.rightMargin;
			ballBottom = ballParams.bottomMargin;
			contentView = (TextView) itemView.findViewById(R.id.orderStatusContentView);
			descView = (TextView) itemView.findViewById(R.id.orderStatusDescView);
			timeView = (TextView) itemView.findViewById(R.id.orderStatusTimeView);
			topLine = itemView.findViewById(R.id.txt_top_line);
			bottomLine = itemView.findViewById(R.id.secondOrderStatusLogLine);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbarNavigation: {

				if(nextFragment != null) {
					showFragment(nextFragment, true);
				}else {
					super.onClick(v);
				}
			}
			break;

			default:
				break;
		}
	}

	@Override
	public boolean onBackPressed() {
		if(nextFragment != null) {
			showFragment(nextFragment, true);
		} else {
			return super.onBackPressed();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//绑定时进入，这里要释放
		orderFragment = null;
	}

}
