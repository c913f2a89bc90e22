/*
 * Lets a logged-in user pay for the order in the static orderId. It loads coupon rules and the
 * order price, lists the pay modes sent by the server, and on the pay button routes to the chosen
 * channel. Replies arrive by four routes: integer codes in onHttpResult, URL keys in onResponse,
 * EventBus PayResultEvent and onActivityResult, with PayHandler relaying Alipay callbacks. Paying
 * is gated by priceLoaded and couponLoaded and uses payAmount, which is always the price from the
 * newest reply. orderId must be non-zero before the activity starts, or nothing is loaded.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.activity.FragmentActivityBase;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.model.PayModeType;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.eventbus.PayResultEvent;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.response.ResGetIsDirectObj;
import com.pridatra.app.model.response.ResGetPayListObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResPayParamsObj;
import com.pridatra.app.supermaket.model.CouponSMBean;
import com.pridatra.app.supermaket.util.JsonUtil;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.thirdparty.alipay.AlipayPayer;
import com.pridatra.app.thirdparty.alipay.utils.AlipayParam;
import com.pridatra.app.thirdparty.wechat.WechatPayer;
import com.pridatra.app.thirdparty.wechat.utils.WeChatConstants;
import com.pridatra.app.thirdparty.wechat.utils.WechatParam;
import com.pridatra.app.ui.ActivityPayBrowser;
import com.pridatra.app.ui.ActivityPayPassword;
import com.pridatra.app.ui.FragmentPOSPayCheck;
import com.pridatra.app.ui.coupon.CouponStyleHelper;
import com.pridatra.app.ui.coupon.CouponType;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.ui.customeview.GridListLayoutManager;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.utils.ActivityHandler;
import com.pridatra.app.utils.AppInstallUtils;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.ConfirmDialog2;
import com.pridatra.app.wigdet.DialogInputPaymentPwd;
import com.pridatra.app.wigdet.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * HttpCallback routes HttpRequestManager replies into onHttpResult. ApiRequest objects built with
 * this activity deliver their replies to the onResponse and onError overrides.
 */
public class ActivityOrderToPay extends FragmentActivityBase implements HttpRequestManager.HttpCallback {

    private TitleView titleView;
	@BindView(R.id.couponGridViewContainer)
	View mGridViewContainer;
	@BindView(R.id.couponGridAlertContainer)
	View mGridAlertContainer;
	private CouponAdapter couponAdapter;
	/**
	 * The dmId of the coupon now applied, or 0 when none is. A second tap on the same coupon
	 * matches this value and removes the coupon.
	 */
	private long selectedCouponDmId;
	/**
	 * Static value that is copied into WeChatConstants.payType just before each WeChat launch.
	 */
	public static int wechatPayType = 1;
	private PayModeAdapter payModeAdapter;
	@BindView(R.id.payListView)
	RecyclerView payListListView;
	@BindView(R.id.originalCostTextView)
	TextView mOriginalCostTextView;
	@BindView(R.id.practicalMoneyTextView)
	TextView mPracticalMoneyTextView;

	/**
	 * -2 means nothing is chosen yet, and binding then selects the first listed mode. Values -1,
	 * 0, 1, 2, 24 and 30 each have a branch in payBySelectedType; any other value falls through to
	 * the error toast.
	 */
	private int selectedPayType = -2;
	/**
	 * The holder whose check mark is visible. It is assigned while the selected item is bound, and
	 * the click handler hides its mark before marking the tapped row.
	 */
	private PayModeViewHolder selectedPayHolder;
	private ConfirmDialog2 couponDialog;
	/**
	 * Stored in a field rather than captured, because the coupon dialog and its listener are built
	 * once. The listener reads this at confirm time: 0 resumes payBySelectedType and 1 opens the
	 * password dialog.
	 */
	private int couponAction;
	private ConfirmDialog2 priceDialog;
	/**
	 * Static; 0 means no order, and loading and most pay paths check for it before doing anything.
	 */
	public static long orderId;
	public static long shopId;
	/**
	 * -1 means not yet known. The first price reply fills it and strikes it through on screen;
	 * later replies change only payAmount.
	 */
	private double originalPrice = -1;
	/**
	 * Amount actually charged, overwritten by every price reply. Several pay paths refuse to run
	 * when it is 0 or less.
	 */
	private double payAmount;
	private PayHandler payHandler = null; //支付宝支付回调Handler
	/**
	 * Filled by reply 1016; startAlipayPay refuses to run while this is null or empty.
	 */
	private List<OrderGoods> orderGoods;
	/**
	 * Tag sent with every HttpRequestManager call made here.
	 */
	private String requestTag = "ActivityOrderToPay";
	private DialogInputPaymentPwd paymentPwdDialog;
	/**
	 * Wallet data from reply 35. It feeds the balance shown on the wallet row and the funds check
	 * in showPaymentPwdDialog.
	 */
	private UserPurseInfo purseInfo;
	private AlertDialog noPayPwdDialog;
	private ApiRequest apiRequest;
	private int isDirectCamp;
	private ApiRequest baseRequest;
	/**
	 * Together with couponLoaded this gates paying. With no price, paying is refused; with no
	 * coupon data, the user must confirm before paying goes on.
	 */
	private boolean priceLoaded;
	private boolean couponLoaded;
	private long pendingOrderId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.enableTranslucentStatus(this, R.color.title_color_grey_sm);
		baseRequest = new ApiRequest(this);
        setContentView(R.layout.activity_supermarket_pay);
		// Binding must follow setContentView and come before initViews, which uses the bound views
		// payListListView and mGridAlertContainer.
		ButterKnife.bind(this);
		initTitleBar();
        initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// initViews registers only for logged-in users, so this guard covers the case where
		// registration never took place.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public int getContainerId() {
		return R.id.activityPaymentContainer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public AbsToolbar getToolbar() {
		// No AbsToolbar is used; the title bar is the TitleView set up in initTitleBar.
		return null;
	}

