/*
 * Runs the supermarket screen: a tab bar swaps the main, category, cart and order fragments in one
 * container and rebuilds the title bar for each tab. The cart badge and cart fragment are
 * refreshed from the local cart database, either directly or after a server query marks each
 * stored item usable or not. Broadcasts and activity results route refresh and tab-switch requests
 * to the matching fragment, which is looked up by its class-name tag. A touch position recorded on
 * each press and a spring that scales the cart button drive the fly-to-cart effect.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.orhanobut.logger.Logger;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.BaseBean;
import com.pridatra.app.supermaket.model.CartResultStatus;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.ProductBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperCart;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperCategory;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperMain;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperOrder;
import com.pridatra.app.supermaket.util.AnimationHelper;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.TitleView;

import java.util.ArrayList;

public class ActivitySuperMarket extends ActivityFragmentBase implements SpringListener
{
	/**
	 * Root that the page URLs below are built on; the goods status request in fetchGoodsStatus
	 * rebuilds the same base and path inline.
	 */
	public static final String BASE_URL = ServerAddress.getInstance().getBaseUrl() + "/qtz_sm";
	//首页
	public static final String INDEX_URL = BASE_URL.concat("/ppsh_cs/supermarket/index.html");
	//分类
	public static final String CLASSIFIED_HOME_URL = BASE_URL.concat("/ppsh_cs/supermarket/classifiedHome.html");
	//加入购物车
	public static final String ADD_TO_CART_SCHEME = "ppsh://SUPERMARKET//addToShoppingCart?requestParams==";

	public static final String GO_TO_PAGE_SCHEME = "ppsh://SUPERMARKET//goToNewPage?url==";

	public static final String DETAIL_URL = BASE_URL.concat("/ppsh_cs/supermarket/detail.html?");
	/**
	 * Request codes for startActivityForResult; onActivityResult compares cartRequestCode and
	 * refreshOrderRequestCode, while orderStatusRequestCode is used when the order filter screen
	 * is opened from the title.
	 */
	private static int orderStatusRequestCode = 101;
	public static int cartRequestCode = 102;
	public static int refreshOrderRequestCode = 103;
	/**
	 * Last tab that was actually shown; the order tab re-checks it when the user is not logged in.
	 */
	private int selectedTabId;

	private RadioGroup tabGroup;
	private TitleView titleView;

	private TextView cartCountText;
	private ViewGroup containerView;
	private RadioButton cartRadioButton;
	private FragmentSuperCart cartFragment;
	private FragmentSuperOrder orderFragment;
	private RelativeLayout cartImageLayout;
	private CczxidBean cczxInfo;
	private ApiRequest httpClient;
	/**
	 * Starts true so the first refreshCart queries item status from the server; a login broadcast
	 * sets it back to true.
	 */
	private boolean needReload = true;
	private SpringSystem springSystem;
	private Spring cartSpring;
	/**
	 * Press position from the latest ACTION_DOWN, used as the default start point of flyToCart.
	 */
	public int[] touchPosition = new int[2];
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		httpClient = new ApiRequest(this);
		ViewUtil.enableTranslucentStatus(this, R.color.title_color_green_sm);
		setContentView(R.layout.activity_supermarket_main);

		initViews();
		// The cart is refreshed only once a storage center arrives, and because needReload is
		// still true that first refresh runs the status check.
		loadCczxInfo();
	}

	private void loadCczxInfo() {
		UserUtils.fetchStorageCenter(this, new UserUtils.CczxidCallback() {
			@Override
			public void onCczxid(CczxidBean cczxidBean) {
				cczxInfo = cczxidBean;
				if (cczxidBean != null) {
					refreshCart();
				}
			}
		});
	}

	@Override
	public int getFragmentContainerId()
	{
		return R.id.activityMainContainer;
	}

	@Override
	public void handleBroadcast(Context context, Intent intent)
	{
		// Each action triggers one kind of refresh or tab switch; an action not listed here is
		// ignored.
		if(intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"))
		{
			refreshCart();
		}else if(intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_GO_MAIN"))
		{
			tabGroup.check(R.id.radio_main);
		}else if(intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA_ORDER"))
		{
			refreshOrderFragment();
		}else if(intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_REFRESH_ONE_ORDER")){
			refreshOrder(intent);
		}else if(intent.getAction().equals("BROADCAST_ACTION_LOGIN_SUCCESS_BACK")){
			// Forces the next refresh to re-query item status, since availability may differ for
			// the newly logged-in user.
			needReload = true;
			refreshCart();
		}
	}

	@Override
	public AbsToolbar getToolbar()
	{
		return null;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**初始化所有View
	 */
	protected void initViews()
	{
		// Opens the main fragment directly so the container has content before the tab listener
		// exists.
		openFragmentDefault(FragmentSuperMain.class);
		tabGroup = (RadioGroup) findViewById(R.id.group_tab);
		titleView = ViewUtil.initTitleView(this, R.color.title_color_green, R.color.white,
				getResources().getString(R.string.supermarket_title_home));
		cartCountText = (TextView) findViewById(R.id.txt_mg_count_main);
		cartRadioButton = (RadioButton) findViewById(R.id.radio_cart);
		cartImageLayout = (RelativeLayout)findViewById(R.id.mShoppingCartImg);
		initTitleBar();
		selectedTabId = R.id.radio_main;
		// Runs after initTitleBar installs the tab listener, so the listener handles this check.
		tabGroup.check(R.id.radio_main);
		springSystem = SpringSystem.create();
		cartSpring = springSystem.createSpring();
		cartSpring.addListener(this);
	}

	public void flyToCart(int[] fromLocation, int[] toLocation)
	{
		// With no target given, the ball flies to where the cart image sits in the window.
		if(toLocation == null)
		{
			toLocation = new int[2];
			cartImageLayout.getLocationInWindow(toLocation);
		}
		if(fromLocation == null)
		{
			fromLocation = touchPosition;
		}
		AnimationHelper.showBallAnimation(this, fromLocation, cartSpring, toLocation);
	}

	private void initTitleBar()
	{
		titleView.setBackFinish();
		titleView.setRight(R.drawable.super_market_search_icon, new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				ActivityNavigator.startActivity(ActivitySuperMarket.this, ActivitySMSearch.class);
			}
		});

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Clears the right icon and title clicks first so no handler from the previous tab
				// survives; the main and category cases add the search button back.
				titleView.setRightIconVisible(false);
				titleView.setRightClickListener(null);
				titleView.setTitleOnClickListener(null);
				switch (checkedId)
				{
					case R.id.radio_main:
						selectedTabId = R.id.radio_main;
						showFragmentNoAnim(FragmentSuperMain.class);
						titleView.setTitle(getResources().getString(R.string.supermarket_title_home), null);
						titleView.getTitle().setCompoundDrawables(null, null, null, null);
						titleView.setRightIconVisible(true);
						titleView.setRight(R.drawable.super_market_search_icon,
								new View.OnClickListener()
						{
							@Override
							public void onClick(View v){
								ActivityNavigator.startActivity(ActivitySuperMarket.this, ActivitySMSearch.class);
							}
						});
						break;
					case R.id.radio_category:
						selectedTabId = R.id.radio_category;
						showFragmentNoAnim(FragmentSuperCategory.class);
						titleView.setTitle(getResources().getString(R.string.supermarket_title_category), null);
						titleView.getTitle().setCompoundDrawables(null, null, null, null);
						titleView.setRight(R.drawable.super_market_search_icon,
								new View.OnClickListener()
						{
							@Override
							public void onClick(View v){
								ActivityNavigator.startActivity(ActivitySuperMarket.this, ActivitySMSearch.class);
							}
						});
						break;
					case R.id.radio_cart:
						selectedTabId = R.id.radio_cart;
						showFragmentNoAnim(FragmentSuperCart.class);
						titleView.setTitle(getResources().getString(R.string.supermarket_title_cart), null);
						titleView.getTitle().setCompoundDrawables(null, null, null, null);
						break;
					case R.id.radio_order:
						if(LoginUtils.isLoggedIn())
						{
							selectedTabId = R.id.radio_order;
							showFragmentNoAnim(FragmentSuperOrder.class);
							titleView.setTitle(getResources().getString(R.string.supermarket_title_order), new View.OnClickListener()
							{
								@Override
								public void onClick(View view) {
									if(orderFragment == null)
									{
										orderFragment = (FragmentSuperOrder)getSupportFragmentManager().findFragmentByTag(FragmentSuperOrder.class.getName());
									}
									Bundle bundle = new Bundle();
									// 标签页 {1,5,4,0,-1} 在 func_order_status {-1,1,5,4,0,7,6} 中的位置为 {1,2,3,4,0}
									bundle.putInt(getResources().getString(R.string.intent_key_position), (orderFragment.getCurrentTab() + 1) % 5);
									// Reset before launch so a stale result from an earlier visit
									// is not read when this screen returns.
									ActivityOrderStatusSelect.returnResult = 0;
									ActivityNavigator.startActivityForResult(ActivitySuperMarket.this, ActivityOrderStatusSelect.class, bundle, orderStatusRequestCode);
								}
							});
							Drawable drawableRight = getResources().getDrawable(R.drawable.super_market_order_right_icon);
							drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
							titleView.getTitle().setCompoundDrawables(null, null, drawableRight, null);
							titleView.getTitle().setCompoundDrawablePadding(DensityUtil.dpToPx(ActivitySuperMarket.this, 5.0F));
						}
						else
						{
							// Re-checking the previous tab fires this listener again and restores
							// that tab's fragment and title, so the order tab never stays selected
							// while logged out.
							tabGroup.check(selectedTabId);
							// Prompts for login with request code 100.
							UserUtils.showLoginPrompt(ActivitySuperMarket.this, "", 100);
						}
						break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 111 from a screen started with cartRequestCode switches to the cart tab.
		if(resultCode == 111 && requestCode == cartRequestCode)
		{
			tabGroup.check(R.id.radio_cart);
		}else if(resultCode == RESULT_OK && requestCode == refreshOrderRequestCode){
			refreshOrderFragment();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The fragment is found by its class-name tag only after it has been shown once; before that
	 * nothing is refreshed.
	 */
	private void refreshOrderFragment() {
		if(orderFragment == null)
		{
			orderFragment = (FragmentSuperOrder)getSupportFragmentManager().findFragmentByTag(FragmentSuperOrder.class.getName());
		}
		if(orderFragment != null)
		{
			orderFragment.refreshCurrentPage();
		}
	}

	/**
	 * Passes the broadcast intent to the order fragment so it can update a single order; it is
	 * dropped if that fragment was never created.
	 */
	private void refreshOrder(Intent intent) {        if(orderFragment == null)        {
		orderFragment = (FragmentSuperOrder)getSupportFragmentManager().findFragmentByTag(FragmentSuperOrder.class.getName());
	}
		if(orderFragment != null)
		{
			orderFragment.handleIntent(intent);
		}
	}

	@Override
	public void onSpringUpdate(Spring spring)
	{
		// The spring's value is used directly as the scale of the cart button, so a value of 1 is
		// normal size and any movement of cartSpring pulses the button.
		float value = (float)spring.getCurrentValue();
		ViewCompat.setScaleX(cartRadioButton, value);
		ViewCompat.setScaleY(cartRadioButton, value);
	}

	@Override
	public void onSpringAtRest(Spring spring)
	{

	}

	@Override
	public void onSpringActivate(Spring spring)
	{

	}

	@Override
	public void onSpringEndStateChange(Spring spring)
	{

	}

	/**
	 * Sums buy counts of usable items only; for example, usable items with counts 60 and 50 give
	 * 110 and show "99+", while an empty list or all-unusable items hide the badge.
	 */
	public void updateCartBadge(ArrayList<SubCartBean> list) {
		int count = 0;
		for(int ii = 0; ii < list.size(); ii++)
		{
			if(!list.get(ii).isUnUsed())
			{
				count += list.get(ii).getBuyCount();
			}
		}
		if(count > 0)
		{
			cartCountText.setVisibility(View.VISIBLE);
			if(count > 99)
			{
				cartCountText.setText("99+");
			}
			else
			{
				cartCountText.setText(count + "");
			}
		}
		else
		{
			cartCountText.setVisibility(View.GONE);
			cartCountText.setText("");
		}
	}

	/**
	 * Reads cart items from the local database on every call; the fragment reference is looked up
	 * lazily and may stay null if the cart tab was never opened.
	 */
	public void refreshCart()
	{
		if(cartFragment == null)
		{
			cartFragment = (FragmentSuperCart) getSupportFragmentManager().findFragmentByTag(FragmentSuperCart.class.getName());
		}
		ArrayList<SubCartBean> list = DbOperateUtil.getCartItems();
		if(needReload)
		{
			//如果是新登录，要查询一次数据库中购物车物品的状态
			needReload = false;
			checkGoodsStatusWhenReady(list);
		}
		else
		{
			// Without a status check the badge and cart list update at once from the stored items.
			updateCartBadge(list);
			if(cartFragment != null)
			{
				cartFragment.refreshCart();
			}
		}
	}

	/**
	 * Defers the status query until a storage center is known, because the request needs its id.
	 */
	private void checkGoodsStatusWhenReady(final ArrayList<SubCartBean> cartItems) {
		if(cczxInfo == null)
		{
			// Without a storage center the status query cannot be built, so the check runs only if
			// this load returns non-null. A failed load shows its own toast.
			UserUtils.loadStorageCenter(this, new UserUtils.CczxidCallback() {
				@Override
				public void onCczxid(CczxidBean cczxidBean)
				{
					//只要不是null就去处理
					if(cczxidBean != null)
					{
						cczxInfo = cczxidBean;
						fetchGoodsStatus(cartItems);
					}
				}
			});
		}
		else
		{
			fetchGoodsStatus(cartItems);
		}
	}

	private void fetchGoodsStatus(final ArrayList<SubCartBean> cartItems)
	{
		// Joins SKU ids with commas and no trailing comma, for example A, B, C become "A,B,C"; an
		// empty cart sends an empty skuIds value.
		StringBuffer ids = new StringBuffer();
		for(int ii = 0; ii < cartItems.size(); ii++)
		{
			ids.append(cartItems.get(ii).getSkuId());
			if(ii < cartItems.size() - 1)
			{
				ids.append(",");
			}
		}
		MyHashMap params = new MyHashMap();
		params.put("skuIds", ids.toString());
		params.put("cczxId", cczxInfo.getCczxID());
		new ApiRequest(new ApiClient.ResponseCallback() {
			@Override
			public void onResponse(String s, ResObj resObj, boolean fromCache) {
				// A missing or empty-array response is treated as no item being available, so
				// every cart item is marked unusable and saved.
				if(resObj.getData() == null || JSON.toJSONString(resObj.getData()).equals("[]"))
				{
					for( int ii = 0; ii < cartItems.size(); ii++) {
						cartItems.get(ii).setIsUnUsed(true);
						if (cartItems.get(ii).isUnUsed()) {
							cartItems.get(ii).setUnUsedMg("商品已失效！");
						}
						DbOperateUtil.updateCartItem(cartItems.get(ii));
					}
				}
				else
				{
					// The response data is wrapped in an object under a "list" key before parsing
					// into status records.
					BaseBean<CartResultStatus> bean = BaseBean.setObjectList(CartResultStatus.class, "{\"list\":" + JSON.toJSONString(resObj.getData()) + "}");
					ArrayList<CartResultStatus> statuses = bean.getModelList();
					if(statuses != null)
					{
						for(int ii = 0; ii < statuses.size(); ii++)
						{
							for(SubCartBean bean1 : cartItems)
							{
								// Cart items whose SKU has no status record keep their previous
								// usable state; if several items share a SKU, each of them is
								// updated.
								if(!statuses.get(ii).getSkuId().equals(bean1.getSkuId()))
								{
									continue;
								}
								// Status 1 marks the item of that skuId usable; any other value
								// marks it unusable, and the item is saved back to the database.
								bean1.setIsUnUsed(statuses.get(ii).getStatus() != 1);
								if (bean1.isUnUsed()) {
									bean1.setUnUsedMg("商品没有库存！");
								}
								DbOperateUtil.updateCartItem(bean1);
							}
						}
					}
				}
				// Badge and cart list are updated only after the server answers, with the statuses
				// just written.
				updateCartBadge(cartItems);
				if(cartFragment != null)
				{
					cartFragment.refreshCart();
				}
			}

			@Override
			public void onError(String errorCode, int requestCode, String errorMessage)
			{
				// On error the failure is only logged, and neither the badge nor the cart list is
				// updated for this refresh.
				Logger.e("FragmentSuperCart", "购物车数据更新失败" + errorMessage);
			}
		}).sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "supermarket/goodsAPP/getGoodsStatus?" + params.toString(), true);
	}

	/**
	 * Forwards the product to the cart fragment only if that fragment already exists; otherwise
	 * the call does nothing.
	 */
	public void addProductToCart(ProductBean product) {
		if(cartFragment == null)
		{
			cartFragment = (FragmentSuperCart) getSupportFragmentManager().findFragmentByTag(FragmentSuperCart.class.getName());
		}
		if(cartFragment != null)
		{
			cartFragment.selectProduct(product);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only presses are recorded, so moves and releases leave touchPosition unchanged.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Shifts the point up and left by 8 dp converted with DensityUtil; if that gives 24
			// px, a press at (300, 600) stores (276, 576).
			touchPosition[0] = (int)ev.getX() - DensityUtil.dpToPx(this, 8.0F);
			touchPosition[1] = (int)ev.getY() - DensityUtil.dpToPx(this, 8.0F);
		}
		// The event is always passed on, so recording the position never consumes or alters a
		// touch.
		return super.dispatchTouchEvent(ev);
	}
}
