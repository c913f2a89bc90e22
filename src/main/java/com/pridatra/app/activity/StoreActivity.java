/*
 * Shows one seller's storefront: its header, goods grouped by category, a cart badge and total,
 * and buttons to favorite, share, call, locate, buy or check out. initData reads the seller from
 * the intent and attaches this screen to that seller's cart map in
 * BuglyApplication.shoppingCartList. It then fires three HttpRequestManager requests whose results
 * come back through onHttpResult, matched by message code. Category clicks add or show
 * StoreGoodsFragment instances that share the same cart map. Every cart change, whether from
 * EventBus events, the goods detail dialog or the cart popup, ends in updateCartSummary plus
 * adapter and fragment refreshes, so all views agree.
 */
package com.pridatra.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.adapter.BaseListAdapter;
import com.pridatra.app.adapter.CartAdapter;
import com.pridatra.app.adapter.CategoryAdapter2;
import com.pridatra.app.adapter.GoodsAdapter;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.dialog.DialogManager;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.PandaJsonRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CatergoryTag;
import com.pridatra.app.model.Goods;
import com.pridatra.app.model.GoodsCategory;
import com.pridatra.app.model.IndustryCatergory;
import com.pridatra.app.model.LatLon;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.SellerStoreInfo;
import com.pridatra.app.model.StoreInfo;
import com.pridatra.app.model.User;
import com.pridatra.app.model.eventbus.BuyCarDataEvent;
import com.pridatra.app.model.eventbus.PreviewEvent;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.ActivityLogin;
import com.pridatra.app.ui.ActivityMain;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.activity.stack.ActivityStack;
import com.pridatra.app.utils.DoubleMath;
import com.pridatra.app.utils.FragmentHelper;
import com.pridatra.app.utils.LocationUtils;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.ShareUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.BuyCarPopWindow;
import com.pridatra.app.wigdet.ConfirmDialog2;
import com.pridatra.app.wigdet.GoodsDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class StoreActivity extends BaseActivity implements View.OnClickListener, BaseListAdapter.OnItemClickListener, ApiClient.ResponseCallback, HttpRequestManager.HttpCallback {

	/**
	 * Tag passed to loadSellerStore in initData.
	 */
	private static final String STORE_TAG = "店铺";
	/**
	 * Message code passed to loadUserInfo and matched in onHttpResult; it must differ from the
	 * other codes handled there (1002 and 6).
	 */
	private static final int REQUEST_USER_INFO = 10086;

	@BindView(R.id.tv_bill)
	TextView tvBill;
	@BindView(R.id.btn_buy)
	Button btnBuy;
	@BindView(R.id.iv_save)
	ImageView ivSave;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.liv_img)
	LoadImageView livImg;
	@BindView(R.id.rv_category)
	RecyclerView rvCategory;
	@BindView(R.id.ll_goods)
	LinearLayout llGoods;
	@BindView(R.id.iv_share)
	ImageView vShare;
	@BindView(R.id.tv_shop_type)
	TextView tvShopType;
	@BindView(R.id.tv_num)
	TextView tvNum;
	@BindView(R.id.tv_money)
	TextView tvMoney;
	@BindView(R.id.tv_send)
	TextView tvSend;
	//添加店铺地址
	@BindView(R.id.tv_address)
	TextView tvAddress;

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.iv_call)
	ImageView ivCall;

	@BindView(R.id.rl_address)
	RelativeLayout rlAddress;

	@BindView(R.id.rl_bottom)
	RelativeLayout rlBottom;
	@BindView(R.id.shadowView)
	View shadowView;

	/**
	 * Goods DmId to Goods for this seller only. It is the same instance stored in the global cart
	 * map and given to every fragment through setGoodsMap, so it is cleared in place and never
	 * reassigned, which keeps all holders in sync.
	 */
	Map<Long, Goods> shoppingCart;

	private long sellerId;
	private String sellerPhone;
	private long storeId;

	private CategoryAdapter2 categoryAdapter;
	/**
	 * Fragments keyed by their category position in categoryAdapter, so a revisited category
	 * reuses its fragment instead of adding a new one.
	 */
	private HashMap<Integer, StoreGoodsFragment> goodsFragments;
	/**
	 * The same fragments in creation order, walked when a cart change must be pushed to every
	 * category page.
	 */
	private ArrayList<StoreGoodsFragment> goodsFragmentList;

	private ConfirmDialog2 callSellerDialog;
	private ApiRequest httpClient;
	private CartAdapter cartAdapter;
	private BuyCarPopWindow buyCarPopWindow;

	private User sellerUser;
	private Dialog loadingDialog;
	private SellerStoreInfo sellerStoreInfo;

	@Override
	protected View inflateContentView() {
		return View.inflate(this, R.layout.activity_store, null);
	}

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		// greenrobot EventBus throws if an already registered subscriber registers again, so
		// registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		tvNum.setVisibility(View.GONE);
		goodsFragments = new HashMap<>();
		categoryAdapter = new CategoryAdapter2(this);
		categoryAdapter.setOnItemClickListener(this);
		rvCategory.setLayoutManager(new LinearLayoutManager(this));
		rvCategory.setAdapter(categoryAdapter);
	}

	@Override
	protected void initData() {
		httpClient = new ApiRequest(this);
		goodsFragmentList = new ArrayList<>();
		cartAdapter = new CartAdapter(this);
		if (getIntent() != null) {
			// Falls back to 0 when the intent has no seller id.
			sellerId = getIntent().getLongExtra("seller_id", 0);
			tvName.setText(getIntent().getStringExtra("seller_name"));
			sellerPhone = getIntent().getStringExtra("seller_phone");
			livImg.setUri(getIntent().getStringExtra("seller_headImg"));
			if (BuglyApplication.shoppingCartList == null) {
				BuglyApplication.shoppingCartList = new HashMap<>();
			}
			// Reuses an existing cart for this seller, so goods picked on an earlier visit are
			// still there when the store is reopened.
			shoppingCart = BuglyApplication.shoppingCartList.get(sellerId);
			if (shoppingCart == null) {
				shoppingCart = new HashMap<>();
				BuglyApplication.shoppingCartList.put(sellerId, shoppingCart);
			}
			// Runs before any response arrives, so the badge and total reflect the carried-over
			// cart at once.
			updateCartSummary();
			HttpRequestManager.getInstance().loadSellerStore(STORE_TAG, sellerId, this);
			HttpRequestManager.getInstance().loadUserInfo("" + sellerId, REQUEST_USER_INFO, this);
			HttpRequestManager.getInstance().loadSellerData(getClass().getSimpleName(), sellerId, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen may have emptied or dropped this seller's entry. In that case the local
		// map is cleared in place and put back, so the global map, this activity and the fragments
		// again share one instance.
		Map<Long, Goods> goods = BuglyApplication.shoppingCartList.get(sellerId);
		if (goods == null || goods.size() == 0) {
			shoppingCart.clear();
			clearShoppingCart();
			BuglyApplication.shoppingCartList.put(sellerId, shoppingCart);
		} else {
			resumeGoodsFragments();
			updateCartSummary();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses whatever DialogManager is showing, such as the location rationale dialog, so
		// it does not outlive the paused screen.
		DialogManager.getInstance().dismissCurrent();;
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault() != null) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@OnClick({R.id.tv_bill, R.id.iv_shopcar, R.id.btn_buy, R.id.rl_address, R.id.iv_call, R.id.iv_back, R.id.iv_share, R.id.iv_save})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bill:
				// tvBill is selected only while the cart is non-empty (see updateCartSummary). The
				// size check repeats that condition, so an empty cart never opens checkout.
				if (tvBill.isSelected() && shoppingCart != null && shoppingCart.size() > 0) {
					if(ActivityMain.isLoggedIn()) {
						Intent i = new Intent(this, DealDetialActivity.class);
						i.putExtra("seller_id", sellerId);
						i.putExtra("storeInfo", sellerStoreInfo);
						startActivity(i);
					}else{
						ActivityMain.showLoginDialogAt(this, "", 1);
					}
				}
				break;
			case R.id.iv_shopcar:
				showBuyCarPopWindow(rlBottom);
				break;
			case R.id.btn_buy:
				Intent intent = new Intent(this, BuyActivity.class);
				intent.putExtra("seller_id", sellerId);
				intent.putExtra("seller_name", getIntent().getStringExtra("seller_name"));
				startActivity(intent);
				break;
			case R.id.rl_address:
				// Goes through the generated permission helper rather than opening the map
				// directly, so fine location is checked first.
				StoreLocationPermissions.showLocationWithPermissionCheck(this);
				break;
			case R.id.iv_call:
				callSeller();
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_share:
				if (!LoginUtils.isLoggedIn()) {
					ActivityMain.showLoginDialog(this, "");
					return;
				}
				ShareUtils.getInstance().startShare(this, String.valueOf(sellerId), 0, null);
				break;
			case R.id.iv_save:
				//收藏或取消收藏商家
				Object flag = ivSave.getTag(R.id.favorit);
				// The favorite tag is set only by updateFavoriteState, which runs after store info
				// loads or a favorite call succeeds. Until then the state is unknown, and the user
				// is asked to wait instead of guessing.
				if (flag == null) {
					Toast.makeText(this, "网络慢，请稍后", Toast.LENGTH_SHORT).show();
					return;
				}
				// A tag of 1 means the store is already favorited, so the tap deletes it; any
				// other value saves it. The save URL embeds storeId, and onResponse rebuilds the
				// same string to recognize the reply.
				if ((int) flag == 1) {
					//网络请求：删除收藏
					httpClient.sendWithParams("v1.1/user/deleteFavoriteShops", true, new String[]{storeId + ""});
				} else {
					//网络请求：添加收藏
					httpClient.send("v1.1/user/saveFavoriteShops/" + storeId, new ReqObj(PandaJsonRequest.JSON_CONTENT_TYPE));
				}
				break;
			default:
				break;
		}
	}

	private void showBuyCarPopWindow(View v) {
		// Reloads the adapter from the live cart on every open. The listener and popup are built
		// only once, on first use.
		cartAdapter.setGoods(shoppingCart);
		if (buyCarPopWindow == null) {
			cartAdapter.setOnCountChangeListener(new GoodsAdapter.OnCountChangeListener() {
				@Override
				public void onCountChanged(List goods, int position) {
					Goods g = (Goods) goods.get(position);
					// A count that drops to 0 removes the item by DmId, so the cart never holds
					// zero-quantity entries.
					if (g != null && g.getSelectCount() == 0) {
						shoppingCart.remove(g.getDmId());
						cartAdapter.refresh();
					}
					resumeGoodsFragments();
					updateCartSummary();
				}
			});
			buyCarPopWindow = new BuyCarPopWindow(this);
			buyCarPopWindow.setAnchorView(shadowView);
			buyCarPopWindow.setAdapter(cartAdapter);
			buyCarPopWindow.setClearClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (shoppingCart != null) {
						clearShoppingCart();
						buyCarPopWindow.dismiss();
					}
				}
			});
		}
		buyCarPopWindow.showAboveView(v);
	}

	private void clearShoppingCart() {
		// Clears in place so the shared map stays the one held by the global cart and the
		// fragments. refreshGoodsFragments then resets their displayed counts.
		shoppingCart.clear();
		cartAdapter.clearData();
		cartAdapter.notifyDataSetChanged();
		updateCartSummary();
		refreshGoodsFragments();
	}

	private void refreshCart() {
		cartAdapter.refresh();
		resumeGoodsFragments();
		updateCartSummary();
	}

	@Subscribe
	public void onBuyCarDataEvent(BuyCarDataEvent event) {
		Goods g = event.getGoods();
		// Looks up the cart's own instance for this id. If the id is absent, the event's instance
		// is stored. The zero check then applies to whichever instance the cart holds. For
		// example, a new item arriving with count 0 is put and removed at once, leaving the cart
		// unchanged.
		Goods g2 = shoppingCart.get(g.getDmId());
		if (g2 == null) {
			shoppingCart.put(g.getDmId(), g);
			g2 = g;
		}
		if (g2.getSelectCount() == 0) {
			shoppingCart.remove(g.getDmId());
		}
		updateCartSummary();
		cartAdapter.refresh();
	}

	@Subscribe
	public void onPreviewEvent(PreviewEvent event) {
		showGoodsDialog(event.getGoods());
	}

	/**
	 * Counts units and sums count times price across the cart. For example, 2 units at 3.5 and 1
	 * at 1.25 give num 3 and total 8.25, shown through DoubleMath.formatTwoDecimals. The badge
	 * hides at 0, and the bill button is selected only when the cart is non-empty.
	 */
	private void updateCartSummary() {
		int num = 0;
		float total = 0;
		for (Long id : shoppingCart.keySet()) {
			Goods goods = shoppingCart.get(id);
			num += goods.getSelectCount();
			double price = goods.getPrice();
			// The running total is kept as a float, so each step is narrowed from double.
			float temp = (float) (total + goods.getSelectCount() * price);
			total = temp;
		}
		tvNum.setText(String.valueOf(num));
		if (num == 0) {
			tvNum.setVisibility(View.GONE);
		} else {
			tvNum.setVisibility(View.VISIBLE);
		}
		tvMoney.setText(DoubleMath.formatTwoDecimals(total));
		tvBill.setSelected(!shoppingCart.isEmpty());
	}

	private void refreshGoodsFragments() {
		int size = goodsFragmentList.size();
		for (int i = 0; i < size; i++) {
			StoreGoodsFragment fragment = goodsFragmentList.get(i);
			fragment.clearGoods();
		}
	}

	private void resumeGoodsFragments() {
		int size = goodsFragmentList.size();
		for (int i = 0; i < size; i++) {
			StoreGoodsFragment fragment = goodsFragmentList.get(i);
			fragment.notifyGoodsChanged();
		}
	}

	private void updateFavoriteState(int is_not) {
		// The plain tag is set to 1, so the icon is selected only when is_not is 1. For example,
		// is_not 0 compares 1 with 0 and leaves it unselected. The keyed favorit tag records the
		// value the save button reads.
		ivSave.setTag(1);
		ivSave.setTag(R.id.favorit, is_not);
		ivSave.setSelected((int) ivSave.getTag() == is_not);
	}

	private void bindUser(User user) {
		if (user != null) {
			// The address is shown only when the user has a region with a non-empty region string;
			// otherwise the text is left as it was.
			if (user.getUserRegion() != null && !TextUtils.isEmpty(user.getUserRegion().getRegion())) {
				String address = user.getUserRegion().getAddress();
				tvAddress.setText(address);
			}

			// The contact from user info replaces the phone taken from the intent, so callSeller
			// dials the fetched number once it arrives.
			sellerPhone = user.getContactWay();
			tvName.setText(user.getNickname());
			livImg.setUri(user.getHeadimg());
			bindShopType(user);
		}
	}

	private void bindShopType(User user) {
		// Hidden first, so the label appears only when the first industry's first tag has a
		// non-empty name.
		tvShopType.setVisibility(View.GONE);
		List<IndustryCatergory> categorys = user.getCategorys();
		if (categorys != null && categorys.size() > 0 && categorys.get(0) != null) {
			List<CatergoryTag> categoryList = categorys.get(0).getCategoryList();
			if (categoryList != null && categoryList.size() > 0 && categoryList.get(0) != null) {
				CatergoryTag tag = categoryList.get(0);
				if (!StringUtils.isEmpty(tag.getName())) {
					tvShopType.setVisibility(View.VISIBLE);
					tvShopType.setText(tag.getName());
				}
			}
		}
	}

	private void bindSendState(StoreInfo sellerStore) {
		// The delivery label is visible only when isSend is 0.
		tvSend.setVisibility(sellerStore.getIsSend() == 0 ? View.VISIBLE : View.GONE);
	}

	private void showGoodsFragment(int position, String category, long categoryId) {
		// First visit to a position creates the fragment, passes the category id, name and shared
		// cart, adds it to ll_goods and records it in goodsFragmentList. Later visits just show
		// the cached one.
		StoreGoodsFragment storeGoodsFragment = goodsFragments.get(position);
		if (storeGoodsFragment == null) {
			storeGoodsFragment = new StoreGoodsFragment();
			storeGoodsFragment.setCategoryId(categoryId);
			storeGoodsFragment.setKeyword(category);
			storeGoodsFragment.setGoodsMap(shoppingCart);

			goodsFragments.put(position, storeGoodsFragment);
			FragmentHelper.addFragment(this, storeGoodsFragment, R.id.ll_goods);
			goodsFragmentList.add(storeGoodsFragment);
		} else {
			FragmentHelper.showFragment(this, storeGoodsFragment);
		}
	}

	@Override
	public void onItemClick(View v, List datas, final int position) {
		if (datas != null) {
			// Adapter items are cast to GoodsCategory, the type set into categoryAdapter in
			// onHttpResult.
			showGoodsFragment(position, ((GoodsCategory) datas.get(position)).getCategoryName(), ((GoodsCategory) datas.get(position)).getDmId());
		}
	}

	@NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
	public void locateStore() {
		// Does nothing until the seller user has loaded.
		if (sellerUser != null) {
			// -100 and -200 lie outside the ±90 latitude and ±180 longitude ranges, so a seller
			// without loc is handled like invalid coordinates.
			double latitude = -100;
			double longitude = -200;
			LatLon loc = sellerUser.getLoc();
			if(loc != null){
				latitude = loc.lat;
				longitude = loc.lon;
			}
			if (LocationUtils.isValidLatitude(latitude) && LocationUtils.isValidLongitude(longitude)) {
				Intent intent = new Intent(this, StoreMapActivity.class);
				LocationDetails details = new LocationDetails();
				details.setLatitude(latitude);
				details.setLongitude(longitude);
				details.setAoiName(sellerUser.getNickname());
				intent.putExtra("storeAddressInfo", details);
				startActivity(intent);
			} else {
				TipManager.getInstance().showToast(this, "商家未提供位置信息", Toast.LENGTH_SHORT);
			}
		}
	}

	private void callSeller() {
		// The dialog is built once and reused.
		if (callSellerDialog == null) {
			callSellerDialog = new ConfirmDialog2(this, this.getString(R.string.call_seller_phone), new ConfirmDialog2.OnConfirmListener() {
				@Override
				public void onConfirm() {
					// Dials only for a non-empty phone that is not the placeholder text; otherwise
					// the dialog stays open. ACTION_DIAL opens the dialer with the number filled
					// in rather than placing the call.
					if (!StringUtils.isEmpty(sellerPhone) && !sellerPhone.equals("未填写")) {
						Intent call = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + sellerPhone));
						call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(call);
						callSellerDialog.dismiss();
					}
				}
			}, new ConfirmDialog2.OnCancelListener() {
				@Override
				public void onCancel() {
					callSellerDialog.dismiss();
				}
			});
		}
		callSellerDialog.show();
	}

	/**
	 * 商品详情
	 */
	private void showGoodsDialog(Goods goods) {
		GoodsDetailDialog goodsDetailDialog = new GoodsDetailDialog(this, goods, new GoodsDetailDialog.GoodsAddListener() {
			@Override
			public void onAdd(Goods goods) {
				if (goods != null) {
					// Adding stores the dialog's Goods instance under its id, replacing any cart
					// entry for that id.
					shoppingCart.put(goods.getDmId(), goods);
					cartAdapter.refresh();
					resumeGoodsFragments();
					updateCartSummary();
				}
			}
		}, new GoodsDetailDialog.GoodsMinusListener() {
			@Override
			public void onMinus(Goods goods) {
				if (goods != null) {
					// Minus keeps the item while its count stays above 0 and removes it at 0. The
					// refreshes below run even when goods is null.
					if (goods.getSelectCount() > 0) {
						shoppingCart.put(goods.getDmId(), goods);
					} else {
						shoppingCart.remove(goods.getDmId());
					}
				}
				cartAdapter.refresh();
				resumeGoodsFragments();
				updateCartSummary();
			}
		});
		Window window = goodsDetailDialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Sizes the dialog from the screen. On a 1080x1920 screen this gives width 972 and height
		// 1440.
		p.height = (int) (d.getHeight() * 0.75); // 高度设置为屏幕的0.75
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		window.setAttributes(p); // 设置生效
		goodsDetailDialog.show();
	}

	@OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
	public void showLocationRationale(final PermissionRequest request) {
		DialogManager.getInstance().show(this, getString(R.string.setting), getString(R.string.cancel), getString(R.string.alert_location_permission), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button proceeds. Negative does nothing further, so the
				// location screen is not opened.
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						request.proceed();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					default:
						break;
				}
			}
		});
	}

	@OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
	public void onLocationDenied() {
		TipManager.getInstance().showDialog(this, getString(R.string.denied_location_permission));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to the permission helper, which decides between the granted and the
		// denied path.
		StoreLocationPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public void onHttpResult(final int messageWhat, final NetworkResult result) {
		// Any non-zero code shows the server message as a long toast, whatever request it answers.
		if (result.getCode() == 0) {
			switch (messageWhat) {
				case 1002:
					sellerStoreInfo = result.getObject(SellerStoreInfo.class);
					if (sellerStoreInfo != null) {
						// storeId comes from here, so the favorite button works only after this
						// response. updateFavoriteState then sets the tag the save button checks.
						storeId = sellerStoreInfo.getSellerStore().getDmId();
						updateFavoriteState(sellerStoreInfo.getIs_not());
						bindSendState(sellerStoreInfo.getSellerStore());
					}
					break;
				case 6://买家获取商家商品分类
					List<GoodsCategory> categorys = result.getObjectList(GoodsCategory.class);
					categoryAdapter.setData(categorys);
					if (categorys != null && !categorys.isEmpty() && categorys.get(0) != null) {
						// Opens the first category's goods automatically, so the goods area is not
						// empty after loading.
						showGoodsFragment(0, ((GoodsCategory) categorys.get(0)).getCategoryName(), ((GoodsCategory) categorys.get(0)).getDmId());
					}

					break;
				case REQUEST_USER_INFO:
					// The user JSON sits under the "user" key and is parsed separately.
					String json = result.getObjectString("user");
					User user = (User) result.getObject(json, User.class);
					if (user != null) {
						sellerUser = user;
						bindUser(user);
					} else {
						TipManager.getInstance().showToast(this, "获取商户信息失败", Toast.LENGTH_SHORT);
					}
					break;
			}

		} else {
			Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResponse(String url, ResObj resObj, boolean isCache) {
		if (resObj.getCode() != 0) {
			// Codes 100083 and 100082 show no dialog. For other codes the message comes from the
			// server, then from Constants.errorMessageCopy, and finally from the generic busy
			// text.
			if (100083 != resObj.getCode() && 100082 != resObj.getCode()) {
				String msg = resObj.getMsg();
				if (TextUtils.isEmpty(msg)) {
					msg = Constants.errorMessageCopy.get(resObj.getCode());
				}
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.server_busy_retry_later);
				}
				TipManager.getInstance().showDialog(this, msg);
			}
		}
		// These codes end the session: log out, finish every activity, and open login. The login
		// screen is started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
		if (ResObj.CODE_INVALID_TOKEN == resObj.getCode() || ResObj.CODE_TOKEN_EXPIRED == resObj.getCode()
				|| ResObj.CODE_COMPLETE_INFO == resObj.getCode()) {
			LoginUtils.logout();
			ActivityStack.getInstance().finishAllActivities();
			Intent intentL = new Intent(BuglyApplication.instance.getApplicationContext(), ActivityLogin.class);
			intentL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentL.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.LOGIN);
			BuglyApplication.instance.getApplicationContext().startActivity(intentL);
		}

		if (resObj.getCode() == 0) {
			// The reply is matched by URL. The save URL is rebuilt with the current storeId, so it
			// matches only if storeId has not changed since the request was sent.
			if (("v1.1/user/saveFavoriteShops/" + storeId).equals(url)) {
				updateFavoriteState(1);
			} else if ("v1.1/user/deleteFavoriteShops".equals(url)) {
				updateFavoriteState(0);
			}
		}
	}

	@Override
	public void onError(String url, int statusCode, String baseUrl) {
	}
}
