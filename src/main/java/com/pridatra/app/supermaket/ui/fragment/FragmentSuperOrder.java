/*
 * Order list screen with one ViewPager page per order-status tab. setupPages pairs each label from
 * the func_order_status2 array with a fixed status code. It builds one ViewOrderShow per pairing,
 * all sharing the fragment's ApiRequest, and binds the pager to the sliding tabs. Selecting a page
 * resets and reloads it. The public methods let the host switch tabs, refresh the visible page, or
 * route a result intent either to the page with status -1 or to a plain refresh.
 */
package com.pridatra.app.supermaket.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.OrderStatusMenuBean;
import com.pridatra.app.supermaket.ui.adapter.OrderPagerAdapter;
import com.pridatra.app.supermaket.ui.view.SlidingTabLayout;
import com.pridatra.app.supermaket.ui.view.ViewOrderShow;

import java.util.ArrayList;

public class FragmentSuperOrder extends FragmentBaseCompat {
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	/**
	 * pageViews and menuItems are parallel by index, so pager position i selects both the view and
	 * its status bean.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ArrayList<OrderStatusMenuBean> menuItems = new ArrayList<OrderStatusMenuBean>();
	private RelativeLayout rootView;
	private ApiRequest httpRequester;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_supermarket_order, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before setupPages because every page view is given this requester.
		this.httpRequester = new ApiRequest(this);
		this.initViews();
		this.setupPages();
	}

	private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setFillViewport(true);

		// Every tab gets the same green indicator, whatever its position.
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.title_color_green);
			}
		});
	}

	private void setupPages() {
		ArrayList<String> labelArray = new ArrayList<String>();
		String[] itemNames = getResources().getStringArray(R.array.func_order_status2);
		// Codes are matched to labels by index. The loop runs over itemNames.length, so the string
		// array must have at most five entries, and any codes beyond its length go unused.
		String[] itemStates = {"1", "5", "4", "0", "-1"};
		for (int i = 0; i < itemNames.length; i++) {
			OrderStatusMenuBean menuBean = new OrderStatusMenuBean();
			menuBean.setTitle(itemNames[i]);
			menuBean.setStatus(Integer.valueOf(itemStates[i]));

			labelArray.add(menuBean.getTitle());
			menuItems.add(menuBean);
		}

		for (int i = 0; i < menuItems.size(); i++) {
			ViewOrderShow orderView = new ViewOrderShow(getActivity(), menuItems.get(i),
					httpRequester, 1);
			pageViews.add(orderView);
		}
		viewPager.setAdapter(new OrderPagerAdapter(pageViews, labelArray));
		PageChangeListener listener = new PageChangeListener();
		// Registered before tabLayout.setViewPager.
		viewPager.addOnPageChangeListener(listener);

		tabLayout.setViewPager(viewPager);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			ViewOrderShow orderView = (ViewOrderShow) pageViews.get(position);
			// Every selection resets and reloads the page, so a page is fetched again each time
			// its tab is selected.
			orderView.resetAndReload();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onError(String url, int repsCode, String description) {
		super.onError(url, repsCode, description);
	}

	@Override
	public void onResponse(String url, ResObj response, boolean isCacheData) {
		super.onResponse(url, response, isCacheData);
	}

	public void selectTab(int position) {
		tabLayout.setCurrent(position);
	}

	public int getCurrentTab() {
		return tabLayout.getCurrentPosition();
	}

	/**
	 * Uses reloadOrders on the visible page, rather than the resetAndReload that page selection
	 * uses.
	 */
	public void refreshCurrentPage() {
		ViewOrderShow orderView = (ViewOrderShow) pageViews.get(viewPager.getCurrentItem());
		orderView.reloadOrders();
	}

	public void handleIntent(Intent data) {
		// Only the page whose status is -1, the fifth pairing in itemStates, handles the intent
		// itself; any other current page is simply reloaded.
		if (menuItems.get(viewPager.getCurrentItem()).getStatus() == -1) {
			ViewOrderShow orderView = (ViewOrderShow) pageViews.get(viewPager.getCurrentItem());
			orderView.handleOrderStatusChange(data);
		} else {
			refreshCurrentPage();
		}
	}
}