	private void initData() {

	}

	private void initViews() {
		// For a guest user nothing below runs, so the adapters, apiRequest and payHandler stay
		// null; later code checks some of them for null.
		if (!LoginUtils.isLoggedIn()) {
			return;
		}

		// EventBus throws if the same subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Needed by startAlipayPay, whose callback posts its result through this handler.
		payHandler = new PayHandler(this);
		apiRequest = new ApiRequest(this);
		mGridViewContainer = findViewById(R.id.couponGridViewContainer);
		RecyclerView couponRecyclerView = (RecyclerView) findViewById(R.id.couponListView);
		couponRecyclerView.setLayoutManager(new GridListLayoutManager(this, 4));
		couponAdapter = new CouponAdapter();
		couponRecyclerView.setAdapter(couponAdapter);

		// Hidden until the pay-list reply fills the adapter (key 2 in onResponse).
		payListListView.setVisibility(View.GONE);
		payListListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		payModeAdapter = new PayModeAdapter();
		payListListView.setAdapter(payModeAdapter);

		// Four requests run side by side: wallet (reply 35), coupon rules, the price with no
		// coupon, and the pay list. Each reply calls hideLoading, so the spinner goes away with
		// the first one to arrive.
		if (0 != orderId) {
			showLoading();
			HttpRequestManager.getInstance().getUserPurse(requestTag, this);
			loadOrderPrice();
			// "0" is the constantKey for no coupon, the same value sent when a coupon is
			// unselected.
			loadReplenishmentPrice("0");
			// This URL string is also the key that onResponse and onError compare against, so all
			// of them must change together.
			apiRequest.sendWithParams("v1.0/config/getPayList?userType=1&appType=1", true, new String[]{""});
		}
	}

