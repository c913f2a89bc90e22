/*
 * Shows the user's orders in two tabs of a two-page ViewPager. Each tab is a pull-to-refresh list
 * with its own page counter, loading flag and data list. Every request passes this fragment as the
 * callback, and onHttpResult sorts responses by request code: 1009 goes to the first tab and 2009
 * to the second. It then replaces or appends rows, advances the page and clears the flag. Activity
 * creation, a comment event and re-showing the fragment all reload page 1 of the first tab. Tab
 * taps, swipes and showPayFlowTab move the pager, and selectTab loads a tab the first time it is
 * empty.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.pridatra.app.dialog.DialogManager;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Order;
import com.pridatra.app.model.eventbus.OrderCommentEvent;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.listeners.ImageLoadScrollListener;
import com.pridatra.app.utils.AppVersionUtils;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.TipManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 订单界面
 */
@RuntimePermissions
public class FragmentMainOrder extends FragmentBase implements ViewPager.OnPageChangeListener {
	
	private ViewPager viewPager;
	
	private PullToRefreshRecyclerView<Order> firstListView;
	
	private PullToRefreshRecyclerView<Order> secondListView;
	
	private View leftTabContainer;
	
	private View rightTabContainer;
	
	private TextView leftTab;
	
	private TextView rightTab;
	
	/**
	 * Next page to request for the first tab. Refresh paths reset it to 1, and each successful
	 * response increments it. When it is 1, the response replaces the list instead of appending to
	 * it.
	 */
	private int firstPage = 1;
	
	private int secondPage = 1;
	
	private List<Order> firstOrders = new ArrayList<Order>();
	
	private List<Order> secondOrders = new ArrayList<Order>();
	
	/**
	 * True from the moment a first-tab request is sent until onHttpResult handles its success or
	 * error. Every request path checks it first, so at most one first-tab request is pending at a
	 * time.
	 */
	private boolean firstLoading;
	
	private boolean secondLoading;

	private View tabsView;

	private Order selectedOrder;
	
