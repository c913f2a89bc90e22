/*
 * Shows a seller's goods and, optionally, their shop page in a two-tab pager whose tab switch sits
 * in the toolbar. Which pages exist is set by the static showType, userId and nickname, which come
 * from the creation arguments or are set by other screens before this one opens. onActivityCreated
 * builds the page fragments and adapter, onResume puts the tab switch into the toolbar, and page
 * changes and tab clicks keep the tab styling and the pager in step. Sharing goes through the
 * ShareUtils singleton, with this fragment as its callback.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.ViewPagerCustomDuration;
import com.pridatra.app.utils.ShareUtils;

public class FragmentMyShop extends FragmentBase implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		ActivityBase.TouchEventInterceptor, ShareUtils.ShareCallback {

	private TextView productTab;
	private TextView shopTab;

	private View productTabContainer;
	private View shopTabContainer;

	private View topTabs;

	private ViewPagerCustomDuration viewPager;

	private FragmentGoodsList goodsListFragment;
	private FragmentSellerAccountDetail sellerAccountFragment;

	public static final int TAB_PRODUCT = 1;
	public static final int TAB_SHOP = 2;

	/**
	 * Static and shared with other screens: FragmentMyTeam writes showType, userId and nickname
	 * directly before opening the goods list, so they hold the last value written by anyone.
	 */
	public static int showType;
	public static long userId;

	public static String nickname;

	public static FragmentMyShop newInstance(int showType, long userId) {
		FragmentMyShop fragmentMyShop = new FragmentMyShop();
		Bundle args = new Bundle();
		args.putInt("SHOW_TYPE", showType);
		args.putLong("USER_ID", userId);
		fragmentMyShop.setArguments(args);
		return fragmentMyShop;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Only overwrites the statics when arguments exist; otherwise values set earlier by
			// another screen are used. A missing SHOW_TYPE means TAB_PRODUCT and a missing USER_ID
			// means 0.
			showType = getArguments().getInt("SHOW_TYPE", TAB_PRODUCT);
			userId = getArguments().getLong("USER_ID");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared statics; -1 matches neither tab, so a later instance created without
		// arguments gets the single-page default. The ShareUtils callback is cleared because
		// startShare registered this fragment.
		userId = 0;
		this.nickname = "";
		this.showType = -1;
		ShareUtils.getInstance().setCallback(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_my_shop, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (toolbarConfig != null) {
			toolbarConfig.title = "产品列表";
		}
		LinearLayout container = (LinearLayout) rootView
				.findViewById(R.id.myShopContainer);
		productTabContainer = rootView
				.findViewById(R.id.productTabContainer);
		shopTabContainer = rootView.findViewById(R.id.shopTabContainer);
		productTab = (TextView) rootView.findViewById(R.id.productTab);
		shopTab = (TextView) rootView.findViewById(R.id.shopTab);
		topTabs = rootView.findViewById(R.id.topTabs);
		// The tab switch is taken out of the page layout so onResume can hand the same view to the
		// toolbar as its custom middle view; it stays in the topTabs field for that.
		container.removeView(topTabs);
		viewPager = (ViewPagerCustomDuration) rootView
				.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(this);
		productTabContainer.setOnClickListener(this);
		shopTabContainer.setOnClickListener(this);
		productTab.setOnClickListener(this);
		shopTab.setOnClickListener(this);

		goodsListFragment = new FragmentGoodsList();
		goodsListFragment.setUserId(this.userId);
		// Page 0 is the one shown first, so the product tab starts out selected.
		updateTabState(0);
		int pagerCount;
		// TAB_PRODUCT gives two pages, and the seller fragment's statics must be set before it is
		// constructed. TAB_SHOP and any other value give one page (the goods list), and TAB_SHOP
		// also hides the tab layout.
		switch (showType) {
		case TAB_PRODUCT:
			pagerCount = 2;
			FragmentSellerAccountDetail.setShopInfo(nickname, this);
			FragmentSellerAccountDetail.sellerId = this.userId;
			FragmentSellerAccountDetail.pageMode = 0;
			sellerAccountFragment = new FragmentSellerAccountDetail();
			break;
		case TAB_SHOP:
			rootView.findViewById(R.id.tabLayoutContainer).setVisibility(
					View.GONE);
			pagerCount = 1;
			break;
		default:
			pagerCount = 1;
			break;
		}
		ShopPagerAdapter shopPagerAdapter = new ShopPagerAdapter(
				getChildFragmentManager(), pagerCount);
		viewPager.setAdapter(shopPagerAdapter);
		dismissLoadingDelayed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbarNavigation:
			super.onClick(v);
			break;
		case R.id.productTabContainer:
		case R.id.productTab:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.shopTabContainer:
		case R.id.shopTab:
			if (sellerAccountFragment != null) {
				// Resets the shop page's scroll position before the pager moves to it.
				sellerAccountFragment.resetScroll();
			}
			viewPager.setCurrentItem(1, true);
			break;
		}

	}

	/**
	 * Serves the two fragments the outer class already created: position 0 is the goods list and
	 * position 1 is the seller detail. getCount limits the pages that are actually requested.
	 */
	class ShopPagerAdapter extends FragmentPagerAdapter {

		private int count;

		private ShopPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ShopPagerAdapter(FragmentManager fm, int count) {
			this(fm);
			this.count = count;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "菜单";
			case 1:
				return "店铺";

			}
			// The base PagerAdapter returns null here, so positions other than 0 and 1 have no
			// title.
			return super.getPageTitle(position);
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * Returns the shared instances rather than new ones. FragmentPagerAdapter calls this only
		 * when no fragment for that position is already attached.
		 */
		@Override
		public Fragment getItem(int position) {
			FragmentBase fragment = null;
			switch (position) {
			case 0:
				fragment = goodsListFragment;
				break;
			case 1:
				fragment = sellerAccountFragment;
				break;
			}

			return fragment;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Tab 0 gets the selected look on the left (product) side; any other value gives the selected
	 * look to the right (shop) side.
	 */
	private void updateTabState(int tab) {
		if (tab == 0) {
			productTabContainer
					.setBackgroundResource(R.drawable.circle_rectangle_tab_left_selected);
			productTab
					.setTextColor(getResources().getColor(
							R.color.tab_selected_text_color));
			shopTabContainer
					.setBackgroundResource(R.drawable.circle_rectangle_tab_right_unselected);
			shopTab.setTextColor(getResources().getColor(R.color.white));
		} else {
			productTabContainer
					.setBackgroundResource(R.drawable.circle_rectangle_tab_left_unselected);
			productTab.setTextColor(getResources().getColor(R.color.white));
			shopTabContainer
					.setBackgroundResource(R.drawable.circle_rectangle_tab_right_selected);
			shopTab.setTextColor(getResources().getColor(
					R.color.tab_selected_text_color));
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab styling in step when the user swipes instead of tapping a tab.
		updateTabState(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.shareMenu:
			// A guest sees the login dialog, the item counts as handled, and the base handling is
			// skipped. A logged-in user starts the share for this.userId, and the base result is
			// returned.
			if (!ActivityMain.isLoggedIn()) {
				ActivityMain.showLoginDialog(activity, "");
				handled = true;
				break;
			}
			String targetUserId = String.valueOf(this.userId);
			ShareUtils.getInstance().startShare(getActivity(), targetUserId, 0,
					this);
			// falls through to the default handling after starting the share
		default:
			handled = super.onMenuItemClick(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean interceptTouchEvent(MotionEvent event) {
		// Never consumes touch events, so they reach the views as usual.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only while visible and after onActivityCreated, so topTabs is already detached and
		// can become the toolbar's middle view, with 30 of side spacing and the account-detail
		// menu.
		if (!isHidden()) {
			if (toolbarConfig != null) {
				toolbarConfig.toolbarVisibility = View.VISIBLE;
				toolbarConfig.toolbarBackgroundRes = 0;
				toolbarConfig.showMiddleTitle = false;
				toolbarConfig.useCustomMiddleView = true;
				toolbarConfig.customMiddleLeft = 30;
				toolbarConfig.customMiddleRight = 30;
				toolbarConfig.customMiddleView = topTabs;
				toolbarConfig.useMenu = true;
				toolbarConfig.menuRes = R.menu.menu_fragment_person_account_detail;
				toolbarConfig.showRightText = false;
				applyToolbarState();
			}
		}
	}

	@Override
	public void onShareStart() {
		// Re-enables the first toolbar menu item once sharing starts.
		if (activity != null && activity.toolbar != null) {
			if (activity.toolbar.getMenu() != null) {
				activity.toolbar.getMenu().getItem(0).setEnabled(true);
			}
		}
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onCancel() {

	}

}
