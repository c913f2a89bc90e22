/*
 * Lets a logged-in user pay the order held in the static orderId. It loads the pay modes, wallet
 * balance, price, coupons, subsidy rules and order goods, and shows the struck-through original
 * price next to the payable one. The pay button then dispatches on the static payType to a wallet
 * password flow, an SDK payment, a QR code with a countdown, an in-app browser or a POS check
 * screen. Replies come three ways: HttpRequestManager replies reach onHttpResult keyed by a
 * numeric id, httpClient replies reach onResponse or onError keyed by URL, and the swiftpass calls
 * use inline callbacks. The from_page intent extra selects the htOrder endpoints and the
 * ActivityPayOk screen when it names FragmentMakeOrder or OrdersRecyclerView, and the order
 * endpoints otherwise. Other callers confirm payment through afterPaySuccess.
 */
package com.pridatra.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.activity.BuyActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.crosslineshopping.fragment.ActivityPayOk;
import com.pridatra.app.crosslineshopping.fragment.FragmentMakeOrder;
import com.pridatra.app.crosslineshopping.view.OrdersRecyclerView;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.model.PayCode;
import com.pridatra.app.model.PayModeType;
import com.pridatra.app.model.PayWxModel;
import com.pridatra.app.model.SubsidyRuleObj;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.eventbus.PayResultEvent;
import com.pridatra.app.model.request.ReqCalculateOrderPriceObj;
import com.pridatra.app.model.request.ReqCalculateOrderSubsidyPriceObj;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.request.ReqOrderObj;
import com.pridatra.app.model.request.ReqPaymentObj;
import com.pridatra.app.model.response.ResCalcOrderCouponPriceObj;
import com.pridatra.app.model.response.ResCalcOrderSubsidyPriceObj;
import com.pridatra.app.model.response.ResGetIsDirectObj;
import com.pridatra.app.model.response.ResGetPayListObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.thirdparty.alipay.AlipayPayer;
import com.pridatra.app.thirdparty.alipay.utils.AlipayParam;
import com.pridatra.app.thirdparty.wechat.WechatPayer;
import com.pridatra.app.thirdparty.wechat.utils.WeChatConstants;
import com.pridatra.app.thirdparty.wechat.utils.WechatParam;
import com.pridatra.app.ui.coupon.CouponStyleHelper;
import com.pridatra.app.ui.customeview.GridListLayoutManager;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.utils.ActivityHandler;
import com.pridatra.app.activity.stack.ActivityStack;
import com.pridatra.app.utils.AppInstallUtils;
import com.pridatra.app.utils.ImageLoadUtils;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.view.DialogUtils;
import com.pridatra.app.wigdet.ConfirmDialog2;
import com.pridatra.app.wigdet.DialogInputPaymentPwd;
import com.pridatra.app.wigdet.RedPacketDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPaymentMode extends FragmentBase {

    /**
     * Amount actually charged. Every price or subsidy response replaces it, and each pay path
     * refuses to start while it is zero or below.
     */
    private double payablePrice;
    /**
     * -1 marks "not yet known". The legacy 1008 price reply sets the struck-through original price
     * only while this is still -1, while the newer calculation and subsidy replies always
     * overwrite it.
     */
    private double originalPrice = -1;
    /**
     * Cleared only when a newOrderDeductionPrice request fails and set again by any successful
     * subsidy reply. While false, the pay button asks for confirmation and a tap on the wallet row
     * does not start payment.
     */
    private boolean subsidyValid = true;
    /**
     * Receives the Alipay SDK outcome as message 0 or 1, so the result is handled through this
     * handler rather than inside the SDK callback itself.
     */
    private ResultHandler resultHandler;
    /**
     * Shared static set by the caller before the fragment starts. With 0, onActivityCreated sends
     * no request, and most pay paths stop or show an order error.
     */
    public static long orderId = 0;
    /**
     * Copied into WeChatConstants just before a WeChat SDK payment in handleWechatParam.
     */
    public static long payRequestId = 0;
    /**
     * Store id and delivery mode (1 takeout, 2 in-store) of a store order, set with orderId by
     * FragmentPersonDealDetail.
     */
    public static long dealId = 0;
    public static int deliveryMode = 1;
    private SubsidyRuleAdapter subsidyRuleAdapter;
    private UserPurseInfo userPurse;
    /**
     * Dm id of the coupon in use, or 0 for none. Tapping the coupon whose id matches deselects it
     * and recalculates the price with "0".
     */
    private long selectedCouponId = 0;
    private CouponAdapter couponAdapter;
    /**
     * Row currently showing the check mark. It stays null until a row is selected, which is what
     * lets the first bound row preselect its pay type.
     */
    private PayModeViewHolder selectedPayHolder;
    private PayModeAdapter payModeAdapter;
    /**
     * -2 matches no case in payBySelectedMode, so paying before a mode is selected shows the "支付状态异常"
     * toast.
     */
    public static int payType = -2;
    /**
     * Rule whose key and deduction go into the wallet payment request. Every fresh price
     * calculation sets it back to null.
     */
    private SubsidyRuleObj selectedSubsidyRule;
    /**
     * Shared request object whose results arrive in onResponse and onError keyed by URL.
     * onDestroyView cancels it.
     */
    private ApiRequest httpClient;
    private DialogInputPaymentPwd paymentPwdDialog;
    /**
     * Set once a price reply parses and cleared when it fails. The pay button refuses to pay while
     * this is false.
     */
    private boolean priceLoaded;
    /**
     * Set by the coupon list reply even when the list is empty, and cleared when that request
     * fails.
     */
    private boolean couponsLoaded;
    /**
     * Confirmation dialog reused while it is showing and rebuilt otherwise.
     */
    private ConfirmDialog2 subsidyAlertDialog;
    private AlertDialog noPayPwdDialog;
    /**
     * Back behaviour shared by the toolbar and the back key. 1 finishes and notifies the order
     * flow, 2 goes back through the fragment stack, and 3 finishes the activity with a slide-out
     * animation.
     */
    public static int toolbarBackMode = 1;
    private List<OrderGoods> orderGoodsList;
    
    /**
     * Passed to the password dialog with the balance and price. It is set to 1 for the htOrder
     * entry pages and also by the validateUserShop reply.
     */
    private int isDirectCamp;
    /**
     * Built on the first red packet reply and reused; each later reply only updates its name and
     * cover image.
     */
    private Dialog redPacketDialog;

    /**
     * Class name of the launching page. Equality with FragmentMakeOrder or OrdersRecyclerView
     * chooses the htOrder backend throughout this class.
     */
    private String fromPage;
    /**
     * Fills the second argument of the first price calculation, the same slot that later carries a
     * coupon id or "0".
     */
    private long userAmount;

    /**
     * Static flow kind. Values 2 and 3 make afterPaySuccess fetch red packet info before
     * finishing, and the value is copied into WeChatConstants for WeChat payments.
     */
    public static int payFlowType = 1;
	/**
	 * QR payment panel. Back handling closes it before anything else, and the countdown keeps
	 * ticking only while it is visible.
	 */
	private LinearLayout qrContainer;
	private TextView qrTitleText;
	private TextView qrTimeText;
	private TextView qrMessageText;
	private ImageView qrImageView;
	private Button qrOkButton;
	/**
	 * Seconds left on the QR code. It is set to 300 before each QR payload and replaced by the
	 * payload's expiry time when one is given.
	 */
	private int countdownSeconds;
	
    @BindView (R.id.payRecyclerView)
    RecyclerView payRecyclerView;
    @BindView (R.id.subsidyRuleContainer)
    View mSubsidyRuleContainer;
    @BindView (R.id.originalCostTextView)
    TextView mOriginalCostTextView;
    @BindView (R.id.practicalMoneyTextView)
    TextView mPracticalMoneyTextView;
    @BindView (R.id.couponGridViewContainer)
    View mGridViewContainer;
    @BindView (R.id.couponGridAlertContainer)
    View mGridAlertContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        rootView = inflater.inflate(R.layout.fragment_person_payment_mode, container, false);
        new ViewInjector(this, this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedState) {
        // The fragment builds its list adapters and sends its first requests only after the host
        // activity exists.
        super.onActivityCreated(savedState);
        // Without a login nothing below runs, so the adapters, the result handler and httpClient
        // all stay null and no request is sent.
        if (LoginUtils.isLoggedIn()) {
            // EventBus rejects a second registration of the same subscriber, so registration is
            // skipped when it is already in place.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (getActivity() != null && getActivity().getIntent() != null) {
                fromPage = getActivity().getIntent().getStringExtra("from_page");
            }
            resultHandler = new ResultHandler(activity);
            httpClient = new ApiRequest(this);
            RecyclerView couponRecyclerView = (RecyclerView) rootView.findViewById(R.id.couponListView);
            // Coupons are laid out as a grid four items wide.
            couponRecyclerView.setLayoutManager(new GridListLayoutManager(getActivity(), 4));
            couponAdapter = new CouponAdapter();
            couponRecyclerView.setAdapter(couponAdapter);

            RecyclerView subsidyRecyclerView = (RecyclerView) rootView.findViewById(R.id.subsidyRuleRecyclerView);
            subsidyRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

            subsidyRuleAdapter = new SubsidyRuleAdapter();
            subsidyRecyclerView.setAdapter(subsidyRuleAdapter);

            payRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            payModeAdapter = new PayModeAdapter();
            payRecyclerView.setAdapter(payModeAdapter);

			qrContainer = (LinearLayout)rootView.findViewById(R.id.ll_pay_qrshow);
			qrTitleText = (TextView)rootView.findViewById(R.id.txt_qr_title);
			qrTimeText = (TextView)rootView.findViewById(R.id.txt_qr_time);
			qrMessageText = (TextView)rootView.findViewById(R.id.txt_qr_mg); 
			qrImageView = (ImageView)rootView.findViewById(R.id.img_qr);
			qrOkButton = (Button)rootView.findViewById(R.id.btn_pay_ok);
			
            // The requests below run in parallel and can answer in any order. Each reply is
            // matched by its id or URL, and the flags they set gate the pay button.
            if (0 != orderId) {
                // The activity's loading view stays up until the first onResponse clears it. A
                // failed pay list keeps it visible.
                activity.setLoadingVisible(true);
                HttpRequestManager.getInstance().getUserPurse(className, this);
                httpClient.sendWithParams("v1.0/config/getPayList?userType=1&appType=1", true);
                // For the htOrder entry pages no coupon list is requested, so couponsLoaded stays
                // false. The pay button skips its coupon check for these pages.
                if (!TextUtils.isEmpty(fromPage) && (fromPage.equals(FragmentMakeOrder.class.getName()) || fromPage.equals(OrdersRecyclerView.class.getName()))) {
                    // 从生成订单页面过来
                    httpClient.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/calculateHtOrderPrice", true, orderId + "");
                    httpClient.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/queryOrderGoodsByOrderId", new ReqOrderObj(orderId + ""));
                    isDirectCamp = 1;
                } else {
                    // Legacy path: the coupon list comes back as id 1007 and the goods as id 1016,
                    // while the price comes through httpClient by URL.
                    HttpRequestManager.getInstance().requestCouponList(className, orderId, this);
                    httpClient.send("v1.0/order/newCalculateOrderPrice", new ReqCalculateOrderPriceObj(orderId + "", userAmount + ""));
                    HttpRequestManager.getInstance().requestOrderGoods(className, orderId, this);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading indicator left over from an SDK or browser payment that returned to
        // this screen.
        dismissLoadingDelayed();
        if (!isHidden()) {
            applyToolbarState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (httpClient != null)
            httpClient.cancel();
        // Drops pending countdown ticks and the delayed status query posted by the QR confirm
        // button, so neither runs against a destroyed view.
        countdownHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void applyToolbarState() {
        // These settings are filled in only while the fragment is visible and the toolbar
        // configuration exists. The base method runs in every case.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.toolbarVisibility = View.VISIBLE;
            toolbarConfig.navigationVisible = true;
            toolbarConfig.useMenu = false;
            toolbarConfig.menuRes = 0;
            toolbarConfig.title = "支付方式";
        }
        super.applyToolbarState();
    }
	
	/**
	 * Views of one subsidy rule row, filled in by SubsidyRuleAdapter.
	 */
	class SubsidyRuleViewHolder extends RecyclerView.ViewHolder {
		LoadImageView checkedImage;
		TextView nameText;
		TextView priceText;
		LoadImageView descImage;

		public SubsidyRuleViewHolder(View itemView) {
			super(itemView);

			checkedImage = (LoadImageView)itemView.findViewById(R.id.subsidyRuleSelectedImageView);
			nameText = (TextView)itemView.findViewById(R.id.subsidyRuleTextView);
			priceText = (TextView)itemView.findViewById(R.id.subsidyRulePriceTextView);
			descImage = (LoadImageView)itemView.findViewById(R.id.subsidyRuleDesImageView);
		}
	}
	
	
	/**
	 * 显示二维码
	 * @param url
	 */
	private void showQrCode(String url) {
		// Shows the panel, starts the countdown and picks the caption from payType. Types 21 and
		// 61 get the WeChat text, 23 and 62 the Alipay text, and any other type keeps the previous
		// text.
		qrContainer.setVisibility(View.VISIBLE);
		// The first tick arrives one second later and keeps rescheduling itself from
		// handleMessage.
		countdownHandler.sendEmptyMessageDelayed(2, 1000);

		switch(payType) {
		case 21: // 微信扫码
		case 61:
			qrTitleText.setText("用微信扫一扫二维码进行支付");
			qrMessageText.setText("微信扫码支付");
			break;
		case 23: //支付宝扫码
		case 62:
			qrTitleText.setText("用支付宝扫一扫二维码进行支付");
			qrMessageText.setText("支付宝扫码支付");
			break;
		}
		if(!TextUtils.isEmpty(url)) {
			ImageLoadUtils.showQRCode(url, qrImageView, 210);
		} else {
			LogUtils.error(FragmentPaymentMode.class.getName(), "二维码有误,不能为空");
			TipManager.getInstance().showToast(getActivity(), "二维码有误！");
		}
	}
	
	/**
	 * Runs the QR countdown through message 2, one tick per second. It also runs the delayed
	 * status query posted by the QR confirm button.
	 */
	Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// The timer ends when the counter reaches 0 or below. The QR panel is then
				// hidden, the label is reset to its 300s text for the next code, and the payment
				// status is queried once using the current payType.
				if (countdownSeconds <= 0) {
					// 时间到关闭二维码
					qrContainer.setVisibility(View.GONE);
					TipManager.getInstance().showToast(getActivity(), "支付有效时间已到！");
					qrTimeText.setText("支付剩余有效时间：300s");
					queryPayStatus(payType);
					return;
				}
				// A tick is rescheduled only while the panel is visible, so closing the panel ends
				// the chain without the timeout query.
				if (qrContainer.getVisibility() == View.VISIBLE) {
					sendEmptyMessageDelayed(2, 1000);
				}

				// The label shows the value before it is decremented. Starting from 300, the ticks
				// show 300s down to 1s, and the next tick finds 0 and times out, about 301 seconds
				// after the code appeared.
				qrTimeText.setText("支付剩余有效时间：" + String.valueOf(countdownSeconds--) + "s");
				break;
			default:
				break;
			}
		};
	};

    private String formatPriceHtml(double value) {
        // The formatted price is split at the decimal point, and the fraction is wrapped in
        // <small>. If formatDecimal(12.5, 2) gives "12.50", the result is "¥12<small>.50</small>".
        // Text with no decimal point falls back to the raw value followed by ".00".
        String[] joinedPrice = StringUtils.formatDecimal(value, 2).split("[.]");
        String tempPrice;
        if (joinedPrice.length > 1) {
            tempPrice = "¥" + joinedPrice[0] + "<small>." + joinedPrice[1] + "</small>";
        } else {
            tempPrice = "¥" + value + "<small>.00</small>";
        }
        return tempPrice;
    }

    @OnClick ({R.id.subPayBtn, R.id.btn_pay_ok})
    public void onClickByButterknife(View v) {
        // Pay button checks run in order: price loaded, then coupon info, then subsidy. The last
        // two only warn, and confirming the warning pays anyway.
        switch (v.getId()) {
            case R.id.subPayBtn:
                if (!priceLoaded) {
                    TipManager.getInstance().showToast(activity, R.string.alert_no_pay_price_error);
                } else if (!couponsLoaded && (!TextUtils.isEmpty(fromPage) && !fromPage.equals(FragmentMakeOrder.class.getName()) && !fromPage.equals(OrdersRecyclerView.class.getName()))) {
                    showConfirmDialog(getString(R.string.pay_alert_no_coupon_info));
                } else if (!subsidyValid) {
                    showConfirmDialog(getString(R.string.pay_alert_no_subsidyrule_info));
                } else {
                    payBySelectedMode();
                }
                break;
            case R.id.btn_pay_ok:
            	// Hiding the panel also stops the countdown at its next tick. The status query
            	// waits four seconds after the user confirms.
            	showLoading();
            	qrContainer.setVisibility(View.GONE);
            	
            	// 二维码支付延时4s执行
            	countdownHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
		            	queryPayStatus(payType);
					}
				}, 4000);
            default:
                break;
        }
    }

    /**
     * Sends the current payType to its payment path. The legacy replies then come back through
     * onHttpResult, while the wallet path continues in onResponse.
     */
    private void payBySelectedMode() {
        int payMode = payType;
        switch (payMode) {
            case -1:
                payByBocBrowser();
                break;
            case 0:
                checkPayPassword();
                break;
            case 1:
                // Mode 1 requests Alipay parameters for the order. They are then checked and
                // handed to the Alipay SDK by handleAlipayParam.
                if (0 != orderId)
                    payByAlipay(orderId + "");
                break;
            case 2:
                payByWechatApp();
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            	// 微信/支付宝
            	payByChannel(payType);
            	break;
            case 24:
                payByWechatWeb();
                break;
            case 30:
                if (0 != orderId) {
                    // The POS check screen is created for this order and placed in the container
                    // that matches the entry page.
                    FragmentPOSPayCheck payCheck = FragmentPOSPayCheck.newInstance(orderId);
                    removeFragment(payCheck);
                    // The htOrder entry pages host it in R.id.container, and every other page uses
                    // R.id.activityPaymentContainer.
                    if (!TextUtils.isEmpty(fromPage) && (fromPage.equals(FragmentMakeOrder.class.getName()) || fromPage.equals(OrdersRecyclerView.class.getName()))) {
                        addFragment(R.id.container, payCheck);
                    } else {
                        addFragment(R.id.activityPaymentContainer, payCheck);
                    }
                }
                break;
            case 60:
			case 61:
			case 62:
				// 第三方支付
				payByCardPlatform();
				break;
            default:
                TipManager.getInstance().showToast(activity, "支付状态异常, 请重试");
                break;
        }
    }
    
    /**
     * Shared path for modes 20 to 23. Only type 20 requires the WeChat app to be installed. The
     * 1100 branch of onHttpResult switches on these same four types to read the reply.
     */
    private void payByChannel(int payType) {
        if (payType == 20 && !AppInstallUtils.isAppInstalled(activity, "com.tencent.mm")) {
            TipManager.getInstance().showDialog(activity, getString(R.string.alert_install_wechat));
        } else {
            // 请求支付
            if (payablePrice <= 0) {
                TipManager.getInstance().showToast(getActivity(), R.string.select_fastlift_balance_pay);
            } else if (0 != orderId) {
            	showLoading();
            	HttpRequestManager.getInstance().requestPay(className, orderId,payType, this);
            } else {
                TipManager.getInstance().showToast(getActivity(), R.string.order_exception);
            }
        }
		
	}

    @Override
    public void onClick(View v) {
        // Toolbar back closes an open QR panel first. Otherwise it follows toolbarBackMode the
        // same way onBackPressed does.
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                if (qrContainer.getVisibility() == View.VISIBLE) {
                    qrContainer.setVisibility(View.GONE);
                } else if (toolbarBackMode == 1) {
                    finishAndNotifyOrder();
                } else if (toolbarBackMode == 2) {
                    // In mode 2, nextFragment is shown when one is set, and the default back
                    // handling runs otherwise.
                    if (nextFragment != null) {
                        showFragment(nextFragment, true);
                    } else {
                        super.onClick(v);
                    }
                } else if (toolbarBackMode == 3) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, R.anim.close_right_out);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 威富通下单：微信 SDK 支付或展示扫码二维码
     */
    private void payByCardPlatform() {
    	showLoading();
    	// A separate request with its own callback, so this reply never reaches onResponse. The
    	// path carries the pay type and the order id.
    	new ApiRequest(new ApiClient.ResponseCallback() {
			@Override
			public void onResponse(String path, ResObj response, boolean isCachedData) {
				dismissLoadingDelayed();
				if (response.getCode() == 0) {
					// Type 60 reads a WeChat prepay payload. Types 61 and 62 read QR data, and any
					// other type ignores a successful reply.
					if (payType == 60) {
						// 微信支付，调起微信支付SDK
						PayWxModel model = JSON.parseObject(((com.alibaba.fastjson.JSONObject)response.getData()).toJSONString(), PayWxModel.class);
						// A status of 0 means the payInfo string can be used. Any other status is
						// reported as a duplicate order number.
						if(model.getStatus() == 0) {
							WechatParam wp = new WechatParam();
							// payInfo is a JSON string nested inside the reply and is parsed a
							// second time into PayCode.
							PayCode payCode = JSON.parseObject(model.getPayInfo(), PayCode.class);
							wp.setAppId(payCode.getAppid());
							wp.setNonceStr(payCode.getNonceStr());
							// The package value is the literal the WeChat SDK expects; the
							// other fields are copied from payCode as they are.
							wp.setPackageValue("Sign=WXPay");
							wp.setPartnerId(payCode.getPartnerid());
							wp.setPrepayId(payCode.getPrepayid());
							wp.setSign(payCode.getSign());
							wp.setTimeStamp(payCode.getTimeStamp());
							new WechatPayer(getActivity(), wp).pay();
							// The flow type and order id go into WeChatConstants statics.
							// payRequestId is not copied on this path.
							WeChatConstants.payFlowType = payFlowType;
							WeChatConstants.orderId = orderId;
						} else {
							TipManager.getInstance().showToast(
									getActivity(), "订单号重复");
						}
					} else if (payType == 61 || payType == 62) {
						// Default lifetime, which handleQrPayData replaces when the payload
						// carries expireTime.
						countdownSeconds = 300;
						handleQrPayData(((com.alibaba.fastjson.JSONObject)response.getData()).toJSONString());
					} 
				} else {
					// 提示错误
					TipManager.getInstance().showToast(activity, response.getMsg());
				}
			}

			@Override
			public void onError(String path, int code, String msg) {
				dismissLoadingDelayed();
				TipManager.getInstance().showToast(activity, msg);
			}
		}).sendWithParams("v1.0/swiftpass/pushOrder/" + payType + "/" + orderId, true);
    	
	}

    /**
     * The server check decides the next step. Success goes on to checkBalanceAndPay, and a
     * non-success code opens the no-password dialog, both in onResponse. With httpClient null
     * nothing happens.
     */
    private void checkPayPassword() {
        if (httpClient != null) {
            showLoading();
            httpClient.send("v1.0/userwallet/checkExistPayPwd", new ReqObj());
        }
    }

    private void payByBocBrowser() {
        // The browser page is opened only with a network connection, a positive price, an order id
        // and a stored token.
        if (!AppInstallUtils.isNetworkAvailable()) {
            TipManager.getInstance().showToast(activity, R.string.tip_network_error);
        } else if (payablePrice <= 0) {
            TipManager.getInstance().showToast(activity, R.string.select_fastlift_balance_pay);
        } else {
            // The session token is read from local storage under "tokenID" and passed as the token
            // query parameter.
            String memberId = FileUtils.getString("tokenID");

            if (0 == orderId || TextUtils.isEmpty(memberId)) {
                TipManager.getInstance().showToast(activity, R.string.pay_param_incomplete);
            } else {
                Intent intent = new Intent(activity, ActivityPayBrowser.class);
                intent.putExtra("default_title", "快捷支付");
                intent.putExtra("need_update_title", false);
                intent.putExtra("to_type", "open_boc_pay_page");
                Bundle bundle = new Bundle();
                String encodeOrderId = null, encodeMemberId = null;
                // UTF-8 is always available on the Java platform, so this catch does not fire in
                // practice.
                try {
                    encodeOrderId = URLEncoder.encode(orderId + "", "UTF-8");
                    encodeMemberId = URLEncoder.encode(memberId + "", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The price is appended as Java formats the double, for example 12.5 gives
                // "price=12.5".
                bundle.putString("request_url", ServerAddress.getInstance().getBaseUrl() + "/v1.0/allpay/toPay?orderId=" + encodeOrderId + "&token=" + encodeMemberId + "&price=" + payablePrice);
                intent.putExtra("extra_data", bundle);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The parameter is the order id as text and takes the place of the static field inside this
     * method.
     */
    private void payByAlipay(String orderId) {
        if (payablePrice <= 0) {
            TipManager.getInstance().showToast(activity, R.string.select_fastlift_balance_pay);
        } else {
            showLoading();
            HttpRequestManager.getInstance().requestPayByBalance(className, orderId, 1, this);
        }
    }

    private void payByWechatApp() {
        if (!AppInstallUtils.isAppInstalled(activity, "com.tencent.mm")) {
            TipManager.getInstance().showDialog(activity, getString(R.string.alert_install_wechat));
        } else if (payablePrice <= 0) {
            TipManager.getInstance().showToast(activity, R.string.select_fastlift_balance_pay);
        } else if (0 != orderId) {
            showLoading();
            HttpRequestManager.getInstance().requestWechatAppPay(className, orderId, this);
        } else {
            TipManager.getInstance().showToast(activity, R.string.order_exception);
        }
    }

    private void payByWechatWeb() {
        if (!AppInstallUtils.isAppInstalled(activity, "com.tencent.mm")) {
            TipManager.getInstance().showDialog(activity, getString(R.string.alert_install_wechat));
        } else if (payablePrice <= 0) {
            TipManager.getInstance().showToast(activity, R.string.select_fastlift_balance_pay);
        } else if (0 != orderId) {
            showLoading();
            HttpRequestManager.getInstance().requestWechatWebPay(className, orderId, this);
        } else {
            TipManager.getInstance().showToast(activity, R.string.order_exception);
        }
    }

    /**
     * Card payment path with the same price and order checks as the WeChat paths.
     */
    private void payByCard() {
        if (payablePrice <= 0) {
            TipManager.getInstance().showToast(activity, R.string.select_fastlift_balance_pay);
        } else if (0 != orderId) {
            showLoading();
            HttpRequestManager.getInstance().requestCardPay(className, orderId, this);
        } else {
            TipManager.getInstance().showToast(activity, R.string.order_exception);
        }
    }

    private void handleAlipayParam(AlipayParam alipayParam) {
        // Every Alipay key field must be present, the order goods must already be loaded by id
        // 1016 or queryOrderGoodsByOrderId, and the order id must be set. Otherwise the user only
        // sees an incomplete-parameters toast.
        if (alipayParam == null || TextUtils.isEmpty(alipayParam.getCallback()) || TextUtils.isEmpty(alipayParam.getDefault_partner()) || TextUtils.isEmpty(alipayParam.getDefault_seller()) || TextUtils.isEmpty(alipayParam.getPrivate_key()) || TextUtils.isEmpty(alipayParam.getPublic_key()) || orderGoodsList == null || orderGoodsList.size() == 0 || 0 == orderId) {
            // 服务器数据错误
            TipManager.getInstance().showToast(activity, R.string.pay_param_incomplete);
        } else {
            AlipayPayer.pay(activity, alipayParam, orderId, orderGoodsList, payablePrice, new AlipayPayer.PayCallback() {
                @Override
                public void onPayResult(boolean successful, String msg) {
                    // The SDK outcome is posted to resultHandler. Message 0 leads to a status
                    // query, and message 1 carries the failure text for a dialog.
                    if (successful) {
                        Message msgObj = new Message();
                        msgObj.what = 0;
                        resultHandler.sendMessage(msgObj);
                    } else {
                        Message msgObj = new Message();
                        msgObj.what = 1;
                        msgObj.obj = msg;
                        resultHandler.sendMessage(msgObj);
                    }
                }
            });
        }
    }

    private void handleWechatParam(WechatParam wechatParam) {
        // All seven WeChat fields must be non-empty before the SDK is started.
        if (wechatParam == null || TextUtils.isEmpty(wechatParam.getAppId()) || TextUtils.isEmpty(wechatParam.getPartnerId()) || TextUtils.isEmpty(wechatParam.getPrepayId()) || TextUtils.isEmpty(wechatParam.getPackageValue()) || TextUtils.isEmpty(wechatParam.getNonceStr()) || TextUtils.isEmpty(wechatParam.getTimeStamp()) || TextUtils.isEmpty(wechatParam.getSign())) {
            TipManager.getInstance().showToast(activity, R.string.pay_param_incomplete);
        } else {
            // The flow type, order id and request id are stored in WeChatConstants statics before
            // the SDK call, so they are in place when the result is handled outside this fragment.
            WeChatConstants.payFlowType = payFlowType;
            WeChatConstants.orderId = orderId;
            WeChatConstants.payRequestId = payRequestId;
            // The "支付中..." dialog is not dismissed in this method.
            showLoadingDialog("支付中...");
            new WechatPayer(activity, wechatParam).pay();
        }
    }

    private void handleQrPayData(String qrCodeData) {
		// A codeUrl is preferred, and codeImgUrl is used only when codeUrl is empty. With neither,
		// the user gets a toast and no panel appears.
		com.alibaba.fastjson.JSONObject codeObj = JSON.parseObject(qrCodeData);
		String codeUrl = codeObj.getString("codeUrl");
		String expireTime = codeObj.getString("expireTime");
		if(!TextUtils.isEmpty(expireTime)) {
			// expireTime is an absolute time in milliseconds. An expiry 90000 ms after now gives
			// 90 seconds.
			countdownSeconds = (int) (Long.valueOf(expireTime) - System.currentTimeMillis()) / 1000;
		}
		if(!TextUtils.isEmpty(codeUrl)) {
			showQrCode(codeUrl);
			
		} else {
			String codeImgUrl = codeObj.getString("codeImgUrl");
			if(!TextUtils.isEmpty(codeImgUrl)) {
				showQrCode(codeImgUrl);
			} else {
				TipManager.getInstance().showToast(activity, "二维码有误");
			}
		}
	}
    
    private void onUnionPayTn(String tn) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            // With no host activity left, the application context shows the toast and the order
            // flow is finished.
            if (activity == null) {
                TipManager.getInstance().showToast(BuglyApplication.instance, R.string.payemnt_status_exception);
                finishAndNotifyOrder();
            } else {
                String codeExtra = intent.getExtras().getString("pay_result");
                if (!TextUtils.isEmpty(codeExtra)) {
                    if (codeExtra.equalsIgnoreCase("success")) {
                        // Success is confirmed with the server as type -1 rather than trusted
                        // directly. Fail and cancel only show a toast.
                        queryPayStatus(-1);
                    } else if (codeExtra.equalsIgnoreCase("fail")) {
                        TipManager.getInstance().showToast(activity, "支付失败");
                    } else if (codeExtra.equalsIgnoreCase("cancel")) {
                        TipManager.getInstance().showToast(activity, "取消支付");
                    }

                } else {
                    TipManager.getInstance().showToast(BuglyApplication.instance, R.string.payemnt_status_exception);
                }
            }
        }
    }

    @Override
    public void onHttpResult(int id, NetworkResult response) {
        // The loading indicator is dismissed before any branch runs, so each path that starts
        // another request shows it again.
        dismissLoadingDelayed();
        super.onHttpResult(id, response);

        if (activity != null) {
            if (response.getCode() == 0) {
                switch (id) {
                    case 35:
                        // Rebinding the rows refreshes the wallet balance shown in the mode 0 row.
                        userPurse = response.getObject(UserPurseInfo.class);
                        if (payModeAdapter != null) {
                            payModeAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1019:
                        handleWechatParam(response.getObject(WechatParam.class));
                        break;
                    case 1010:
                        // The entry pages close and open the pay-success screen. Other pages
                        // dismiss the password dialog and go to afterPaySuccess.
                        if (!TextUtils.isEmpty(fromPage) && (fromPage.equals(FragmentMakeOrder.class.getName()) || fromPage.equals(OrdersRecyclerView.class.getName()))) {
                            getActivity().finish();
                            startActivity(new Intent(getContext(), ActivityPayOk.class));
                        } else {
                            TipManager.getInstance().showToast(activity, R.string.order_payment_success);
                            if (paymentPwdDialog != null) {
                                paymentPwdDialog.dismiss();
                            }
                            // 支付成功, 进行后续操作
                            afterPaySuccess();
                        }
                        break;
                    case 1017:
                        onUnionPayTn(response.getObjectString("tn"));
                        break;
                    case 1015:
                        handleAlipayParam(response.getObject(AlipayParam.class));
                        break;
                    case 1028:
                        handleWechatParam(response.getObject(WechatParam.class));
                        break;
                    case 1018:
                        if (!TextUtils.isEmpty(fromPage) && (fromPage.equals(FragmentMakeOrder.class.getName()) || fromPage.equals(OrdersRecyclerView.class.getName()))) {
                            getActivity().finish();
                            startActivity(new Intent(getContext(), ActivityPayOk.class));
                        } else {
                            TipManager.getInstance().showToast(activity, R.string.order_payment_success);
                            // 支付成功, 进行后续操作
                            afterPaySuccess();
                        }
                        break;
                    case 1007:
                        // The flag is set even for an empty list, in which case the coupon
                        // containers are not made visible here.
                        couponsLoaded = true;
                        List<Coupon> coupons = response.getObjectList(Coupon.class);
                        if (null != coupons && coupons.size() > 0) {
                            mGridAlertContainer.setVisibility(View.VISIBLE);
                            mGridViewContainer.setVisibility(View.VISIBLE);
                            couponAdapter.setData(coupons);
                            couponAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1008:
                        try {
                            // Set before parsing, so a failed parse must clear it again below.
                            priceLoaded = true;
                            // 获取订单原始价格和实际支付金额
                            double payPrice = Double.parseDouble(response.getObjectString("paymentPrice"));
                            if (originalPrice == -1) {
                                originalPrice = payPrice;
                                mOriginalCostTextView.setText(StringUtils.formatDecimal(originalPrice, 2) + "元");
                                mOriginalCostTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            payablePrice = payPrice;
                            mPracticalMoneyTextView.setText(StringUtils.formatDecimal(payablePrice, 2) + "元");
                        } catch (Exception ex) {
                            priceLoaded = false;
                            TipManager.getInstance().showToast(activity, R.string.get_order_total_price_fail);
                        }
                        break;
                    case 1016:
                        orderGoodsList = response.getObjectList(OrderGoods.class);
                        break;
                    case 1100:
                        // The reply shape depends on the channel. Types 20 and 22 carry SDK
                        // parameters, and types 21 and 23 carry QR data as raw text.
                        switch (payType) {
                            case 20:
                                handleWechatParam(response.getObject(WechatParam.class));
                                break;
                            case 21:
                                if (!TextUtils.isEmpty(response.getData())) {
                                    countdownSeconds = 300;
                                    handleQrPayData(response.getData());
                                }
                                break;
                            case 22:
                                handleAlipayParam(response.getObject(AlipayParam.class));
                                break;
                            case 23:
                                if (!TextUtils.isEmpty(response.getData())) {
                                    countdownSeconds = 300;
                                    handleQrPayData(response.getData());
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 100001001:
                        try {
                            // Red packet payload. Defaults are used for missing keys, and
                            // malformed JSON finishes the flow directly.
                            JSONObject jobj = new JSONObject(response.getData());
                            final String adImage = jobj.optString("adImage", "");
                            String openAdImg = jobj.optString("openAdImg", "");
                            String adTitle = jobj.optString("adTitle", "示例商城");
                            final Double consumeFlow = jobj.optDouble("consumeFlow", 0);
                            final Double silverFlow = jobj.optDouble("silverFlows", 0);

                            int orderProductSource = jobj.optInt("orderType", 1);
                            // The dialog appears only when orderType is not 1 and either flow
                            // value is non-zero. For example, orderType 2 with silverFlows 5 shows
                            // it, while orderType 1 always finishes.
                            if (orderProductSource != 1 && (consumeFlow != 0 || silverFlow != 0)) {
                                // 打开红包
                                if (redPacketDialog == null) {
                                    // Opening the packet dismisses it and shows the amounts
                                    // dialog. Closing that dialog finishes and notifies the order
                                    // flow.
                                    redPacketDialog = DialogUtils.createRedPacketDialog(getActivity(), new View.OnClickListener() {
                                        private Dialog openDialog;

                                        @Override
                                        public void onClick(View v) {
                                            // 打开红包，展示预估获得的流量
                                            redPacketDialog.dismiss();
                                            openDialog = DialogUtils.createOpenRedPacketDialog(getActivity(), consumeFlow, silverFlow, adImage, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    openDialog.dismiss();
                                                    finishAndNotifyOrder();
                                                }
                                            });
                                            openDialog.show();
                                        }
                                    });
                                }
                                ((RedPacketDialog) redPacketDialog).setName(adTitle);
                                ((RedPacketDialog) redPacketDialog).setCoverImage(openAdImg);
                                redPacketDialog.show();
                            } else {
                                finishAndNotifyOrder();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishAndNotifyOrder();
                        }
                        break;
                }
            } else {
                // The ids listed first fail silently. 1008 clears priceLoaded, and any id not
                // listed shows the message mapped from the response code in
                // Constants.errorMessages.
                switch (id) {
                    case 35:
                    case 1010:
                    case 1015:
                    case 1016:
                    case 1017:
                    case 1018:
                    case 1019:
                    	break;
                    case 1008:
                        priceLoaded = false;
                        break;
                    case 100001001:
                        finishAndNotifyOrder();
                        // 继续隐藏优惠券区域
                    case 1007:
                        couponsLoaded = false;
                        mGridAlertContainer.setVisibility(View.GONE);
                        mGridViewContainer.setVisibility(View.GONE);
                        break;
                    default:
                        TipManager.getInstance().showToast(activity, Constants.errorMessages.get(response.getCode()));
                        break;
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = true;
        if (qrContainer.getVisibility() == View.VISIBLE) {
        	qrContainer.setVisibility(View.GONE);
        } else if (toolbarBackMode == 1) {
        	finishAndNotifyOrder();
        } else if (toolbarBackMode == 2) {
        	ret = super.onBackPressed();
        } else {
        	if (toolbarBackMode == 3) {
        		getActivity().finish();
        		getActivity().overridePendingTransition(0, R.anim.close_right_out);
        	}
        	ret = false;
        }
        return ret;
    }

    private void queryPayStatus(int type) {
        // With no order nothing is queried and no loading is shown.
        if (0 != orderId) {
            showLoading();
            // Types 60 to 62 use the swiftpass status endpoint with an inline callback. Every
            // other type goes through the legacy order status query, whose success arrives as id
            // 1010 or 1018.
            if (type == 61 || type == 60 || type == 62) {
				new ApiRequest(new ApiClient.ResponseCallback() {
					@Override
					public void onResponse(String path, ResObj response, boolean isCachedData) {
						dismissLoadingDelayed();
						if (response.getCode() == 0) {
							TipManager.getInstance().showToast(getActivity(), "支付成功");
							afterPaySuccess();
						} else {
							TipManager.getInstance().showToast(getActivity(), response.getMsg());
						}
					}
					
					@Override
					public void onError(String path, int code, String msg) {
						dismissLoadingDelayed();
						TipManager.getInstance().showToast(getActivity(), msg);
					}
				}).sendWithParams("v1.0/swiftpass/qrcode/paystatus/" + payType + "/" + orderId, true);
				
			} else {
				HttpRequestManager.getInstance().queryOrderStatus(className, orderId, type, this);
			}
            
        }
    }

    /**
     * 支付完成后的操作
     */
    private void afterPaySuccess() {
        // For flow types 2 and 3 the red packet reply (id 100001001) decides when to finish. Every
        // other type finishes at once.
        if (payFlowType == 2 || payFlowType == 3) {
            // 请求后台红包信息
            HttpRequestManager.getInstance().queryRedPacketInfo(tag, orderId, 100001001, this);
        } else {
            finishAndNotifyOrder();
        }
    }

    private void finishAndNotifyOrder() {
        // Steps in order: hide loading, cancel legacy requests under this class name, close any
        // BuyActivity, broadcast the order success action, then finish the host.
        if (activity != null) {
            activity.hideLoading();
        }
        HttpRequestManager.getInstance().cancel(className);

        ActivityStack.getInstance().finishActivityOfClass(BuyActivity.class);
        Intent intent = new Intent("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS");
        // The broadcast goes through the application context when the fragment is no longer
        // attached.
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        } else {
            BuglyApplication.instance.sendBroadcast(intent);
        }

        if (activity != null) {
            activity.finish();
        }
    }

    private void showNoPayPwdDialog() {
        // Built once and reused. Tapping its bottom text opens ActivityPayPassword and closes the
        // dialog.
        if (noPayPwdDialog == null) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.fragment_no_pay_pwd_dialog, null, false);
            noPayPwdDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
            noPayPwdDialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
            noPayPwdDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);

            // The dialog takes 90% of the screen width.
            int dialogWidth = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
            noPayPwdDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView bottomTextView = (TextView) dialogView.findViewById(R.id.noPayPwdBottomTextView);
            bottomTextView.setText(Html.fromHtml(getNoPayPwdHtml()));

            bottomTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityPayPassword.class);
                    startActivity(intent);
                    noPayPwdDialog.dismiss();
                }
            });

            noPayPwdDialog.show();
        } else if (!noPayPwdDialog.isShowing()) {
            noPayPwdDialog.show();
        }
    }

    private void showConfirmDialog(String message) {
        // The message is bound when the dialog is built, so the dialog is rebuilt whenever it is
        // not showing.
        if (subsidyAlertDialog == null || !subsidyAlertDialog.isShowing()) {
            subsidyAlertDialog = new ConfirmDialog2(activity, message, new ConfirmDialog2.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming reruns the payment dispatch without checking the flags again, so
                    // the user pays despite the missing information.
                    payBySelectedMode();
                    subsidyAlertDialog.dismiss();
                }
            }, new ConfirmDialog2.OnCancelListener() {
                @Override
                public void onCancel() {
                    subsidyAlertDialog.dismiss();
                }
            });
            subsidyAlertDialog.setConfirmText("确定");
            subsidyAlertDialog.setCancelText("取消");
            subsidyAlertDialog.setConfirmTextColor(R.color.red_text_color);
        }
        if (!subsidyAlertDialog.isShowing())
            subsidyAlertDialog.show();
    }

    private void checkBalanceAndPay() {
        // 校验余额是否充足
        if (userPurse != null && userPurse.getExtractTotalAmount() + userPurse.getConsumeTotalAmount() >= payablePrice) {
            // Without a logged-in user nothing happens and no message is shown.
            if (getLoginUser() != null && getLoginUser().getUser() != null) {
                // The dialog and its listeners are built once. The listener reads
                // selectedSubsidyRule and payablePrice when the user confirms, so it always sends
                // the current values.
                if (paymentPwdDialog == null) {
                    paymentPwdDialog = new DialogInputPaymentPwd(activity, new DialogInputPaymentPwd.PaymentListener() {
                        @Override
                        public void onPaymentConfirm(final String password, int purseType) {
                            showLoadingDialog("支付中...");
                            String ruleKey = "";
                            String deductionPrice = "";
                            if (selectedSubsidyRule != null) {
                                ruleKey = selectedSubsidyRule.getConstantKey();
                                deductionPrice = selectedSubsidyRule.getDeductionPrice() + "";
                            }

                            // The password is encrypted before sending. An empty rule key and
                            // deduction mean no subsidy, and the reply is handled in onResponse
                            // under this URL.
                            httpClient.send("v1.0/wallet/payByWalletPaymentPlat", new ReqPaymentObj(orderId + "", StringUtils.encryptPassword(password), purseType + "", ruleKey, payablePrice + "", deductionPrice + ""));
                            paymentPwdDialog.dismiss();
                        }
                    }, new DialogInputPaymentPwd.CancelListener() {
                        @Override
                        public void onCancel() {
                            paymentPwdDialog.dismiss();
                        }
                    });
                }

                // The balance, price and isDirectCamp are pushed into the dialog on each call,
                // even when it is reused.
                paymentPwdDialog.setData(userPurse, payablePrice, isDirectCamp);
                if (!paymentPwdDialog.isShowing()) {
                    // The width, 90% of the screen, is applied just before each show.
                    int dialogWidth = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
                    paymentPwdDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paymentPwdDialog.show();
                }
            }
        } else {
            TipManager.getInstance().showToast(activity, R.string.not_sufficient_funds);
        }
    }

    private String getNoPayPwdHtml() {
        return "&nbsp;您尚未设定支付密码，如需进行<br/>＂付款＂与＂兑换＂操作，请前往＂钱包＂<br/>&nbsp;<font color='#ff2d4b'>支付密码管理</font>进行设定！<font color='#ff2d4b'>现在去！</font>";
    }

    private void showSubsidyDesc(String title, String content) {
        // Title and content are bound when the dialog is built, so the dialog is rebuilt whenever
        // it is not showing.
        if (subsidyDescDialog == null || !subsidyDescDialog.isShowing()) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.fragment_subsidy_rule_desc_dialog, null, false);
            subsidyDescDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
            subsidyDescDialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
            subsidyDescDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);

            // This dialog takes 70% of the screen width.
            int dialogWidth = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.7);
            subsidyDescDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            ((TextView) dialogView.findViewById(R.id.descTitleTextView)).setText(title);
            ((TextView) dialogView.findViewById(R.id.descContentTextView)).setText(content);

            ((TextView) dialogView.findViewById(R.id.closeTextView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subsidyDescDialog.dismiss();
                }
            });

            subsidyDescDialog.show();
        } else if (!subsidyDescDialog.isShowing()) {
            subsidyDescDialog.show();
        }
    }

    /**
     * Description dialog for subsidy rules, reused only while it is showing.
     */
    private AlertDialog subsidyDescDialog;

    @Subscribe
    public void onEventMainThread(PayResultEvent event) {
        if (event == null)
            return;
        switch (event.getPayType()) {
            case BOC_PAY:
                // Browser payment success, failure and back all lead to the same server query of
                // type -1, so the server status decides the outcome. Other statuses are ignored.
                switch (event.getPayStatus()) {
                    case PAY_SUCCESS:
                    case PAY_FAIL:
                    case PAY_BACK:
                        showLoading();
                        queryPayStatus(-1);
                        break;
                }
                break;
            case POS_PAY:
                showLoading();
                // A POS payment event always triggers a status query of type 30.
                queryPayStatus(30);
                break;
        }
    }

    /**
     * Coupon grid with a single selection. Each tap recalculates the price through
     * newCalculateOrderPrice, and that reply also clears the chosen subsidy rule and may replace
     * the rule list.
     */
    class CouponAdapter extends RecyclerView.Adapter {
        private List<Coupon> coupons = new ArrayList<>();

        /**
         * Replaces the list reference without notifying; the 1007 handler calls
         * notifyDataSetChanged itself.
         */
        public void setData(List<Coupon> data) {
            coupons = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.person_payment_mode_coupon_item, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
            if (holder != null) {
                // The holder's current adapter position is used instead of pos, and NO_POSITION
                // (-1) or stale positions are skipped.
                int position = holder.getAdapterPosition();
                if (position < coupons.size() && position > -1) {
                    final CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
                    final Coupon coupon = coupons.get(position);
                    if (coupon != null) {
                        final int itemPos = position;
                        if (coupon.getSelected()) {
                            couponViewHolder.selectImage.setImageResource(R.drawable.payment_mode_coupon_checked);
                        } else {
                            couponViewHolder.selectImage.setImageResource(R.drawable.payment_mode_coupon_uncheck);
                        }
                        couponViewHolder.valueText.setText(coupon.getMeasure());
                        CouponStyleHelper.getInstance().setCouponIconBackground(coupon.getType(), couponViewHolder.valueText.findViewById(R.id.couponValueView));

                        couponViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // All flags are cleared first. The tapped coupon is then either
                                // deselected or made the only selected one.
                                for (int i = 0; i < coupons.size(); i++) {
                                    coupons.get(i).setSelected(false);
                                }
                                if (selectedCouponId == coupon.getDmId()) {
                                    showLoading();
                                    httpClient.send("v1.0/order/newCalculateOrderPrice", new ReqCalculateOrderPriceObj(orderId + "", "0"));
                                    selectedCouponId = 0;
                                } else {
                                    coupons.get(itemPos).setSelected(true);
                                    // A coupon with dm id 0 is marked selected but sends no
                                    // request. selectedCouponId becomes 0, so the next tap on it
                                    // takes the deselect branch and sends "0".
                                    if (0 != orderId && 0 != coupon.getDmId()) {
                                        showLoading();
                                        httpClient.send("v1.0/order/newCalculateOrderPrice", new ReqCalculateOrderPriceObj(orderId + "", coupon.getDmId() + ""));
                                    }
                                    selectedCouponId = coupon.getDmId();
                                }
                                couponAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView valueText;
        ImageView selectImage;

        public CouponViewHolder(View itemView) {
            super(itemView);

            valueText = (TextView) itemView.findViewById(R.id.couponValueView);
            selectImage = (ImageView) itemView.findViewById(R.id.couponSelectView);
        }
    }

    /**
     * Subsidy rule list with a single selection. Unlike the other adapters, setData notifies by
     * itself.
     */
    class SubsidyRuleAdapter extends RecyclerView.Adapter {
        private List<SubsidyRuleObj> subsidyRules = new ArrayList<>();

        public void setData(List<SubsidyRuleObj> data) {
            this.subsidyRules = data;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.person_payment_subsidy_rule_item, parent, false);
            return new SubsidyRuleViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
            if (holder != null) {
                int position = holder.getAdapterPosition();
                if (position < subsidyRules.size() && position > -1) {
                    SubsidyRuleViewHolder h = (SubsidyRuleViewHolder) holder;
                    final SubsidyRuleObj mSubsidyRule = subsidyRules.get(position);
                    if (mSubsidyRule != null) {
                        if (mSubsidyRule.getSelected()) {
                            h.checkedImage.setImageResource(R.drawable.payment_mode_coupon_checked);
                        } else {
                            h.checkedImage.setImageResource(R.drawable.payment_mode_coupon_uncheck);
                        }
                        h.nameText.setText(mSubsidyRule.getConstantName());
                        h.priceText.setText("-" + StringUtils.formatDecimal(mSubsidyRule.getDeductionPrice(), 2) + "元");
                        h.descImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSubsidyDesc(mSubsidyRule.getConstantName() + "说明", mSubsidyRule.getNotes());
                            }
                        });

                        final int itemPos = position;
                        h.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Rules with no positive deduction cannot be selected, and tapping
                                // them leaves the current choice as it is.
                                if (mSubsidyRule.getDeductionPrice() <= 0) {
                                    return;
                                }
                                for (int i = 0; i < subsidyRules.size(); i++) {
                                    subsidyRules.get(i).setSelected(false);
                                }

                                showLoading();
                                // Tapping the selected rule again clears it and asks for the price
                                // without any rule. Rules are matched by constant key, and an
                                // empty key never counts as a match.
                                if (selectedSubsidyRule != null && !TextUtils.isEmpty(selectedSubsidyRule.getConstantKey()) && selectedSubsidyRule.getConstantKey().equals(mSubsidyRule.getConstantKey())) {
                                    selectedSubsidyRule = null;

                                    if (!TextUtils.isEmpty(fromPage) && (fromPage.equals(FragmentMakeOrder.class.getName()) || fromPage.equals(OrdersRecyclerView.class.getName()))) {
                                        // 从生成订单页面过来
                                        httpClient.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/replenishmentOrder", new ReqCalculateOrderSubsidyPriceObj(orderId + ""));
                                    } else {
                                        httpClient.send("v1.0/order/newOrderDeductionPrice", new ReqCalculateOrderSubsidyPriceObj(orderId + ""));
                                    }
                                } else {
                                    // The reply updates both prices and sets subsidyValid. A
                                    // failure of newOrderDeductionPrice makes the pay button ask
                                    // for confirmation.
                                    subsidyRules.get(itemPos).setSelected(true);
                                    selectedSubsidyRule = mSubsidyRule;

                                    if (!TextUtils.isEmpty(fromPage) && (fromPage.equals(FragmentMakeOrder.class.getName()) || fromPage.equals(OrdersRecyclerView.class.getName()))) {
                                        // 从生成订单页面过来
                                        httpClient.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/replenishmentOrder", new ReqCalculateOrderSubsidyPriceObj(orderId + "", mSubsidyRule.getConstantKey(), mSubsidyRule.getDiscountPercent() + "", mSubsidyRule.getDeductionPrice() + ""));
                                    } else {
                                        httpClient.send("v1.0/order/newOrderDeductionPrice", new ReqCalculateOrderSubsidyPriceObj(orderId + "", mSubsidyRule.getConstantKey(), mSubsidyRule.getDiscountPercent() + "", mSubsidyRule.getDeductionPrice() + ""));
                                    }
                                }
                                subsidyRuleAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return subsidyRules.size();
        }
    }

    class PayModeViewHolder extends RecyclerView.ViewHolder {
        View containerView;
        LoadImageView headImage;
        TextView nameText;
        TextView moneyText;
        LoadImageView checkedImage;

        public PayModeViewHolder(View itemView) {
            super(itemView);

            this.containerView = itemView.findViewById(R.id.payModeContainer);
            this.headImage = (LoadImageView) itemView.findViewById(R.id.payModeHeadImg);
            this.nameText = (TextView) itemView.findViewById(R.id.payModeText);
            this.moneyText = (TextView) itemView.findViewById(R.id.payModeMoney);
            this.checkedImage = (LoadImageView) itemView.findViewById(R.id.payModeCheckedImage);
        }
    }

    /**
     * Message 0 follows an Alipay success and queries the order status as type 1. Message 1 shows
     * the failure text in a dialog while the activity is still running.
     */
    class ResultHandler extends ActivityHandler {
        public ResultHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    queryPayStatus(1);
                    break;
                case 1:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        TipManager.getInstance().showDialog(FragmentPaymentMode.this.activity, msg.obj + "");
                    }
                    break;
            }
        }
    }

    /**
     * Pay mode rows from the getPayList reply. setData does not notify; onResponse does that after
     * calling it.
     */
    class PayModeAdapter extends RecyclerView.Adapter {
        private List<PayModeType> payModes = new ArrayList<>();

        public void setData(List<PayModeType> data) {
            payModes = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_list_item, parent, false);
            return new PayModeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
            if (holder != null) {
                final int position = holder.getAdapterPosition();
                if (position >= 0 && position < payModes.size()) {
                    final PayModeViewHolder payHolder = (PayModeViewHolder) holder;
                    final PayModeType payMode = payModes.get(position);
                    payHolder.nameText.setText(payMode.getCation());
                    payHolder.moneyText.setVisibility(View.GONE);
                    // Every bind hides the check first, so a recycled row does not keep a check
                    // mark from another mode.
                    payHolder.checkedImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_check));
                    payHolder.checkedImage.setVisibility(View.GONE);
                    // The row at adapter position 0 (the first channel) sets payType only while no
                    // row has been selected yet. The row matching payType is marked as selected, so
                    // a rebind keeps the user's choice. With no
                    // pay modes, nothing is preselected and payType keeps its previous value; the
                    // initial -2 falls to the default branch of payBySelectedMode.
                    if (position == 0 && selectedPayHolder == null) {
                        payType = payMode.getPayType();
                    }
                    if (payType == payMode.getPayType()) {
                        selectedPayHolder = payHolder;
                        payHolder.checkedImage.setVisibility(View.VISIBLE);
                    }
                    // 支付方式的logo
                    switch (payMode.getPayType()) {
                        case -1:
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_boc));
                            break;
                        case 0: // 钱包
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.ic_launcher));
                            // 显示余额
                            payHolder.moneyText.setVisibility(View.VISIBLE);
                            // The wallet row shows the total balance when it is positive, and
                            // formatPriceHtml(0) otherwise, including before the purse reply
                            // arrives.
                            if (userPurse != null && userPurse.getTotalAmount() > 0) {
                                payHolder.moneyText.setText(Html.fromHtml(formatPriceHtml(userPurse.getTotalAmount())));
                            } else {
                                payHolder.moneyText.setText(Html.fromHtml(formatPriceHtml(0)));
                            }
                            break;
                        case 1:
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_alipay));
                            break;
                        case 2:
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
                            break;
                        case 20: // 微信SDK支付
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
                            break;
                        case 21: // 微信扫码
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
                            break;
                        case 22: // 支付宝SDK支付
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_alipay));
                            break;
                        case 23: // 支付宝扫码
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_alipay));
                            break;
                        case 24: // 网页支付
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
                            break;
                        case 30:
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_pos));
                            break;
                        case 60:
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
                            break;
                        case 61:
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_wechat));
                            break;
                        case 62:
                            payHolder.headImage.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.payment_mode_head_image_alipay));
                            break;
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedPayHolder != null) {
                                selectedPayHolder.checkedImage.setVisibility(View.GONE);
                            }
                            payHolder.checkedImage.setVisibility(View.VISIBLE);
                            selectedPayHolder = payHolder;
                            // Only the wallet mode (0) acts on tap, starting the password check at
                            // once when the price is loaded and the subsidy is valid. Other modes
                            // wait for the pay button.
                            payType = payMode.getPayType();
                            // Only mode 0 acts on the tap, opening the password check when the
                            // price is loaded and the subsidy is valid; all other modes wait for
                            // the pay button.
                            switch (payMode.getPayType()) {
                                case 0:
                                    if (priceLoaded && subsidyValid) {
                                        checkPayPassword();
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return payModes.size();
        }
    }

	@Override
	protected boolean shouldHandleResult(int reqCode, String url, int code, String msg) {
		return !url.equals("v1.0/userwallet/checkExistPayPwd");
	}

    @Override
    public void onResponse(String url, ResObj response, boolean isCachedData) {
        super.onResponse(url, response, isCachedData);
		if (activity != null) {
			dismissLoadingDelayed();
			activity.setLoadingVisible(false);
			
			if (ResObj.CODE_SUCCESS == response.getCode()) {
				switch (url) {
				case "v1.0/userwallet/checkExistPayPwd":
					checkBalanceAndPay();
					break;
				case "v1.0/config/getPayList?userType=1&appType=1":
					// The data arrives as a generic object and is converted through fastjson into
					// ResGetPayListObj, then stored back on the response.
					ResGetPayListObj resObj = JSON.parseObject(
							JSON.toJSONString(response.getData()),
							ResGetPayListObj.class);
					response.setData(resObj);
					ResGetPayListObj data = (ResGetPayListObj) response
							.getData();
					if (data != null && payModeAdapter != null) {
						payModeAdapter.setData(data.getList());
						payModeAdapter.notifyDataSetChanged();
						payRecyclerView.setVisibility(View.VISIBLE);
					}
					break;
				case "v1.0/wallet/validateUserShop":
					// The cast expects the data to already be a ResGetIsDirectObj.
					isDirectCamp = ((ResGetIsDirectObj) response.getData())
							.getIsDirectCamp();
					break;
				case "v1.0/order/newCalculateOrderPrice":
				case "v1.0/htOrder/calculateHtOrderPrice":
					// 获取订单原始价格和实际支付金额
					try {
						// The chosen subsidy rule is cleared because a new base price is being
						// set. Data of any other type leaves the prices unchanged, but priceLoaded
						// stays true.
						priceLoaded = true;
						selectedSubsidyRule = null;
						Object responseData = response.getData();
						if (responseData instanceof ResCalcOrderCouponPriceObj) {
							ResCalcOrderCouponPriceObj calcResData = (ResCalcOrderCouponPriceObj) responseData;
							originalPrice = calcResData.getOrderPrice();
							mOriginalCostTextView.setText(StringUtils
									.formatDecimal(originalPrice, 2)
									+ "元");
							mOriginalCostTextView
									.getPaint()
									.setFlags(
											Paint.STRIKE_THRU_TEXT_FLAG);

							payablePrice = calcResData.getPaymentPrice();
							mPracticalMoneyTextView.setText(StringUtils
									.formatDecimal(payablePrice, 2)
									+ "元");

							// The rule list and its container are updated only when the reply
							// carries rules. An empty list keeps whatever was shown before.
							if (subsidyRuleAdapter != null
									&& calcResData.getRule() != null
									&& !calcResData.getRule()
											.isEmpty()) {
								mSubsidyRuleContainer
										.setVisibility(View.VISIBLE);
								subsidyRuleAdapter
										.setData(calcResData.getRule());
							}
						}
					} catch (Exception ex) {
						priceLoaded = false;
						TipManager
								.getInstance()
								.showToast(
										activity,
										R.string.get_order_total_price_fail);
					}
					break;
				case "v1.0/htOrder/replenishmentOrder":
				case "v1.0/order/newOrderDeductionPrice":
					// Any successful subsidy reply marks the subsidy as valid and replaces both
					// prices.
					subsidyValid = true;
					Object responseData = response.getData();
					if (responseData instanceof ResCalcOrderSubsidyPriceObj) {
						ResCalcOrderSubsidyPriceObj subsidyResData = (ResCalcOrderSubsidyPriceObj) responseData;
						originalPrice = subsidyResData.getOrderPrice();
						mOriginalCostTextView.setText(StringUtils
								.formatDecimal(originalPrice, 2)
								+ "元");
						mOriginalCostTextView.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);

						payablePrice = subsidyResData.getPaymentPrice();
						mPracticalMoneyTextView.setText(StringUtils
								.formatDecimal(payablePrice, 2)
								+ "元");
					}
					break;
				case "v1.0/wallet/payByWalletPaymentPlat":
					// The entry pages close and open the pay-success screen. Other pages dismiss
					// the password dialog and go to afterPaySuccess.
					if (!TextUtils.isEmpty(fromPage)
							&& (fromPage
									.equals(FragmentMakeOrder.class.getName()) || fromPage
									.equals(OrdersRecyclerView.class.getName()))) {
						getActivity().finish();
						startActivity(new Intent(getContext(),
								ActivityPayOk.class));
					} else {
						TipManager.getInstance().showToast(activity,
								R.string.order_payment_success);
						if (paymentPwdDialog != null) {
							paymentPwdDialog.dismiss();
						}
						afterPaySuccess();
					}
					break;
				case "v1.0/htOrder/queryOrderGoodsByOrderId":
					// The goods list is taken only when the data is already a List.
					// handleAlipayParam needs it before an Alipay payment can start.
					if (response.getData() instanceof List)
						orderGoodsList = (List) response.getData();
					break;
				}
			} else {
				// Only these URLs have failure handling here. A failed replenishmentOrder leaves
				// subsidyValid as it was.
				switch (url) {
				case "v1.0/userwallet/checkExistPayPwd":
					showNoPayPwdDialog();
					break;
				case "v1.0/config/getPayList?userType=1&appType=1":
					// A failed pay-list fetch keeps the activity in its loading state. onError
					// likewise leaves it set for this URL.
					activity.setLoadingVisible(true);
					break;
				case "v1.0/order/newCalculateOrderPrice":
					priceLoaded = false;
					break;
				case "v1.0/order/newOrderDeductionPrice":
					subsidyValid = false;
					break;
				}
			}
		}
    }

    @Override
    public void onError(String url, int code, String desc) {
        super.onError(url, code, desc);
        dismissLoadingDelayed();
        if (!url.equals("v1.0/config/getPayList?userType=1&appType=1") && activity != null) {
            activity.setLoadingVisible(false);
        }
    }
}
