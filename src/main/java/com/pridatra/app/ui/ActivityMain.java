/*
 * Main screen with a bottom bar of three tabs: main, order and me. Their fragments are kept in
 * fields and reused. switchTab resets every tab's icon and text color, highlights the chosen tab
 * and shows its fragment, creating the order and me fragments on first use. The order and me tabs
 * require isLoggedIn, and showLoginDialog lets other screens send the user to ActivityLogin. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, jumps to the order tab
 * after a successful order.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.User;
import com.pridatra.app.thirdparty.push.PushManager;
import com.pridatra.app.utils.AppVersionUtils;
import com.pridatra.app.utils.FragmentHelper;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.StringUtils;

public class ActivityMain extends ActivityBase {

	/* 首页tab */
	public static final int TAB_MAIN = 1;
	/* 订单tab */
	public static final int TAB_ORDER = 2;
	/**
	 * switchTab has no case for this value, so passing it only resets the tab visuals and records
	 * it as current.
	 */
	public static final int TAB_THIRD = 3;
	/* 个人中心tab */
	public static final int TAB_ME = 4;

	private static final String TAG = ActivityMain.class.getSimpleName();
	private FragmentMainBack backFragment;
	private FragmentMainOrder orderFragment;
	private FragmentMessage messageFragment;
	private FragmentMeNew meFragment;
	/**
	 * Starts at 0, which matches no tab, so the first switchTab(TAB_MAIN) from initViews always
	 * runs.
	 */
	private int currentTab;

	/**
	 * 是否已经登录
	 */
	public static boolean isLoggedIn() {
		// Returns true only when a stored user has a non-empty pwd and a non-empty "tokenID"
		// string is saved. Missing either one counts as logged out.
		LoginUser loginUser = getLoginUser();
		if (loginUser == null || loginUser.getUser() == null || StringUtils.isEmpty(loginUser.getUser().getPwd())
				|| StringUtils.isEmpty(FileUtils.getString("tokenID")))
			return false;
		return true;
	}

	/**
	 * 提示登录的对话框
	 */
	public static void showLoginDialog(final Activity activity, String msg) {
		showLoginDialogAt(activity, msg, 0);
	}

	/**
	 * Both buttons share one listener. Only the positive button does anything beyond dismissing
	 * the dialog.
	 */
	public static void showLoginDialogAt(final Activity activity, String msg, final int skipPage) {
		if (activity != null) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE: {
							// 登录
							HttpRequestManager.getInstance().reset();
							LoginUser loginUser = FragmentBase.loadLoginUser();
							if (loginUser != null && loginUser.getUser() != null) {
								User u = new User();
								u.setMphonenum(loginUser.getUser().getMphonenum());
								u.setPwd(loginUser.getUser().getPwd());
								loginUser.setUser(u);
							}
							FragmentBase.loginUser = loginUser;
							FragmentBase.saveLoginUser();
							FragmentBase.loginUser = null;

							Intent intent = new Intent(activity, ActivityLogin.class);
							intent.putExtra("SKIP_PAGE", skipPage);
							activity.startActivity(intent);
						}
						break;
						default:
							break;
					}
				}
			};

			// An empty msg falls back to the built-in prompt text, and any other msg is shown as
			// given.
			AlertDialog dlAlert = new AlertDialog.Builder(activity).setTitle(R.string.tips)
					.setMessage(StringUtils.isEmpty(msg)
							? "\u9700\u8981\u767b\u5f55\u540e\uff0c\u624d\u80fd\u7ee7\u7eed\u4ee5\u4e0b\u64cd\u4f5c\uff0c\u662f\u5426\u73b0\u5728\u767b\u5f55\uff1f"
							: msg)
					.setPositiveButton(R.string.sure, listener).setNegativeButton(R.string.cancel, listener).create();
			// Touching outside does not close the dialog, so the user has to pick a button.
			dlAlert.setCanceledOnTouchOutside(false);
			dlAlert.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_main);

		AppVersionUtils.checkVersion();

		setBackEnabled(false);
		initViews();
		// Registration here pairs with unregisterReceiver in onDestroy. Registering in onCreate
		// keeps the receiver live while the activity is stopped.
		registerOrderReceiver();
	}

	private IntentFilter orderFilter;

	private void initOrderFilter() {
		orderFilter = new IntentFilter();
		orderFilter.addAction("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS");
	}

	private BroadcastReceiver orderReceiver;

	/**
	 * 注册下单成功广播接收者
	 */
	private void registerOrderReceiver() {
		initOrderFilter();
		orderReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String onActionStr = intent.getAction();
				if (onActionStr.equals("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS")) {
					// switchTab(TAB_ORDER) already creates and adds orderFragment when it is
					// missing. The fragment then normally exists, is shown, and has its pay-flow
					// tab selected. This path does not check isLoggedIn.
					switchTab(ActivityMain.TAB_ORDER);
					if (orderFragment == null) {
						orderFragment = new FragmentMainOrder();
					}
					if (orderFragment != null) {
						FragmentHelper.showFragment(ActivityMain.this, orderFragment);
						orderFragment.showPayFlowTab();
					}
				}

			}
		};
		registerReceiver(orderReceiver, orderFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isLoggedIn()) {
			// On every start, a logged-in user's token id is set again as the push alias.
			PushManager.getInstance().setAlias(getLoginUser().getTokenID());
		}
	}

	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		backFragment = new FragmentMainBack();
		// The main fragment is added once here and reused. The order and me fragments are added on
		// their first switchTab.
		FragmentHelper.addFragment(this, backFragment, R.id.activityMainContainer);

		View bottomTabMain = findViewById(R.id.mainTab);
		View bottomTabOrder = findViewById(R.id.orderTab);
		View bottomTabMe = findViewById(R.id.meTab);
		// Clicks reach this activity's onClick, which calls the base implementation before
		// handling the tab ids.
		bottomTabMain.setOnClickListener(this);
		bottomTabOrder.setOnClickListener(this);
		bottomTabMe.setOnClickListener(this);

		setToolbarVisible(true);
		switchTab(TAB_MAIN);

		initTabState();
	}

	private void initTabState() {

	}

	public void switchTab(int tab) {
		// Selecting the tab that is already current does nothing.
		if (tab != currentTab) {
			ImageView bottomTabMainImage = (ImageView) findViewById(R.id.mainTabImage);
			TextView bottomTabMainTitle = (TextView) findViewById(R.id.mainTabTitle);
			View bottomTabMainIndicator = findViewById(R.id.mainTabIndicator);

			ImageView bottomTabOrderImage = (ImageView) findViewById(R.id.orderTabImage);
			TextView bottomTabOrderTitle = (TextView) findViewById(R.id.orderTabTitle);
			View bottomTabOrderIndicator = findViewById(R.id.orderTabIndicator);

			ImageView bottomTabMeImage = (ImageView) findViewById(R.id.meTabImage);
			TextView bottomTabMeTitle = (TextView) findViewById(R.id.meTabTitle);
			View bottomTabMeIndicator = findViewById(R.id.meTabIndicator);

			// 默认全部图标
			bottomTabMainImage.setImageResource(R.drawable.main_normal);
			bottomTabOrderImage.setImageResource(R.drawable.order_normal);
			bottomTabMeImage.setImageResource(R.drawable.me_normal);

			// 默认全部字体颜色
			bottomTabMainTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color));
			bottomTabOrderTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color));
			bottomTabMeTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color));

			// 默认不显示指示器
			bottomTabMainIndicator.setVisibility(View.INVISIBLE);
			bottomTabOrderIndicator.setVisibility(View.INVISIBLE);
			bottomTabMeIndicator.setVisibility(View.INVISIBLE);

			// The toolbar's vertical translation is reset to 0 on every tab change.
			ViewHelper.setTranslationY(toolbar, 0f);

			switch (tab) {
				case TAB_MAIN:
					FragmentHelper.showFragment(this, backFragment);

					bottomTabMainTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_selected));
					bottomTabMainImage.setImageResource(R.drawable.main_selected);

					break;
				case TAB_ME:
					// The first visit creates and adds the fragment, and later visits only show
					// it.
					if (meFragment == null) {
						meFragment = new FragmentMeNew();
						FragmentHelper.addFragment(this, meFragment, R.id.activityMainContainer);
					} else {
						FragmentHelper.showFragment(this, meFragment);
					}

					bottomTabMeTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_selected));
					bottomTabMeImage.setImageResource(R.drawable.me_selected);
					break;
				case TAB_ORDER:
					if (orderFragment == null) {
						orderFragment = new FragmentMainOrder();
						FragmentHelper.addFragment(this, orderFragment, R.id.activityMainContainer);

					} else {
						FragmentHelper.showFragment(this, orderFragment);
					}

					bottomTabOrderTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_selected));
					bottomTabOrderImage.setImageResource(R.drawable.order_selected);
					break;

			}
			currentTab = tab;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(orderReceiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.mainTab:
				switchTab(TAB_MAIN);
				break;

			case R.id.orderTab:
				// Without a login, the order and me tabs open the login dialog with an empty
				// message, which shows the default prompt.
				if (isLoggedIn()) {
					switchTab(TAB_ORDER);
				} else {

					showLoginDialog(ActivityMain.this, "");
				}
				break;
			case R.id.meTab:
				if (isLoggedIn()) {
					switchTab(TAB_ME);
				} else {
					showLoginDialog(ActivityMain.this, "");
				}
				break;
		}
	}

}
