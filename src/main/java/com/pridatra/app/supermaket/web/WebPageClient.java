/*
 * Handles navigation for the supermarket web pages: custom-scheme URLs for dialing, adding to the
 * cart, opening pages, buying a phone number and submitting an order are caught and acted on
 * natively, and all other URLs go to the default handling. Page start, finish and error callbacks
 * drive the host activity's loading indicator and an optional error view. The order flow is a
 * chain of callbacks: submitOrder, then checkPayPassword, then showPayDialog, then the wallet
 * payment request, each started only from the success path of the step before.
 */
package com.pridatra.app.supermaket.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.activity.FragmentActivityBase;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.request.ReqPaymentObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.phonecharge.ui.activity.BuyPhoneNumberActivity;
import com.pridatra.app.supermaket.model.ProductBean;
import com.pridatra.app.supermaket.model.ProductDetailBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.activity.ActivityShowCategory;
import com.pridatra.app.supermaket.ui.activity.ActivityShowDetail;
import com.pridatra.app.supermaket.ui.activity.ActivitySuperMarket;
import com.pridatra.app.supermaket.ui.view.MyWebView;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.supermaket.util.JsonUtil;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.DialogManagerImpl;
import com.pridatra.app.wigdet.WithdrawPasswordDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageClient extends WebViewClient {
	private final Context context;
	private final WebView webView;
	/**
	 * Created lazily on the first payment and reused for later ones.
	 */
	private WithdrawPasswordDialog payDialog;
	public static UserPurseInfo userPurseInfo = null;
	/**
	 * Supplied through setErrorView and shown when a page load fails.
	 */
	private View errorView;
	private Handler handler;
	private ArrayList<ProductBean> products;
	/**
	 * The popup and anchor are set only by the four-argument constructor, and the add-to-cart path
	 * for a product without a resolved sku uses both, so that path needs this constructor.
	 */
	private ShowSelectPopup specPopup = null;
	private View anchorView = null;

	public WebPageClient(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	public WebPageClient(Context context, WebView webView, ShowSelectPopup popup, View anchorView) {
		this.context = context;
		this.webView = webView;
		this.specPopup = popup;
		this.anchorView = anchorView;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	private int[] ids;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Branches are tested in order and the first match wins. Every custom branch returns true, so
	 * the WebView never tries to load those URLs itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {

		boolean handled = false;
		if (url.startsWith("tel:")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
			handled = true;
		} else if (url.contains("ppsh://SUPERMARKET//addToShoppingCart?requestParams==")) {
			try {
				showLoading(true);
				String data = url.replace("ppsh://SUPERMARKET//addToShoppingCart?requestParams==", "");
				//转为map
				HashMap<String, String> map = JsonUtil.parseJsonToMap(data);
				// Price and picture URL are held in finals so the response callback can stamp them
				// onto the returned detail bean.
				final double _price = Double.valueOf(map.get("goodsPrice"));
				final String _imgUrl = map.get("goodsPicUrl");
				MyHashMap hashMap = new MyHashMap();
				hashMap.put("cczxId", map.get("cczxId"));
				hashMap.put("goodsId", map.get("goodsId"));

				ApiClient.ResponseCallback responseCallback = new ApiClient.ResponseCallback() {
					@Override
					public void onResponse(String url, ResObj result, boolean success) {
						showLoading(false);
						// A response without data ends the flow with a toast; nothing is added to
						// the cart.
						if (result.getData() == null) {
							TipManager.getInstance().showToast(context, "数据有误！");
							return;
						}

						if (url.contains("supermarket/goodsAPP/getGoodsSpecifications")) {
							ProductDetailBean detailBean = (ProductDetailBean) result.getData();
							detailBean.setPic(_imgUrl);
							detailBean.setPrice(_price);

							// With no sku, the user must still pick a specification, so the popup
							// is bound and shown. Otherwise the product is fully resolved, so it
							// is copied into a cart row, stored, and the host screen refreshes its
							// cart.
							if (detailBean.getSku() == null) {//显示弹出层
								specPopup.bindProduct(detailBean);
								//弹出层显示
								specPopup.showAtLocation((View) anchorView.findViewById(R.id.wb_supermarket), Gravity.CENTER, 0, 0);
							} else {//添加到数据库的购物车
								SubCartBean bean = new SubCartBean();
								bean.copy(detailBean);

								DbOperateUtil.addToCart(bean);
								TipManager.getInstance().showToast(context, "添加购物车成功！");
								//刷新购物车
								if (context instanceof ActivitySuperMarket) {
									((ActivitySuperMarket) context).refreshCart();
									((ActivitySuperMarket) context).flyToCart(null, null);
								} else if (context instanceof ActivityShowCategory) {
									((ActivityShowCategory) context).refreshCart();
									// The category screen also broadcasts a refresh so that other
									// registered receivers update their data.
									context.sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA"));
									((ActivityShowCategory) context).flyToCart(null, null);
								}
							}
						}

					}

					@Override
					public void onError(String arg0, int state, String msg) {
						showLoading(false);
						TipManager.getInstance().showToast(context, msg);
					}
				};
				// The query string is built from MyHashMap's string form of cczxId and goodsId.
				new ApiRequest(responseCallback).sendToServer(ServerAddress.getInstance().getBaseUrl() + "/market_sm", "supermarket/goodsAPP/getGoodsSpecifications?" + hashMap.toString(), true);

			} catch (JSONException e) {
			}

			// The URL is reported as handled even when its JSON fails to parse.
			handled = true;
		} else if (url.contains("ppsh://SUPERMARKET//goToNewPage?url==") && url.contains("detail.html")) {
			// Matching is case-sensitive, so a "classifiedDetail.html" URL does not contain
			// "detail.html" and falls through to the next branch.
			Bundle bundle = new Bundle();
			bundle.putString(context.getResources().getString(R.string.intent_key_url), url.replace("ppsh://SUPERMARKET//goToNewPage?url==", ""));
			ActivityNavigator.startActivity(context, ActivityShowDetail.class, bundle);

			handled = true;
		} else if (url.contains("ppsh://SUPERMARKET//goToNewPage?url==") && url.contains("classifiedDetail.html")) {
			//获取参数
			String params = "";
			// The title is taken from the last &-separated part containing "title" and
			// URL-decoded. For example, "...&title=Fruit%20Box" yields "Fruit Box". With no such
			// part, the fallback title is used.
			String[] split = url.split("&");
			for (int i = 0; i < split.length; i++) {
				String str = split[i];
				if (str.contains("title")) {
					params = str.replace("title=", "");
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString(context.getResources().getString(R.string.intent_key_url), url.replace("ppsh://SUPERMARKET//goToNewPage?url==", ""));
			try {
				bundle.putString(context.getResources().getString(R.string.intent_key_title),
						TextUtils.isEmpty(params) ? "分类" : URLDecoder.decode(params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				bundle.putString(context.getResources().getString(R.string.intent_key_title), "分类");
				e.printStackTrace();
			}

			// Started for a result with the supermarket cart request code, so the caller can react
			// when the category screen returns.
			ActivityNavigator.startActivityForResult(context, ActivityShowCategory.class, bundle, ActivitySuperMarket.cartRequestCode);

			handled = true;
		} else if (url.contains("ppsh://SUPERMARKET//goToNewPage?url==")) {
			// Any other goToNewPage URL also opens the detail screen with the stripped URL.
			Bundle bundle = new Bundle();
			bundle.putString(context.getResources().getString(R.string.intent_key_url), url.replace("ppsh://SUPERMARKET//goToNewPage?url==", ""));

			//跳详情
			ActivityNavigator.startActivity(context, ActivityShowDetail.class, bundle);

			handled = true;
		}else if(url.contains("MOBILE_BUY_PHONE_NUMBER")){//购买手机号

			// The user is refreshed first. With two or more phone numbers already held, an alert
			// is shown; otherwise the purchase screen opens. A null user does nothing.
			UserUtils.refreshUser(context,new UserUtils.LoginUserCallback() {
				@Override
				public void onLoginUser(LoginUser user) {
					if(user!=null){
						List<String> phones = user.getUser().getPhoneList();
						if(phones!=null&&phones.size()>=2){
							DialogManagerImpl.create(WebPageClient.this.context).showAlert("你的开卡资格已使用完毕！");
						}else{
							ActivityNavigator.startActivity(WebPageClient.this.context, BuyPhoneNumberActivity.class);
						}
					}
				}
			});

			handled = true;
		}else if(url.contains("MOBILE_COMMIT_ORDER_PARAMS")){//提交订单
			// Parameters are read by position from the &-separated parts, so the URL must carry at
			// least four parts in this order. For example,
			// "...MOBILE_COMMIT_ORDER_PARAMS&phone=138&dmId=7&userId=9" yields "138", "7" and "9".
			String[] split = url.split("&");
			String phone = split[1].replace("phone=","");
			String dmId = split[2].replace("dmId=","");
			String userId = split[3].replace("userId=","");

			if(TextUtils.isEmpty(phone)){
				TipManager.getInstance().showToast(context,"没有手机号！");
			}else if(TextUtils.isEmpty(dmId)){
				TipManager.getInstance().showToast(context,"没选择商品！");
			}else if(TextUtils.isEmpty(userId)){
				TipManager.getInstance().showToast(context,"数据有误！");
			}else{
				// The userId from the URL is sent as the order's sellerId.
				submitOrder(phone,dmId,userId);
			}

			handled = true;
		} else {
			handled = super.shouldOverrideUrlLoading(view, url);
		}
		return handled;
	}

	/**
	 * Posts a one-unit order for the given goods id, with fixed receivingInfoId "-1" and orderType
	 * "2". On code 0, the dmId and orderPrice from the response are handed to the password check.
	 */
	private void submitOrder(String phone, String dmId, String sellerId) {
		showLoading(true);

		Map<String, String> goods = new HashMap<>();
		goods.put(dmId, "1");
		Map<String, Object> params = new HashMap<>();
		params.put("goodsMaps", new JSONObject(goods));
		params.put("receivingInfoId","-1");
		params.put("orderType", "2");
		// 30 * 60 * 1000 = 1,800,000 ms, so makeTime is half an hour after now. The int product
		// fits, and the sum is a long.
		params.put("makeTime", System.currentTimeMillis() + 30 * 60 * 1000);
		params.put("note", "");
		params.put("name", "");
		params.put("fillPhone", phone);
		params.put("sellerId", sellerId);

		HttpRequestManager.getInstance().post("", "/v1.0/order/subOrder", params, new HttpRequestManager.HttpCallback() {
			@Override
			public void onHttpResult(int error, NetworkResult result) {
				showLoading(false);
				if (result.getCode() == 0) {
					//提交成功
					String data = result.getData();
					try {
						HashMap<String, String> map = JsonUtil.parseJsonToMap(data);
						String dmId = map.get("dmId");
						String orderPrice = map.get("orderPrice");
						// A response without a dmId stops the flow silently; the loader is already
						// hidden.
						if(!TextUtils.isEmpty(dmId)){
							checkPayPassword(dmId,orderPrice);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					TipManager.getInstance().showToast(context, "订单提交失败！");
				}
			}
		});
	}

	//判断是否有支付密码
	private void checkPayPassword(final String dmId, final String price) {
		// A code of 0 means a payment password exists, which opens the pay dialog. Any other code
		// shows the set-password prompt. A request error only hides the loader.
		showLoading(true);
		ApiRequest request = new ApiRequest(new ApiClient.ResponseCallback() {

			@Override
			public void onError(String url, int errorCode, String msg) {
				showLoading(false);
			}

			@Override
			public void onResponse(String url, ResObj arg1, boolean arg2) {
				showLoading(false);
				//判断是否有支付密码
				int code = arg1.getCode();
				if(code==0){
					showPayDialog(dmId,price);
				}else{
					ViewUtil.showNoPayPwdDialog(context);
				}
			}

		});
		request.send("v1.0/userwallet/checkExistPayPwd",new ReqObj());
	}

	/**
	 * The reused dialog has its password cleared and its listener replaced each time, so only the
	 * latest order's dmId and price reach the payment request.
	 */
	private void showPayDialog(final String dmId,final String price) {
		if(payDialog==null){
			payDialog = new WithdrawPasswordDialog(context);
			payDialog.setMessage("支付");
		}
		payDialog.clearPassword();
		payDialog.setTotalPrice(price + "积分");
		payDialog.setPasswordListener(new WithdrawPasswordDialog.PasswordInputListener() {
			@Override
			public void onPasswordInput(String password) {
				payDialog.dismiss();
				showLoading(true);

				ApiRequest request = new ApiRequest(new ApiClient.ResponseCallback() {

					@Override
					public void onError(String url, int errorCode, String msg) {
						showLoading(false);
						TipManager.getInstance().showToast(context, msg);
					}

					@Override
					public void onResponse(String url, ResObj arg1, boolean arg2) {
						showLoading(false);
						if (arg1.getCode() == 0) {
							//支付成功
							context.sendBroadcast(new Intent("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS"));
							TipManager.getInstance().showToast(context,"支付成功！");
							((Activity)context).finish();
						} else {
							TipManager.getInstance().showToast(context, "支付失败！");
						}

					}

				});
				// The password is sent encrypted, and the price is sent as a string.
				ReqPaymentObj obj = new ReqPaymentObj("" + dmId, StringUtils.encryptPassword(password), "6", "", ""+price, "");
				request.send("v1.0/wallet/payByWalletPaymentPlat",obj);
			}
		});
		payDialog.show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// The detail-data hook runs first so the page's script can be called as soon as it has
		// loaded.
		addJSListner();
		if(view instanceof MyWebView){
			MyWebView mView = (MyWebView)view;
			mView.setCanShowNext(true);
			mView.setCanShowPrevious(true);
		}
		super.onPageFinished(view, url);
		showLoading(false);

		// The two opposite scrolls of 100 pixels sit between hiding the loader and enabling
		// images.
		view.scrollBy(0, -100);
		view.scrollBy(0, 100);

		// Image auto-loading is switched on after the page finishes if it was off.
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The add-to-cart and the two detail-page URL patterns skip the loader and the default
		// start handling. Every other URL sets adjust-pan input mode and shows the loader.
		if (!(url.contains("ppsh://SUPERMARKET//addToShoppingCart?requestParams==") || (url.contains("ppsh://SUPERMARKET//goToNewPage?url==") && url.contains("detail.html"))
				|| (url.contains("ppsh://SUPERMARKET//goToNewPage?url==") && url.contains("classifiedDetail.html")))) {
			((Activity) context).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			showLoading(true);
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Only the two base activity types have a loader; for any other context this is a no-op.
	 */
	private void showLoading(boolean show) {
		if (context instanceof FragmentActivityBase) {
			if (show) {
				((FragmentActivityBase) context).showLoading();
			} else {
				((FragmentActivityBase) context).hideLoading();
			}
		} else if (context instanceof ActivityBaseCompat) {
			if (show) {
				((ActivityBaseCompat) context).showLoading();
			} else {
				((ActivityBaseCompat) context).hideLoading();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		//页面加载错误
		if (errorView != null && errorView.getVisibility() == View.GONE) {
			errorView.setVisibility(View.VISIBLE);
		}

		if (context instanceof FragmentActivityBase) {
			((FragmentActivityBase) context).hideLoading();
		} else if (context instanceof ActivityBaseCompat) {
			((ActivityBaseCompat) context).hideLoading();
		}
	}

	//详情页中通过JS获取商品详情数据
	@JavascriptInterface
	private void addJSListner() {
		// Runs only inside the detail activity. The chrome client's static mode is set to SKU
		// selection before the page's getDetailData() result is raised as a JavaScript alert, so
		// the mode is already in place when that alert arrives.
		if (context instanceof ActivityShowDetail) {
			SupermarketWebChromeClient.MODE_NONE = SupermarketWebChromeClient.MODE_SKU_SELECT;

			this.webView.loadUrl("javascript:alert(getDetailData());");
		}
	}

	/**
	 * Must be called before a load fails for the error view to appear.
	 */
	public void setErrorView(View view) {
		errorView = view;
	}
}
