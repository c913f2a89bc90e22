/*
 * Confirms and pays for a phone-number order. The order object arrives as a serializable intent
 * extra; initData fills the labels from it and starts a wallet-balance fetch, and the single
 * button then drives the purchase. A tap with no balance loaded only refetches, and a balance
 * below the number's price stops with a toast. Otherwise the order is submitted through
 * initIntentFilter, whose response fills orderId and orderPrice; both that path and later taps
 * with those fields set go through checkPayPassword, which opens the wallet password dialog only
 * if the server reports a pay password exists. A successful wallet payment sends a success
 * broadcast and finishes the activity.
 */
package com.pridatra.app.phonecharge.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.request.ReqPaymentObj;
import com.pridatra.app.model.response.ResMobileBeOrderObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.ui.activity.ActivityBase;
import com.pridatra.app.supermaket.util.JsonUtil;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.DialogInputPaymentPwd;
import com.pridatra.app.wigdet.TitleView;
import com.pridatra.app.wigdet.WithdrawPasswordDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuySureOrderActivity extends ActivityBase {
    @BindView(R.id.titleview)
    TitleView titleview;

    @BindView(R.id.txt_store_name)
    TextView txtStoreName;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_number)
    TextView txtNumber;
    @BindView(R.id.txt_tc)
    TextView txtTc;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.btn_togo)
    Button btnTogo;
    @BindView(R.id.txt_sub_price)
    TextView txtSubPrice;
    @BindView(R.id.txt_sj_pay)
    TextView txtSjPay;
    /**
     * Order details from the launching intent; initData, the button handler and the submit request
     * all dereference it, so it must be present before any of them run.
     */
    private ResMobileBeOrderObj orderBean;
    /**
     * Two fixed decimals and no grouping: 1234.5 is shown as "1234.50" and 30 as "30.00".
     */
    private DecimalFormat priceFormat;
    /**
     * Stays null until the balance callback runs, and onClick reads null as "not loaded yet".
     */
    private UserPurseInfo purseInfo;
    private AlertDialog dialog;
    private DialogInputPaymentPwd paymentPwdDialog;
    /**
     * Built on first use and then reused, so its price text and password listener come from the
     * first showPayPasswordDialog call.
     */
    private WithdrawPasswordDialog payDialog;
    /**
     * Filled from the submit response; once both are non-empty, later taps skip resubmitting and
     * go straight to the password check, so a retry after a failed payment does not create another
     * order.
     */
    private String orderId,orderPrice;

    @Override
    public void initView() {
        setContentView(R.layout.activity_buy_result_sure);
        ButterKnife.bind(this);
        ViewUtil.initTitleView(this, R.color.tab_color_green, R.color.white, "");
        titleview.setBackFinish();
    }

    @Override
    public void initData() {
        priceFormat = new DecimalFormat("###0.00");
        // getExtras() is used without a check, so the launcher must put a ResMobileBeOrderObj
        // under the intent_key_bean string.
        orderBean = (ResMobileBeOrderObj) getIntent().getExtras().getSerializable(getResources().getString(R.string.intent_key_bean));
        txtStoreName.setText(orderBean.getMsBean().getStoreName());
        txtAddress.setText(orderBean.getPname() + " " + orderBean.getCname());
        // Appending "" makes the argument a String, so the CharSequence overload of setText is
        // used.
        txtNumber.setText(orderBean.getNumberPhoneBean().getPhoneNumber() + "");
        txtTc.setText(orderBean.getTcDisc());
        txtPrice.setText(priceFormat.format(orderBean.getNumberPhoneBean().getPrice()));
        initReceiver();
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {}

    @OnClick({R.id.btn_togo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_togo:
                // Balance missing (not yet returned, or the fetch gave null): fetch again and wait
                // for another tap instead of proceeding.
                if (purseInfo == null) {
                    initReceiver();
                    return;
                }
                // Strict less-than, so an equal balance passes: a balance of 20.00 against a price
                // of 30 stops here with the insufficient-points toast, while 30.00 against 30
                // continues.
                if (purseInfo.getConsumeTotalAmount() < orderBean.getNumberPhoneBean().getPrice()) {
                    TipManager.getInstance().showToast(this, "积分不足以抵扣相应支付金额！");
                    return;
                }
                // An order from an earlier tap is reused rather than submitted again.
                if (!TextUtils.isEmpty(orderId)&&!TextUtils.isEmpty(orderPrice)) {
                    checkPayPassword(orderId, orderPrice);
                    return;
                }
                initIntentFilter();
                break;
        }
    }


    // Loads the wallet balance and shows it next to the order price
    private void initReceiver() {
        showLoading();
        UserUtils.getUserPurse(new UserUtils.PurseInfoCallback() {
            @Override
            public void onPurseInfo(UserPurseInfo info) {
                hideLoading();
                purseInfo = info;
                // A zero, negative or missing balance shows the plain "0" instead of a formatted
                // amount.
                if (purseInfo != null && purseInfo.getConsumeTotalAmount() > 0) {
                    txtSubPrice.setText("" + priceFormat.format(purseInfo.getConsumeTotalAmount()));
                } else {
                    txtSubPrice.setText("0");
                }
                // Shown with a leading minus and, unlike txtPrice, without priceFormat.
                txtSjPay.setText("-" + orderBean.getNumberPhoneBean().getPrice() + "");
            }
        });
    }

    //规则说明
    private void showRuleDialog(String desc, String content) {
        // Built once; later calls only re-show it, so the desc and content passed then are not
        // applied.
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.fragment_subsidy_rule_desc_dialog, null, false);
            dialog = new AlertDialog.Builder(this).setView(view).create();
            dialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);
            // 70% of the screen width truncated to int, e.g. 1079 px gives 755.
            int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * .7);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView descTitleTextView = (TextView) view.findViewById(R.id.descTitleTextView);
            descTitleTextView.setText(desc);

            TextView descContentTextView = (TextView) view.findViewById(R.id.descContentTextView);
            descContentTextView.setText(content);

            TextView closeTextView = (TextView) view.findViewById(R.id.closeTextView);
            closeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss, not discard: the instance stays in the field for the next call.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    // Submits the virtual goods order, then goes on to payment
    private void initIntentFilter() {
        showLoading(getString(R.string.order_submit));
        // One entry per goods item, keyed by the number's dmId as a string with quantity "1", sent
        // nested as a JSON object under goodsMaps.
        Map<String, String> map = new HashMap<>();
        map.put(orderBean.getNumberPhoneBean().getDmId() + "", "1");

        Map<String, Object> goodsMap = new HashMap<>();
        goodsMap.put("goodsMaps", new JSONObject(map));
        goodsMap.put("receivingInfoId", "");
        goodsMap.put("orderType", "3");
        // Current time in epoch milliseconds.
        goodsMap.put("makeTime", System.currentTimeMillis());
        goodsMap.put("note", "");
        goodsMap.put("sellerId", orderBean.getMsBean().getUserId());

        goodsMap.put("imgUrl", orderBean.getImgUrl());
        goodsMap.put("name", orderBean.getName());
        goodsMap.put("",orderBean.getPno());
        goodsMap.put("userId", orderBean.getMsBean().getSellerId());

        HttpRequestManager.getInstance().post("", "/v1.0/virtualGoodsOrder/proVirtualOrder",
                goodsMap, new HttpRequestManager.HttpCallback() {
                    @Override
                    public void onHttpResult(int code, NetworkResult result) {
                        hideLoading();
                        // Code 0 means the order was created; its id and price are kept in the
                        // fields so a later tap can reuse them.
                        if (result.getCode() == 0) {
                            String data = result.getData();
                            try {
                                HashMap<String, String> map = JsonUtil.parseJsonToMap(data);
                                orderId = map.get("");
                                orderPrice = map.get("orderPrice");
                                // If no id came back, nothing more happens and orderId stays
                                // empty, so the next tap submits again.
                                if (!TextUtils.isEmpty(orderId)) {
                                    checkPayPassword(orderId, orderPrice);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Concatenating with "" turns a null message into the text "null".
                            TipManager.getInstance().showToast(BuySureOrderActivity.this, "" + result.getMsg());
                        }
                    }
                });
    }

    //检测支付密码
    private void checkPayPassword(final String orderId, final String orderPriceF) {
        showLoading();
        // Asks the server whether the user has a pay password: code 0 opens the password dialog,
        // and any other code shows the no-password dialog instead.
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String path, ResObj response, boolean fromCache) {
                hideLoading();
                if (response.getCode() == 0) {
                    showPayPasswordDialog(orderId, orderPriceF);
                } else {
                    ViewUtil.showNoPayPwdDialog(BuySureOrderActivity.this);
                }
            }

            @Override
            public void onError(String path, int errorCode, String errorMsg) {
                // A network error only hides the loading indicator; no message is shown and the
                // user can tap again.
                hideLoading();
            }
        }).send("v1.0/userwallet/checkExistPayPwd", new ReqObj());
    }

    private void showPayPasswordDialog(final String orderId, final String orderPriceF) {
        if (payDialog == null) {
            payDialog = new WithdrawPasswordDialog(this);
            payDialog.setMessage("");
            payDialog.setTotalPrice(orderPriceF+ "");
            payDialog.setPasswordListener(new WithdrawPasswordDialog.PasswordInputListener() {
                @Override
                public void onPasswordInput(String password) {
                    // Dismissed before the request, so after a failed payment the user taps the
                    // button again, which reuses the stored orderId.
                    payDialog.dismiss();
                    showLoading();
                    new ApiRequest(new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(String path, ResObj response, boolean fromCache) {
                            hideLoading();
                            if (response.getCode() == 0) {
                                // Any receiver registered for this action learns the purchase
                                // succeeded before this screen closes.
                                sendBroadcast(new Intent("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS"));
                                TipManager.getInstance().showToast(BuySureOrderActivity.this, "");
                                finish();
                            } else {
                                TipManager.getInstance().showToast(BuySureOrderActivity.this, "" + response.getMsg());
                            }
                        }

                        @Override
                        public void onError(String path, int errorCode, String errorMsg) {
                            hideLoading();
                            TipManager.getInstance().showToast(BuySureOrderActivity.this, "");
                        }
                    }).send("v1.0/wallet/payByWalletPaymentPlat", new ReqPaymentObj(orderId + "", StringUtils.encryptPassword(password), "6", "", "" + orderPriceF, ""));
                }
            });
        }
        payDialog.show();
    }
}