	/**
	 * Holds the tab number, 1 or 2, not the page index. It is static, so it outlives this
	 * instance. bindOrderItem reads it to choose the text for status 4.
	 */
	public static int currentTab = 1;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
			Bundle paramBundle) {
		// Stored in the inherited rootView so onActivityCreated can look up the tab and pager
		// views.
		rootView = paramLayoutInflater.inflate(R.layout.fragment_main_order, paramViewGroup, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// EventBus throws if the same subscriber registers twice. The check keeps a repeated
		// onActivityCreated on this instance from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		
		RelativeLayout orderContainer = (RelativeLayout)rootView.findViewById(R.id.orderContainer);
		// viewPager
		viewPager = (ViewPager) rootView.findViewById(R.id.orderViewPager);
		leftTabContainer = rootView.findViewById(R.id.orderLeftTabContainer);
		rightTabContainer = rootView.findViewById(R.id.orderRightTabContainer);
		leftTab = (TextView)rootView.findViewById(R.id.orderLeftTab);
		rightTab = (TextView)rootView.findViewById(R.id.orderRighTab);
		
		tabsView = rootView.findViewById(R.id.orderTabs);
		
		// Both the text and its container take clicks. onClick maps either id to the same page.
		leftTabContainer.setOnClickListener(this);
		rightTabContainer.setOnClickListener(this);
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
        
        this.firstListView = new PullToRefreshRecyclerView<Order>(getActivity()) {
			
			@Override
			public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
				if (null != holder) {
					// Uses the holder's current adapter position over the passed one. The bounds
					// check below then skips binding when it is -1 (no position) or past the end
					// of the list.
					position = holder.getAdapterPosition();
				}
				if (position >= 0 && null != firstOrders
						&& firstOrders.size() > 0 && position < firstOrders.size()) {
					Order order = firstOrders.get(position);
					bindOrderItem(order, holder);
				}
			}

			@Override
			public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
				View itemView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_main_order, parent, false);
				return new OrderViewHolder(itemView);
			}

			@Override
			public int getDataItemViewType(int position) {
				// Every position gets its own view type. RecyclerView pools recycled holders by
				// type, so a holder is only handed back for the same position.
				return position;
			}

			@Override
			public void onLoadMore() {
				// Unlike onRefresh, this keeps firstPage, which the previous response already
				// advanced to the next page.
				if (!firstLoading) {
					firstLoading = true;
					// The fourth argument picks the order list: 1 for the first tab, 2 for the
					// second. The flag blocks overlapping requests and is cleared only in
					// onHttpResult.
					HttpRequestManager.getInstance().requestOrderList(className, firstPage, -1, 1, FragmentMainOrder.this);
				}
			}

			@Override
			public void onRefresh() {
				if (!firstLoading) {
					firstLoading = true;
					firstPage = 1;
					HttpRequestManager.getInstance().requestOrderList(className, firstPage, -1, 1, FragmentMainOrder.this);
				}
			}
		};
		// The list view's own data list replaces the initial empty list, so bindViewHolder reads
		// the same list that onHttpResult fills through getDatas().
		this.firstOrders = firstListView.getDatas();
		firstListView.getFooterView().setPadding(0, 0, 0, DensityUtil.dpToPxDefault(56));
		this.firstListView.clearDividerDecoration();
		this.firstListView.getRecyclerView().addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));
		
		this.secondListView = new PullToRefreshRecyclerView<Order>(getActivity()) {
			
			@Override
			public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
				if (null != holder) {
					position = holder.getAdapterPosition();
				}
				if (position >= 0 && null != secondOrders
						&& secondOrders.size() > 0 && position < secondOrders.size()) {
					Order order = secondOrders.get(position);
					bindOrderItem(order, holder);
				}
			}

			@Override
			public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
				View itemView = LayoutInflater.from(FragmentMainOrder.this.getActivity()).inflate(R.layout.item_main_order, parent, false);
				return new OrderViewHolder(itemView);
			}

			@Override
			public int getDataItemViewType(int position) {
				return position;
			}

			@Override
			public void onLoadMore() {
				if (!secondLoading) {
					secondLoading = true;
					// The second tab passes 2009 as an extra argument. onHttpResult checks for
					// that same request code to route the response here.
					HttpRequestManager.getInstance().requestOrderList(className, secondPage, -1, 2, 2009, FragmentMainOrder.this);
				}
			}

			@Override
			public void onRefresh() {
				if (!secondLoading) {
					secondLoading = true;
					secondPage = 1;
					HttpRequestManager.getInstance().requestOrderList(className, secondPage, -1, 2, 2009, FragmentMainOrder.this);
				}
			}
		};
		this.secondOrders = secondListView.getDatas();
		secondListView.getFooterView().setPadding(0, 0, 0, DensityUtil.dpToPxDefault(56));
		this.secondListView.clearDividerDecoration();
		this.secondListView.getRecyclerView().addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true, true));
		
		// The adapter adds the two list views built above as the pager's pages.
		OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter();
		viewPager.setAdapter(orderPagerAdapter);
		viewPager.addOnPageChangeListener(this);
		
		// Called directly with null because the handler ignores its argument. This runs the
		// initial page-1 load of the first tab.
		onEventMainThread(null);
	}
	@Subscribe
    public void onEventMainThread(OrderCommentEvent event) {
			updateTabColors(0);
			currentTab = 1;
			// Page 1 is requested only when no first-tab request is pending. The flag also
			// stops selectTab, called through setCurrentItem, from sending a second request.
			if (!firstLoading) {
				firstLoading = true;
				firstPage = 1;
				// The rows are cleared without notifying the adapter. The page-1 response then
				// sees an old size of 0 and calls refreshAdapter.
				if (null != firstOrders && firstOrders.size() > 0) {
					firstOrders.clear();
				}
				viewPager.setCurrentItem(0, true);
				// The spinner shown here is dismissed in onHttpResult through
				// dismissLoadingDelayed.
				showLoading();
				HttpRequestManager.getInstance().requestOrderList(className, firstPage, -1, 1, this);
			} else {
				// A first-tab request is already pending, so only the page is switched and no new
				// request is sent.
				viewPager.setCurrentItem(0, true);
			}
    }
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, it jumps back to the first tab and reloads
		// page 1, whichever tab was open.
		if (!hidden) {
			onEventMainThread(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Places the tab header in the toolbar's middle slot, but only while this fragment is
		// visible. showPayFlowTab applies the same settings.
		if (!isHidden() && null != toolbarConfig) {
			toolbarConfig.navigationVisible = false;
			toolbarConfig.useCustomMiddleView = true;
			toolbarConfig.customMiddleView = tabsView;
			toolbarConfig.showRightText = false;
			applyToolbarState();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Fills an OrderViewHolder from one order; the holder must be one, because of the cast. When
	 * the seller is null, the goods list is empty or crtime is 0, the matching views keep whatever
	 * they already show.
	 */
	public void bindOrderItem(final Order order, RecyclerView.ViewHolder holder) {
		OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

		if (null != order.getSeller()) {
			orderViewHolder.storeName.setText(order.getSeller().getNickname());
			if (!TextUtils.isEmpty(order.getSeller().getHeadimg())) {
				ImageLoader.getInstance().displayImage(order.getSeller().getHeadimg(),
						orderViewHolder.avatar, ImageOptionsUtils.getRoundedOptions(10));
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.test7,
						orderViewHolder.avatar, ImageOptionsUtils.getRoundedOptions(10));
			}
		}

		// Maps the status code to a label and colour. Codes 0, 6 and unknown values use the light
		// text colour; the rest use yellow. Code 4 reads differently when currentTab is 2.
		switch (order.getOrderStatus()) {
			case 0:
				orderViewHolder.orderStatus.setText("交易完成");
				orderViewHolder.orderStatus.setTextColor(AppVersionUtils.getColor(R.color.lightTextColor));
				if (order.getReviews() == 1) {
				}
				break;
			case 1:
				orderViewHolder.orderStatus.setText("未付款");
				orderViewHolder.orderStatus.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case 2:
				orderViewHolder.orderStatus.setText("已退款");
				orderViewHolder.orderStatus.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case 3:
				orderViewHolder.orderStatus.setText("拒绝接单");
				orderViewHolder.orderStatus.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case 4:
				orderViewHolder.orderStatus.setText("待配送");
				if (currentTab == 2) {
					orderViewHolder.orderStatus.setText("未消费");
				}
				orderViewHolder.orderStatus.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case 5:
				orderViewHolder.orderStatus.setText("已付款");
				orderViewHolder.orderStatus.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case 6:
				orderViewHolder.orderStatus.setText("交易关闭");
				orderViewHolder.orderStatus.setTextColor(AppVersionUtils.getColor(R.color.lightTextColor));
				break;
			case 7:
				orderViewHolder.orderStatus.setText("退款中");
				orderViewHolder.orderStatus.setTextColor(getResources().getColor(R.color.yellow));
				break;
			default:
				orderViewHolder.orderStatus.setText("交易完成");
				orderViewHolder.orderStatus.setTextColor(AppVersionUtils.getColor(R.color.lightTextColor));
				break;
		}
		
		if (null != order.getOrderGoods() && order.getOrderGoods().size() > 0) {
			String goodsName = order.getOrderGoods().get(0).getGoodsName();
			if (order.getOrderGoods().size() > 1) {
				// For example, three goods give the first goods name followed by " 等3样商品". A
				// single item shows its name alone.
				goodsName += " 等" + order.getOrderGoods().size() + "样商品";
			}
			orderViewHolder.goodsName.setText(goodsName);
		}

		// crtime is read as milliseconds since the epoch. The pattern formats it to the minute in
		// the device's default time zone.
		if (0L != order.getCrtime()) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = simpleDateFormat.format(new Date(order.getCrtime()));
			orderViewHolder.orderTime.setText(time);
		}

		// The price is converted with plain string concatenation, with no number formatting.
		orderViewHolder.orderPrice.setText("" + order.getOrderPrice());
			
		orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped order reaches the detail screen through static fields of
				// FragmentMyOrder rather than the intent. Only the fragment id travels as an
				// extra.
				FragmentMyOrder.entryType = 2;
				FragmentMyOrder.selectedOrder = order;
				Intent intent = new Intent(getActivity(), ActivityMyAccount.class);
				intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PERSON_ORDER_DETAIL);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Looks up the row's six views once per holder so binding does not search the layout again.
	 */
	public static class OrderViewHolder extends FadeSlideViewHolder {

		public TextView storeName;

		public TextView orderStatus;

		public ImageView avatar;

		public TextView goodsName;

		public TextView orderTime;

		public TextView orderPrice;

		public OrderViewHolder(View itemView) {
			super(itemView);
			storeName = (TextView) itemView.findViewById(R.id.tv_store_name);
			orderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
			avatar = (ImageView) itemView.findViewById(R.id.iv_img);
			goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
			orderTime = (TextView) itemView.findViewById(R.id.tv_order_time);
			orderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
		}
	}
	
	/**
	 * Always two pages. The page objects are the list views themselves, so isViewFromObject
	 * compares identities.
	 */
	class OrderPagerAdapter extends PagerAdapter {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view =null;
			if (position == 0) {
				container.addView(firstListView);
				view = firstListView;
			} else {
				container.addView(secondListView);
				view = secondListView;
			}
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// Only detaches the view. The list views live on in their fields and are re-added by
			// instantiateItem.
			container.removeView((View)view);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	/**
	 * The page position plus one gives currentTab. A tab is loaded only when its list is empty and
	 * nothing is pending, and the page counter is not reset. Example: the first swipe to position
	 * 1 finds secondOrders empty and secondLoading false, so page 1 of the second tab is
	 * requested.
	 */
	public void selectTab(int position) {
		updateTabColors(position);
		if (position == 0) {
			currentTab = 1;
			if (!firstLoading) {
				if (firstOrders.size() == 0) {
					firstLoading = true;
					HttpRequestManager.getInstance().requestOrderList(className, firstPage, -1, 1, this);
				}
			}
		} else {
			currentTab = 2;
			if (!secondLoading) {
				if (secondOrders.size() == 0) {
					secondLoading = true;
					HttpRequestManager.getInstance().requestOrderList(className, secondPage, -1, 2, 2009, this);
				}
			}
		}
	}
	
	/**
	 * Only position 0 is tested. Any other value gives the left tab blue text and the right tab
	 * white text.
	 */
	private void updateTabColors(int position) {
		if (position == 0) {
			leftTabContainer.setBackgroundResource(R.drawable.circle_rectangle_tab_left_unselected);
			leftTab.setTextColor(getResources().getColor(R.color.white));
			rightTabContainer.setBackgroundResource(R.drawable.circle_rectangle_tab_right_selected);
			rightTab.setTextColor(getResources().getColor(R.color.basic_color_blue));
		} else {
			leftTabContainer.setBackgroundResource(R.drawable.circle_rectangle_tab_left_selected);
			leftTab.setTextColor(getResources().getColor(R.color.basic_color_blue));
			rightTabContainer.setBackgroundResource(R.drawable.circle_rectangle_tab_right_unselected);
			rightTab.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
    	dismissLoadingDelayed();
    	super.onHttpResult(requestCode, result);
    	// A code of 0 means success. Any other code takes the error branch.
    	int code = result.getCode();
        // A non-zero code ends an order list load with an error row and clears its loading flag.
        // Other requests show the mapped error message.
        if (code != 0) {
        	switch (requestCode) {
			case 1009:
			case 2009:
				// The first tab's list comes back as 1009, the second tab's as 2009.
				if (requestCode == 1009) {
					// Shows the error row, then clears the flag so a later onLoadMore or onRefresh
					// can try again.
					firstListView.setError();
					firstLoading = false;
				} else {
					secondListView.setError();
					secondLoading = false;
				}
				break;
			default:
				// Unrelated requests show the message that Constants.errorMessages maps to this
				// code.
				TipManager.getInstance().showToast(getActivity(), Constants.errorMessages.get(code));
				break;
			}
        } else {
        	switch (requestCode) {
			case 1009:
			case 2009:
				if (requestCode == 1009) {
					List<Order> list = result.getObjectList(Order.class);
					if (null != firstListView) {
						// A response with fewer than two orders turns paging off. For example, a
						// page with 1 order stops load-more, and one with 2 or more keeps it on.
						if (list.size() < 2) {
							firstListView.setCanLoadMore(false);
						} else {
							firstListView.setCanLoadMore(true);
						}
						List<Order> dataList = firstListView.getDatas();
						// A page-1 response replaces the rows. Touch stays off from the clear
						// until the end of this block.
						if (firstPage == 1) {
							firstListView.getRecyclerView().setTouchable(false);
							dataList.clear();
						}
						int oldSize = dataList.size();
						dataList.addAll(list);
						// When rows are appended to a non-empty list, only the new range is
						// announced. For example, oldSize 10 plus 10 new rows notifies 10 items
						// starting at 10. A first page or an empty response refreshes the whole
						// adapter.
						if (list.size() > 0 && oldSize > 0) {
							firstListView.notifyRangeAdded(oldSize, dataList.size() - oldSize);
						} else {
							firstListView.refreshAdapter();
						}
						
						firstListView.setRefreshing(false);
						// The page advances even when the response held no orders.
						firstPage += 1;
						firstLoading = false;
						firstListView.getRecyclerView().setTouchable(true);
					}
				} else {
					List<Order> list = result.getObjectList(Order.class);
					if (null != secondListView) {
						if (list.size() < 2) {
							secondListView.setCanLoadMore(false);
						} else {
							secondListView.setCanLoadMore(true);
						}
						List<Order> dataList = secondListView.getDatas();
						if (secondPage == 1) {
							secondListView.getRecyclerView().setTouchable(false);
							dataList.clear();
						}
						int oldSize = dataList.size();
						dataList.addAll(list);
						if (list.size() > 0 && oldSize > 0) {
							// Same range logic as the first tab, but the insert is sent to the
							// adapter directly.
							secondListView.getAdapter().notifyItemRangeInserted(oldSize, dataList.size() - oldSize);
						} else {
							secondListView.refreshAdapter();
						}
						secondListView.setRefreshing(false);
						secondPage += 1;
						secondLoading = false;
						secondListView.getRecyclerView().setTouchable(true);
					}
				}
				break;
			default:
				break;
			}
		}
    	dismissLoadingDelayed();
    }

	/**
	 * The text and container ids of each tab move to the same page. Any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderLeftTab:
		case R.id.orderLeftTabContainer:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.orderRightTabContainer:
		case R.id.orderRighTab:
			viewPager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}
	

    /**
     * Switches to the tab numbered by FragmentPaymentMode.payFlowType and reloads its page 1. If
     * the page really changes, onPageSelected runs selectTab first. That may already send a
     * request for an empty list, and the loading flag then stops the request below.
     */
    public void showPayFlowTab() {
    	showLoading();
    	if (null != toolbarConfig) {
			toolbarConfig.navigationVisible = false;
			toolbarConfig.useCustomMiddleView = true;
			toolbarConfig.customMiddleView = tabsView;
			toolbarConfig.showRightText = false;
			applyToolbarState();
		}
    	if (viewPager != null) {
    		currentTab = FragmentPaymentMode.payFlowType;
    		viewPager.setCurrentItem(FragmentPaymentMode.payFlowType - 1);
    		// tab numbers start at 1, page positions at 0
    		updateTabColors(FragmentPaymentMode.payFlowType - 1);
    	}
    	
    	// If viewPager is null, currentTab keeps its previous value, and that value decides which
    	// tab reloads.
    	if (currentTab == 1) {
			if (!firstLoading) {
				firstLoading = true;
				firstPage = 1;
				HttpRequestManager.getInstance().requestOrderList(className, firstPage, -1, 1, this);
			}
		} else {
			if (!secondLoading) {
				secondLoading = true;
				secondPage = 1;
				HttpRequestManager.getInstance().requestOrderList(className, secondPage, -1, 2, 2009, this);
			}
		}
    }
    
	@Override
	public void onDestroyView() {
		// currentTab is static, so it is reset here to keep a later instance from starting with
		// the second tab's status text.
		currentTab = 1;
		super.onDestroyView();
		// Matches the registration done in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}

	@NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
	public void onPermissionsGranted() {
        if (null != selectedOrder) {
        }
    }
	
	@OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void showPermissionRationale(final PermissionRequest request) {
        if (null != activity) {
            DialogManager.getInstance().show(getActivity(), getString(R.string.setting),
                    getString(R.string.cancel), getString(R.string.alert_location_store_camera_audio_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
    }
	
	@OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void onPermissionsDenied() {
        TipManager.getInstance().showDialog(getActivity(), getString(R.string.denied_location_store_camera_audio));
    }
	
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher generated for @RuntimePermissions calls onPermissionsGranted when the
        // permissions are granted and onPermissionsDenied when they are denied.
        MainOrderPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
	
	@Override
    public boolean onBackPressed() {
    	boolean isHandled = false;
    	if (activity instanceof ActivityMain) {
    		isHandled = true;
    		goHome();
    	}
    	return isHandled;
    }
	
}