	private void loadOrderPrice() {
		MyHashMap map = new MyHashMap();
		map.put("orderId", "" + orderId);
		new ApiRequest(new ApiClient.ResponseCallback() {
			@Override
			public void onResponse(String url, ResObj data, boolean cache) {
				// The callback reads only the coupon rules from the reply. couponLoaded becomes
				// true on code 0 even when the rule list is empty, and in that case the coupon
				// containers stay hidden.
				hideLoading();
				if (data.getCode() == 0) {
					couponLoaded = true;
					CouponSMBean couponSMBean = (CouponSMBean) data.getData();
					List<CouponSMBean.RuleBean> rule = couponSMBean.getRule();
					if (rule != null && rule.size() > 0) {
						mGridAlertContainer.setVisibility(View.VISIBLE);
						mGridViewContainer.setVisibility(View.VISIBLE);
						couponAdapter.setRules(rule);
						couponAdapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onError(String url, int errorCode, String msg) {
				hideLoading();
			}
		}).sendToServer(ServerAddress.getInstance().getBaseUrl() + "/shop", "headOrder/order/calculationOrderPrice", true, map);
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.titleview);
		titleView.setFitsSystemWindows(true);
		titleView.setTitle(getResources().getString(R.string.title_pay_method));
		titleView.setBackFinish();
		titleView.setTitleColor(getResources().getColor(R.color.black_0a));
		titleView.setTitleBgColor(getResources().getColor(R.color.white));
		titleView.setTitleVisibility(View.VISIBLE);
		titleView.setTitleHeight(80);
		titleView.setLeftIconRes(R.drawable.back_arrow_grey);
	}

	@Override
	public void onHttpResult(int what, NetworkResult result) {
		hideLoading();
		if (result.getCode() == 0) {
			switch (what) {
				case 1015:
					final AlipayParam alipayParam = result.getObject(AlipayParam.class);
					startAlipayPay(alipayParam);
					break;
				case 1016:
					// Goods list that startAlipayPay requires; without it Alipay reports
					// incomplete parameters.
					orderGoods = result.getObjectList(OrderGoods.class);
					break;
				case 1017:
					handleUnionPayTn(result.getObjectString("tn"));
					break;
				case 1019:
					final WechatParam wechatParam = result.getObject(WechatParam.class);
					startWechatPay(wechatParam);
					break;
				case 1008:
					try {
						priceLoaded = true;
						// A missing or non-numeric paymentPrice throws inside the try. The catch
						// then clears priceLoaded and shows a toast, so paying stays blocked.
						String payAmountText = result.getObjectString("paymentPrice");
						double currentAmount = Double.parseDouble(payAmountText);
						// Only the first price seen becomes the struck-through original cost.
						if (originalPrice == -1) {
							originalPrice = currentAmount;
							mOriginalCostTextView.setText(StringUtils.formatDecimal(originalPrice, 2) + "元");
							mOriginalCostTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
						}
						payAmount = currentAmount;
						mPracticalMoneyTextView.setText(StringUtils.formatDecimal(payAmount, 2) + "元");
					} catch (Exception e) {
						priceLoaded = false;
						TipManager.getInstance().showToast(this, R.string.get_order_total_price_fail);
					}
					break;
				case 1010:
					TipManager.getInstance().showToast(this, R.string.order_payment_success);
					// Wallet password payment succeeded, so the password dialog is closed before
					// the activity finishes.
					if (paymentPwdDialog != null) {
						paymentPwdDialog.dismiss();
					}
					finishWithSuccess();
					break;
				case 35:
					purseInfo = result.getObject(UserPurseInfo.class);
					// The wallet reply can arrive after the pay list is bound; notifying rebinds
					// the wallet row so it shows the balance.
					if (payModeAdapter != null) {
						payModeAdapter.notifyDataSetChanged();
					}
					break;
				case 1028:
					final WechatParam wechatPrepayParam = result.getObject(WechatParam.class);
					startWechatPay(wechatPrepayParam);
					break;
				case 1018:
					TipManager.getInstance().showToast(this, R.string.order_payment_success);
					finishWithSuccess();
					break;
			}
		} else {
			switch (what) {
				case 35:
				// Failures for the wallet and goods replies are silent; their effects show up
				// later as insufficient funds or incomplete Alipay parameters.
				case 1016:
					break;
				case 1010:
				case 1015:
				case 1017:
				case 1019:
				case 1018:
					TipManager.getInstance().showToast(this, Constants.errorMessages.get(result.getCode()));
					break;
				case 1008:
					priceLoaded = false;
					break;
				case 1007: {
					// Clears couponLoaded so the next submit asks for confirmation, and hides the
					// coupon section.
					couponLoaded = false;
					mGridAlertContainer.setVisibility(View.GONE);
					mGridViewContainer.setVisibility(View.GONE);
				}
				break;

				default:
					TipManager.getInstance().showToast(this, Constants.errorMessages.get(result.getCode()));
			}
		}

	}

	private String formatPrice(double price) {
		// The split uses "[.]" because a bare "." is a regex that matches any character. For
		// example, "12.50" becomes "¥12<small>.50</small>", so Html.fromHtml renders the cents
		// smaller.
		final String priceString = StringUtils.formatDecimal(price, 2);
		final String[] priceArray = priceString.split("[.]");
		if (priceArray.length > 1) {
			return "¥" + priceArray[0] + "<small>." + priceArray[1] + "</small>";
		} else {
			return "¥" + price + "<small>.00</small>";
		}
	}

	@OnClick(R.id.subPayBtn)
	public void onClickByButterknife(View view) {
		switch (view.getId()) {
			case R.id.subPayBtn:
				// Checks run in order: the price must be known, and if coupon data is missing the
				// confirm dialog with action 0 resumes payBySelectedType.
				if (!priceLoaded) {
					TipManager.getInstance().showToast(this, R.string.alert_no_pay_price_error);
				} else if (!couponLoaded) {
					showCouponConfirm(0);
				} else {
					payBySelectedType();
				}
				break;
		}
	}

	private void payBySelectedType() {
		// Wallet payment (0) does not pay directly: it first asks the server whether a pay
		// password exists, and the flow resumes in onResponse.
		switch (selectedPayType) {
			case -1:
				payByQuickPay();
				break;
			case 0:
				checkPayPassword();
				break;
			case 1:
				payByAlipayApp();
				break;
			case 2:
				payByWechatApp();
				break;
			case 24:
				payByWechatPublic();
				break;
			case 30:
				if (0 != orderId) {
					// The POS check fragment opens in the container returned by getContainerId.
					openBaseFragment(FragmentPOSPayCheck.class, FragmentPOSPayCheck.newInstance(orderId));
				}
				break;
			default:
				TipManager.getInstance().showToast(this, "支付状态异常, 请重试");
				break;
		}
	}

	@Override
	public void onResponse(String url, ResObj data, boolean cache) {
		super.onResponse(url, data, cache);
		if (this != null) {
			hideLoading();
			if (ResObj.CODE_SUCCESS == data.getCode()) {
				// Each branch maps the URL to its own local key. In the failure branch below, key
				// 1 means the pay list and key 0 the password check, unlike the keys here.
				int key = -1;
				switch (url) {
					case "v1.0/userwallet/checkExistPayPwd":
						key = 0;
						break;
					case "v1.0/wallet/validateUserShop":
						key = 3;
						break;
					case "v1.0/papay/getPayParameter":
						key = 1;
						break;
					case "v1.0/config/getPayList?userType=1&appType=1":
						key = 2;
						break;

				}
				switch (key) {
					// A pay password exists. The gates are checked again, using coupon action 1 so
					// that confirming opens the password dialog.
					case 0:
						if (!priceLoaded) {
							TipManager.getInstance().showToast(this, R.string.alert_no_pay_price_error);
						} else if (!couponLoaded) {
							showCouponConfirm(1);
						} else {
							showPaymentPwdDialog();
						}
						break;
					case 3:
						ResGetIsDirectObj result = (ResGetIsDirectObj) data.getData();
						// The value is only stored here.
						isDirectCamp = result.getIsDirectCamp();
						break;
					case 1:
						ResPayParamsObj respObj = (ResPayParamsObj) data.getData();
						if (respObj != null) {
							Intent intent = new Intent(this, ActivityPayBrowser.class);
							intent.putExtra("default_title", "平安网银支付");
							intent.putExtra("need_update_title", true);
							Bundle bundle = new Bundle();
							bundle.putString("to_type", "open_pa_pay_page");
							// The browser page URL is built from the response fields in this order
							// and handed to ActivityPayBrowser as request_url inside the
							// extra_data bundle.
							String html = ServerAddress.getInstance().getBaseUrl()
								+ "/papay/index.html?"
								+ "orig=" + respObj.getOrig()
								+ "&sign=" + respObj.getSign()
								+ "&returnurl=" + respObj.getReturnurl()
								+ "&NOTIFYURL=" + respObj.getNOTIFYURL()
								+ "&userRemoteIP=" + respObj.getUserRemoteIP()
								+ "&payInUrl=" + respObj.getPayInUrl();
							bundle.putString("request_url", html);
							intent.putExtra("extra_data", bundle);
							startActivity(intent);
						}
						break;
					case 2:
						//获取支付列表
						final ResGetPayListObj result2 = (ResGetPayListObj) data.getData();
						if (result2 != null && payModeAdapter != null) {
							// Replacing the list and notifying rebinds every row. While
							// selectedPayType is still -2, the first row becomes the default.
							payModeAdapter.setPayModes(result2.getList());
							payModeAdapter.notifyDataSetChanged();
							payListListView.setVisibility(View.VISIBLE);
						}

						break;
				}
			} else {
				int key = -1;
				switch (url) {
					case "v1.0/config/getPayList?userType=1&appType=1":
						key = 1;
						break;
					case "v1.0/userwallet/checkExistPayPwd":
						key = 0;
						break;
				}
				switch (key) {
					case 0:
						// The password check failed, which is taken to mean no pay password is
						// set, so the user is invited to create one.
						showNoPayPwdDialog();
						break;
					case 1:
						hideLoading();
						break;
				}
			}
		}
	}

	@Override
	public void onError(String url, int code, String msg) {
		super.onError(url, code, msg);
		// Every error stops the spinner, since each request started one.
		hideLoading();
		if (!url.equals("v1.0/config/getPayList?userType=1&appType=1")) {
			if (this != null) {
			}
		}
	}

	/**
	 * 显示无支付密码提示框
	 */
	private void showNoPayPwdDialog() {
		// The dialog is built once and then cached; later calls only show it again if it is
		// hidden. It is 90% of the screen width, and tapping the bottom text opens
		// ActivityPayPassword and dismisses the dialog.
		if (null == noPayPwdDialog) {
			View popupView = LayoutInflater.from(this).inflate(R.layout.fragment_no_pay_pwd_dialog, null, false);
			noPayPwdDialog = new AlertDialog.Builder(this)
				.setView(popupView)
				.create();
			noPayPwdDialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
			noPayPwdDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);
			int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
			noPayPwdDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			TextView tipText = (TextView) popupView.findViewById(R.id.noPayPwdBottomTextView);
			tipText.setText(Html.fromHtml(getNoPwdTipHtml()));
			tipText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ActivityOrderToPay.this, ActivityPayPassword.class);
					startActivity(intent);
					noPayPwdDialog.dismiss();
				}
			});
			noPayPwdDialog.show();
		} else if (!noPayPwdDialog.isShowing()) {
			noPayPwdDialog.show();
		}
	}

	private String getNoPwdTipHtml() {
		// The HTML is rendered by Html.fromHtml in showNoPayPwdDialog; the font tags colour the
		// settings name and the call to action.
		StringBuilder builder = new StringBuilder();
		builder.append("&nbsp;您尚未设定支付密码，如需进行<br/>");
		builder.append("＂付款＂与＂兑换＂操作，请前往＂钱包＂<br/>");
		builder.append("&nbsp;<font color='#ff2d4b'>支付密码管理</font>");
		builder.append("进行设定！<font color='#ff2d4b'>现在去！</font>");
		return builder.toString();
	}

	private void checkPayPassword() {
		// apiRequest exists only after initViews ran for a logged-in user. The reply is handled in
		// onResponse under checkExistPayPwd.
		if (null != apiRequest) {
			showLoading();
			apiRequest.send("v1.0/userwallet/checkExistPayPwd", new ReqObj());
		}
	}

	/**
	 * 快捷支付
	 */
	private void payByQuickPay() {
		// Checks run in order: network, a positive amount, then a non-zero orderId together with a
		// stored tokenID.
		if (!AppInstallUtils.isNetworkAvailable()) {
			TipManager.getInstance().showToast(this, R.string.tip_network_error);
			return;
		}
		if (payAmount <= 0) {
			TipManager.getInstance().showToast(this, R.string.select_fastlift_balance_pay);
			return;
		}
		String token = FileUtils.getString("tokenID");
		if ((0 != orderId) && !TextUtils.isEmpty(token)) {
			Intent intent = new Intent(this, ActivityPayBrowser.class);
			intent.putExtra("default_title", "快捷支付");
			intent.putExtra("need_update_title", false);
			intent.putExtra("to_type", "open_boc_pay_page");
			Bundle bundle = new Bundle();
			String encodeOrderId = null;
			String encodeToken = null;
			try {
				// Every Java platform must support UTF-8, so this catch is not expected to run.
				encodeOrderId = URLEncoder.encode(String.valueOf(orderId), "UTF-8");
				encodeToken = URLEncoder.encode(String.valueOf(token), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The price is appended as the raw double, so payAmount 12.5 gives "&price=12.5".
			String html = ServerAddress.getInstance().getBaseUrl()
				+ "/v1.0/allpay/toPay?orderId=" + encodeOrderId
				+ "&token=" + encodeToken
				+ "&price=" + payAmount;
			bundle.putString("request_url", html);
			intent.putExtra("extra_data", bundle);

			startActivity(intent);
		} else {
			TipManager.getInstance().showToast(this, R.string.pay_param_incomplete);
		}
	}

	/**
	 * 支付宝APP支付
	 */
	private void payByAlipayApp() {
	}

	/**
	 * 微信支付
	 */
	private void payByWechatApp() {
		// com.tencent.mm is the WeChat package. If it is installed and the amount and order are
		// valid, the server reply 1019 carries the parameters for startWechatPay.
		if (!AppInstallUtils.isAppInstalled(this, "com.tencent.mm")) {
			TipManager.getInstance().showDialog(this, getString(R.string.alert_install_wechat));
		} else if (payAmount <= 0) {
			TipManager.getInstance().showToast(this, R.string.select_fastlift_balance_pay);
		} else if (0 != orderId) {
			showLoading();
			HttpRequestManager.getInstance().requestWechatAppPay(requestTag, orderId, this);
		} else {
			TipManager.getInstance().showToast(this, R.string.order_exception);
		}
	}

	private void payByWechatPublic() {
		// Same checks as payByWechatApp, but the request goes to requestWechatWebPay; its reply is
		// handled in onHttpResult.
		if (!AppInstallUtils.isAppInstalled(this, "com.tencent.mm")) {
			TipManager.getInstance().showDialog(this, getString(R.string.alert_install_wechat));
		} else if (payAmount <= 0) {
			TipManager.getInstance().showToast(this, R.string.select_fastlift_balance_pay);
		} else if (0 != orderId) {
			showLoading();
			HttpRequestManager.getInstance().requestWechatWebPay(requestTag, orderId, this);
		} else {
			TipManager.getInstance().showToast(this, R.string.order_exception);
		}

	}


	private void payByOther() {
		if (payAmount <= 0) {
			TipManager.getInstance().showToast(this, R.string.select_fastlift_balance_pay);
		} else if (0 != orderId) {
			showLoading();
			HttpRequestManager.getInstance().requestCardPay(requestTag, orderId, this);
		} else {
			TipManager.getInstance().showToast(this, R.string.order_exception);
		}
	}

	private void startAlipayPay(AlipayParam param) {
		// Every signing field, a non-empty goods list and a non-zero orderId are required;
		// otherwise the user sees an incomplete-parameters toast.
		if (param == null
			|| TextUtils.isEmpty(param.getCallback())
			|| TextUtils.isEmpty(param.getDefault_partner())
			|| TextUtils.isEmpty(param.getDefault_seller())
			|| TextUtils.isEmpty(param.getPrivate_key())
			|| TextUtils.isEmpty(param.getPublic_key())
			|| null == orderGoods || 0 == orderGoods.size() || 0 == orderId) {
			TipManager.getInstance().showToast(this, R.string.pay_param_incomplete);
			return;
		}
		// The result is not acted on here but posted through payHandler: what 0 for success, or
		// what 1 with the message for failure, so the follow-up runs in handleMessage.
		AlipayPayer.pay(this, param, orderId, orderGoods, payAmount, new AlipayPayer.PayCallback() {
			@Override
			public void onPayResult(boolean result, String message) {
				if (result) {
					Message msg = new Message();
					msg.what = 0;
					payHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = message;
					payHandler.sendMessage(msg);
				}
			}
		});
	}

	private void startWechatPay(WechatParam param) {
		// All seven fields must be non-empty before WeChat is launched.
		if (param == null
			|| TextUtils.isEmpty(param.getAppId())
			|| TextUtils.isEmpty(param.getPartnerId())
			|| TextUtils.isEmpty(param.getPrepayId())
			|| TextUtils.isEmpty(param.getPackageValue())
			|| TextUtils.isEmpty(param.getNonceStr())
			|| TextUtils.isEmpty(param.getTimeStamp())
			|| TextUtils.isEmpty(param.getSign())
            ) {
			TipManager.getInstance().showToast(this, R.string.pay_param_incomplete);
			return;
		}

		// The pay type, order and shop are written to static WeChatConstants fields before
		// launching, so they are set when WeChat returns. The loading spinner is left showing
		// after the launch.
		WeChatConstants.payType = wechatPayType;
        WeChatConstants.orderId = orderId;
        WeChatConstants.shopId = shopId;
		showLoading("支付中...");
		WechatPayer wechatPayer = new WechatPayer(this, param);
		wechatPayer.pay();
	}

	private void handleUnionPayTn(String tn) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent is ignored. On "success" the server is asked for the order status with
		// payType -1; "fail" and "cancel" only show a toast, and any other non-empty value does
		// nothing.
		if (data != null) {
			if (this == null) {
				TipManager.getInstance().showToast(BuglyApplication.instance, R.string.payemnt_status_exception);
				finishWithSuccess();
			} else {
				String msg = data.getExtras().getString("pay_result");
				if (!TextUtils.isEmpty(msg)) {
					if (msg.equalsIgnoreCase("success")) {
						requestPayResult(-1);
					} else if (msg.equalsIgnoreCase("fail")) {
						TipManager.getInstance().showToast(this, "支付失败");
					} else if (msg.equalsIgnoreCase("cancel")) {
						TipManager.getInstance().showToast(this, "取消支付");
					}
				} else {
					TipManager.getInstance().showToast(BuglyApplication.instance, R.string.payemnt_status_exception);
				}
			}
		}
	}

	private void requestPayResult(int payType) {
		// payType is passed through unchanged: -1 from the browser and BOC paths, 1 from the
		// Alipay handler, 30 from POS. The reply is handled in onHttpResult.
		if (0 != orderId) {
			showLoading();
			HttpRequestManager.getInstance().queryOrderStatus(requestTag, orderId, payType, this);
		}
	}

	private void finishWithSuccess() {
		// RESULT_OK tells the calling screen that the order was paid.
		setResult(RESULT_OK);
		finish();
	}

	private void showCouponConfirm(final int action) {
		couponAction = action;
		// Built once and reused; couponAction is updated before each show, so confirming resumes
		// whichever step asked most recently.
		if (couponDialog == null) {
			couponDialog = new ConfirmDialog2(this, getString(R.string.pay_alert_no_coupon_info), new ConfirmDialog2.OnConfirmListener() {
				@Override
				public void onConfirm() {
					switch (couponAction) {
						case 0:
							payBySelectedType();
							break;
						case 1:
							showPaymentPwdDialog();
							break;
					}
					couponDialog.dismiss();
				}
			}, new ConfirmDialog2.OnCancelListener() {
				@Override
				public void onCancel() {
					couponDialog.dismiss();
				}
			});
			couponDialog.setConfirmText("确定");
			couponDialog.setCancelText("取消");
			couponDialog.setConfirmTextColor(R.color.red_text_color);
		}
		if (!couponDialog.isShowing()) {
			couponDialog.show();
		}
	}

	private void showPriceConfirm(final int action) {
		if (priceDialog == null) {
			priceDialog = new ConfirmDialog2(this, getString(R.string.pay_alert_no_price_info), new ConfirmDialog2.OnConfirmListener() {
				@Override
				public void onConfirm() {
					switch (action) {
						case 0:
							payBySelectedType();
							break;
						case 1:
							showPaymentPwdDialog();
							break;
					}
					priceDialog.dismiss();
				}
			}, new ConfirmDialog2.OnCancelListener() {
				@Override
				public void onCancel() {
					priceDialog.dismiss();
				}
			});
			priceDialog.setConfirmText("确定");
			priceDialog.setCancelText("取消");
			priceDialog.setConfirmTextColor(R.color.red_text_color);
		}
		if (!priceDialog.isShowing()) {
			priceDialog.show();
		}
	}

	private void showPaymentPwdDialog() {
		// The usable balance is run subtotal plus reimburse total. For example, 30 + 20 = 50 is
		// less than a payAmount of 60, so only the insufficient-funds toast appears.
		if (null == purseInfo
			|| (purseInfo.getRunSubTotalAmount() + purseInfo.getReimburseTotalAmount()) < payAmount) {
			TipManager.getInstance().showToast(this, R.string.not_sufficient_funds);
			return;
		}
		if (UserUtils.getLoginUser() == null || null == UserUtils.getLoginUser().getUser()) {
			return;
		}
		if (null == paymentPwdDialog) {
			// The dialog is built once. Its confirm sends payWithPassword with the entered
			// password and the type the dialog reports, and reply 1010 finishes the activity.
			paymentPwdDialog = new DialogInputPaymentPwd(this,
				new DialogInputPaymentPwd.PaymentListener() {
					@Override
					public void onPaymentConfirm(String password, int type) {
						showLoading("支付中...");
						HttpRequestManager.getInstance().payWithPassword(requestTag, orderId, type, password, ActivityOrderToPay.this);
					}
				}, new DialogInputPaymentPwd.CancelListener() {
				@Override
				public void onCancel() {
					paymentPwdDialog.dismiss();
				}
			}
			);
		}
		// Refreshed on every call, so the reused dialog picks up a price changed by a coupon.
		paymentPwdDialog.setData(purseInfo, payAmount, 0);
		if (!paymentPwdDialog.isShowing()) {
			// The width is set to 90% of the screen before each show.
			int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
			paymentPwdDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			paymentPwdDialog.show();
		}
	}

	@Subscribe
	public void onEventMainThread(PayResultEvent event) {
		if (null != event) {
			// For the BOC pay type, returning, success and failure all ask the server for the real
			// order status with payType -1. A POS event asks with payType 30.
			switch (event.getPayType()) {
				case BOC_PAY:
					switch (event.getPayStatus()) {
						case PAY_BACK:
						case PAY_SUCCESS:
						case PAY_FAIL:
							showLoading();
							requestPayResult(-1);
							break;
					}
					break;
				case POS_PAY:
					showLoading();
					requestPayResult(30);
					break;
			}
		}
	}

	/**
	 * Converts the posted Alipay result into actions: what 0 queries the order status with payType
	 * 1, and what 1 shows the message in a dialog.
	 */
	class PayHandler extends ActivityHandler {

		public PayHandler(AppCompatActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					//成功
					requestPayResult(1);
					break;
				case 1:
					//警告
					if (getActivity() != null && !getActivity().isFinishing()) {
						TipManager.getInstance().showDialog(ActivityOrderToPay.this, "" + msg.obj);
					}
					break;
			}
		}
	}

	/**
	 * setPayModes swaps the list reference without notifying; callers must call
	 * notifyDataSetChanged afterwards.
	 */
	class PayModeAdapter extends RecyclerView.Adapter {

		private List<PayModeType> payModes = new ArrayList<>();

		public void setPayModes(List<PayModeType> payModes) {
			this.payModes = payModes;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(ActivityOrderToPay.this).inflate(R.layout.pay_list_item, parent, false);
			return new PayModeViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
			if (holder1 == null) {
				return;
			}
			final int adapterPosition = holder1.getAdapterPosition();
			// getAdapterPosition returns -1 (NO_POSITION) for a holder that is being removed, and
			// the list can also shrink, so both bounds are checked.
			if (adapterPosition < 0 || adapterPosition >= payModes.size()) {
				return;
			}
			final PayModeViewHolder holder = (PayModeViewHolder) holder1;
			final PayModeType payModeType = payModes.get(adapterPosition);
			holder.nameText.setText(payModeType.getCation());
			// Holders are recycled, so the balance text and check mark are reset before this row's
			// state is applied.
			holder.moneyText.setVisibility(View.GONE);
			holder.checkedImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_check));
			holder.checkedImage.setVisibility(View.GONE);
			// The selection can be adopted during binding. For example, with the list [2, 0] and
			// selectedPayType still -2, binding row 0 selects type 2; later binds re-mark
			// whichever row matches selectedPayType.
			if ((selectedPayType == -2 && adapterPosition == 0) || payModeType.getPayType() == selectedPayType) {
				selectedPayType = payModeType.getPayType();
				selectedPayHolder = holder;
				selectedPayHolder.checkedImage.setVisibility(View.VISIBLE);
			}
			switch (payModeType.getPayType()) {
				case 0:
					holder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.ic_launcher));
					holder.moneyText.setVisibility(View.VISIBLE);
					// A missing wallet or a total of 0 or less shows ¥0. Otherwise the shown
					// balance is run plus reimburse, the same sum that showPaymentPwdDialog
					// checks.
					if (null == purseInfo || purseInfo.getTotalAmount() <= 0) {
						holder.moneyText.setText(Html.fromHtml(formatPrice(0)));
					} else {
						holder.moneyText.setText(
							Html.fromHtml(
								formatPrice(
									purseInfo.getRunSubTotalAmount()
										+ purseInfo.getReimburseTotalAmount()
								)));
					}
					break;
				case 1:
					holder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_alipay));
					break;
				case 2:
					holder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
					break;
				case 24:
					holder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
					break;
				case -1:
					holder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_boc));
					break;
				case 30:
					holder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_pos));
					break;
			}
			holder1.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The check mark moves to the tapped row. Only the wallet row starts the
					// password check at once; a pay type not listed here moves the mark but leaves
					// selectedPayType unchanged.
					selectedPayHolder.checkedImage.setVisibility(View.GONE);
					holder.checkedImage.setVisibility(View.VISIBLE);
					selectedPayHolder = holder;
					switch (payModeType.getPayType()) {
						case 0:
						selectedPayType = 0;
						checkPayPassword();
						break;
						case 1:
						selectedPayType = 1;
						break;
						case 2:
						selectedPayType = 2;
						break;
						case 24:
						selectedPayType = 24;
						break;
						case -1:
						selectedPayType = -1;
						break;
						case 30:
						selectedPayType = 30;
						break;
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return payModes.size();
		}
	}

	class PayModeViewHolder extends RecyclerView.ViewHolder {

		View payModeContainer;
		LoadImageView headImage;
		TextView nameText; //支付方式名称
		TextView moneyText; //显示账户余额的view
		LoadImageView checkedImage;

		/**
		 * Views are looked up once per holder and reused each time the holder is bound.
		 */
		public PayModeViewHolder(View view) {
			super(view);
			this.payModeContainer = view.findViewById(R.id.payModeContainer);
			this.headImage = (LoadImageView) view.findViewById(R.id.payModeHeadImg);
			this.nameText = (TextView) view.findViewById(R.id.payModeText);
			this.moneyText = (TextView) view.findViewById(R.id.payModeMoney);
			this.checkedImage = (LoadImageView) view.findViewById(R.id.payModeCheckedImage);
		}
	}

	/**
	 * Selection state lives on each RuleBean through isSelected, so rebinding after a click
	 * redraws every check mark from the rules list.
	 */
	class CouponAdapter extends RecyclerView.Adapter {

		private List<CouponSMBean.RuleBean> rules;

		public CouponAdapter() {
			this.rules = new ArrayList<>();
		}

		public void setRules(List<CouponSMBean.RuleBean> rules) {
			this.rules = rules;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(ActivityOrderToPay.this).inflate(R.layout.person_payment_mode_coupon_item, parent, false);
			return new CouponViewHolder(view);
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position1) {
			if (holder1 != null) {
				final int position = holder1.getAdapterPosition();
				// Rejects NO_POSITION (-1) and stale positions beyond the current list.
				if (position >= rules.size() || position <= -1) {
					return;
				}
				CouponViewHolder holder = (CouponViewHolder) holder1;
				final CouponSMBean.RuleBean rule = rules.get(position);
				if (rule != null) {
					if (rule.isSelected()) {
						holder.selectView.setImageResource(R.drawable.payment_mode_coupon_checked);
					} else {
						holder.selectView.setImageResource(R.drawable.payment_mode_coupon_uncheck);
					}
					holder.valueText.setText("" + rule.getDeductionPrice());
					// View.findViewById returns the view itself when its own id matches, so this
					// styles valueText.
					CouponStyleHelper.getInstance().setCouponIconBackground(CouponType.COUPON.ordinal(), holder.valueText.findViewById(R.id.couponValueView));
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// All marks are cleared first, and then the tap toggles. For example,
							// tapping coupon dmId 5 selects it and reprices with its constantKey;
							// tapping it again sets selectedCouponDmId to 0 and reprices with "0".
							for (int i = 0; i < rules.size(); i++) {
								rules.get(i).setSelected(false);
							}
							if (selectedCouponDmId == rule.getDmId()) {
								//取消选择
								showLoading();
								loadReplenishmentPrice("0");
								selectedCouponDmId = 0;
							} else {
								//选中优惠劵
								rules.get(position).setSelected(true);
								// A repricing request is sent only for a real order and a non-zero
								// dmId.
								if (0 != orderId && 0 != rule.getDmId()) {
									showLoading();
									loadReplenishmentPrice(rule.getConstantKey());
								}
								selectedCouponDmId = rule.getDmId();
							}
							// 刷新优惠劵适配器
							couponAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}

		@Override
		public int getItemCount() {
			return rules.size();
		}
	}

	class CouponViewHolder extends RecyclerView.ViewHolder {

		TextView valueText;
		ImageView selectView;

		public CouponViewHolder(View view) {
			super(view);
			this.valueText = (TextView) view.findViewById(R.id.couponValueView);
			this.selectView = (ImageView) view.findViewById(R.id.couponSelectView);
		}
	}

	private void loadReplenishmentPrice(String constantKey) {
		// Posts orderId and constantKey and reads back orderPrice and paymentPrice. The reply is
		// turned into JSON and then into a string map, and the result code is not checked.
		MyHashMap map = new MyHashMap();
		map.put("orderId", "" + orderId);
		map.put("constantKey", constantKey);
		new ApiRequest(new ApiClient.ResponseCallback() {
			@Override
			public void onResponse(String url, ResObj data, boolean cache) {
				hideLoading();
				try {
					// The flag is set before parsing so the catch can clear it. A missing or
					// non-numeric orderPrice or paymentPrice throws, which blocks paying and shows
					// a toast.
					priceLoaded = true;
					String json = JSON.toJSONString(data.getData());
					HashMap<String, String> map = JsonUtil.parseJsonToMap(json);
					double originalPriceDouble = Double.parseDouble(map.get("orderPrice"));
					String payAmountText = map.get("paymentPrice");
					double currentAmount = Double.parseDouble(payAmountText);
					payAmount = currentAmount;
					// For example, the first reply with orderPrice "100" and paymentPrice "90"
					// shows 100 struck through and 90 to pay. A later "0" reply changes only the
					// amount to pay, back to 100.
					if (originalPrice == -1) {
						originalPrice = originalPriceDouble;
						mOriginalCostTextView.setText(StringUtils.formatDecimal(originalPrice, 2) + "元");
						mOriginalCostTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
					}
					mPracticalMoneyTextView.setText(StringUtils.formatDecimal(payAmount, 2) + "元");
				} catch (Exception e) {
					priceLoaded = false;
					TipManager.getInstance().showToast(ActivityOrderToPay.this, R.string.get_order_total_price_fail);
				}
			}

			@Override
			public void onError(String url, int errorCode, String msg) {
				hideLoading();
			}
		}).sendToServer(ServerAddress.getInstance().getBaseUrl() + "/shop", "headOrder/order/replenishmentOrder", true, map);
	}
}
