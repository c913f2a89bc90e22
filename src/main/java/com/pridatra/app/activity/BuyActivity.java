/*
 * Lets the user enter a bill amount for one seller, optionally cover part of it with silver, and
 * submit the order. initData reads the seller id and name from the intent and queries the seller's
 * silver rate and balance. Each edit of the amount field, or each flip of the switch, goes through
 * refreshPayment, which recomputes the discount and the payable total shown in tvMoney.
 * onHttpResult tells the two responses apart by request type: the silver query fills the rate
 * fields, and the order response opens the payment screen. A BackResult posted on EventBus
 * finishes the screen.
 */
package com.pridatra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.dialog.DialogManager;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.HttpRequestManager.HttpCallback;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.eventbus.BackResult;
import com.pridatra.app.ui.ActivityPaymentDetail;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.utils.DoubleMath;
import com.pridatra.app.wigdet.AmountInputFilter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class BuyActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener, HttpCallback {
    private static final String TAG = BuyActivity.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;

    @BindView(R.id.tv_bamboo_tip)
    TextView tvBambooTip;
    @BindView(R.id.tv_bamboo)
    TextView tvBamboo;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.sw_bamboo)
    Switch swBamboo;

    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.rl_money)
    RelativeLayout rlMoney;
    @BindView(R.id.rl_remark)
    RelativeLayout rlRemark;

    /**
     * Fraction of the amount that silver may cover, read from orderSilverRate in the seller query;
     * it stays 0 until that response arrives.
     */
    private double silverRate;//银子利率
    /**
     * Upper bound on the discount; calculateDiscount takes the smaller of rate times amount and
     * this value.
     */
    private double silverTotalAmount;
    private boolean discountEnabled = false;
    /**
     * Parsed value of etMoney, set by onTextChanged; 0 when the field is empty.
     */
    private double amount;//当前支付的总金额
    private double payableAmount;//抵扣后的支付金额
    /**
     * Last discount from calculateDiscount. It is left unchanged when the amount is 0, which is
     * why refreshPayment clamps a negative payable amount to 0.
     */
    private double discountAmount;
    /**
     * Stays 0 when the intent has no seller_id; the submit handler refuses to send an order in
     * that case.
     */
    private long sellerId;   //商家id
    /**
     * Request type of the silver query. onHttpResult switches on it to tell this response from the
     * order response, so it must differ from 100001000.
     */
    private final int requestCode = 123321;   //请求码
    /**
     * 银子是否可抵扣标志位
     */
    private boolean hasSilverRate = false;

    @Override
    protected View inflateContentView() {
        return View.inflate(this, R.layout.activity_buy, null);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Installs the amount filter and registers this activity as the watcher, so every edit
        // reaches onTextChanged and then refreshPayment.
        InputFilter[] filters = {new AmountInputFilter()};
        etMoney.setFilters(filters);
        etMoney.addTextChangedListener(this);
        tvMenu.setText("买单提示");
        swBamboo.setOnCheckedChangeListener(this);
        // The switch starts unchecked and disabled; only refreshPayment enables it, once the
        // amount and the silver figures give a nonzero discount.
        swBamboo.setEnabled(false);
        swBamboo.setChecked(false);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so BackResult events reach onEventResult
        // only while the activity exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        sellerId = intent.getLongExtra("seller_id", 0);
        tvTitle.setText(intent.getStringExtra("seller_name"));

        //请求商家的相关数据(比如是否可以扣除银子等等)
        requestSellerInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_submit, R.id.tv_menu, R.id.rl_money})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                String money = etMoney.getText().toString();
                // Rejects an empty field, or a value of zero or less, before any network call.
                if (TextUtils.isEmpty(money) || Double.valueOf(money) <= 0) {
                    Toast.makeText(this, "请输入正确金额", Toast.LENGTH_LONG).show();
                    return;
                }
                if (sellerId == 0) {
                    Toast.makeText(this, "获取商户信息失败，请返回重试", Toast.LENGTH_LONG).show();
                    return;
                }
                submitOrder(money, swBamboo.isChecked());
                break;
            case R.id.tv_menu:
                Intent intent = new Intent(this, BuyPromptActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_money:
                etMoney.requestFocus();
                InputMethodManager imm = (InputMethodManager) etMoney.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // Gives the amount field focus and then toggles the soft keyboard, so tapping the
                // row acts like tapping the field.
                imm.toggleSoftInput(0, 2);
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder(String money, boolean discounted) {
        DialogManager.getInstance().show(this);
        // 100001000 is the request type that comes back in onHttpResult and selects the order
        // branch; the dialog shown above is dismissed there or in onPause.
        HttpRequestManager.getInstance().submitOrder(TAG, sellerId, money, "", discounted, 100001000, this);
    }

    /**
     * 请求银子抵扣信息
     */
    private void requestSellerInfo() {
        HttpRequestManager.getInstance().queryInfo(getClass().getSimpleName(), requestCode, this);
    }

    private void openPaymentDetail(long orderId) {
        if (orderId == 0) {
            Toast.makeText(this, "获取订单信息异常，请返回重试", Toast.LENGTH_LONG).show();
            return;
        }
        // These static fields configure FragmentPaymentMode and must be set before startActivity;
        // payFlowType is 3 here and 2 in the cart flow.
        FragmentPaymentMode.orderId = orderId;
        FragmentPaymentMode.toolbarBackMode = 1;
        FragmentPaymentMode.payFlowType = 3;
        Intent intent = new Intent(BuyActivity.this, ActivityPaymentDetail.class);
        intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PAYMENT_MODE);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog so it does not stay over another screen.
        DialogManager.getInstance().dismissCurrent();
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult result) {
        // The dialog is dismissed for every response; a nonzero code only shows the server
        // message.
        DialogManager.getInstance().dismissCurrent();
        if (result.getCode() == 0) {
            switch (requestType) {
                case 100001000:
                    String json = result.getData();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String dmIdStr = jsonObject.optString("dmId");
                            if (!TextUtils.isEmpty(dmIdStr)) {
                                // dmId arrives as a string and is parsed into the order id; an
                                // empty value opens nothing, and openPaymentDetail refuses 0.
                                openPaymentDetail(Long.valueOf(dmIdStr));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case requestCode:
                    String data = result.getData();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        silverTotalAmount = jsonObject.optDouble("silverTotalAmount", 0);
                        silverRate = jsonObject.optDouble("orderSilverRate", 0);
                        // Only fills the silver fields. The switch and the amounts update at the
                        // next refreshPayment, which an edit or a switch change triggers.
                        hasSilverRate = (silverRate != 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            amount = 0;
        } else {
            amount = Double.valueOf(s.toString());
        }
        // Passes whether the field is empty, so refreshPayment can keep the switch disabled and
        // show the input prompt.
        refreshPayment(TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The empty flag is false here, but a zero amount still shows the input prompt, because
        // refreshPayment also checks amount.
        refreshPayment(false);
    }

    /**
     * Example: amount 50, silverRate 0.1 and silverTotalAmount 3 give a discount of min(5, 3) =
     * 3.00, so the switch is enabled, and with it checked tvMoney shows 47.00. With silverRate 0,
     * hasSilverRate is false and the switch stays disabled.
     */
    private void refreshPayment(boolean isEtEmpty) {
        double discount = calculateDiscount(amount);
        boolean isButtonEnable = discount != 0 && !isEtEmpty && hasSilverRate;
        swBamboo.setEnabled(isButtonEnable);
        tvBambooTip.setText(!isEtEmpty && amount != 0 ? (isButtonEnable ? "可抵扣竹笋" : "当前没有可抵扣竹笋") : "请输入买单金额");
        tvBamboo.setVisibility(!isButtonEnable ? View.GONE : View.VISIBLE);
        tvBamboo.setText("￥" + DoubleMath.formatTwoDecimals(discount));
        if (swBamboo.isChecked()) {
            payableAmount = amount - discountAmount;
        } else {
            payableAmount = amount;
        }
        // Guards against a stale or oversized discount; for example, amount 0 with an earlier
        // discount of 3 would give -3.
        if (payableAmount < 0)
            payableAmount = 0;
        tvMoney.setText(DoubleMath.formatTwoDecimals(payableAmount));
    }

    private double calculateDiscount(double amount) {
        if (amount != 0.0) {
            // Caps rate times amount at the balance and rounds to two places, half-up; for
            // example, 0.05 × 12.35 = 0.6175 becomes 0.62 when the balance is larger.
            discountAmount = DoubleMath.round(Math.min(silverRate * amount, silverTotalAmount), 2, BigDecimal.ROUND_HALF_UP);
            return discountAmount;
        } else {
            return 0;
        }
    }

    @Subscribe
    public void onEventResult(BackResult result) {
        // Any BackResult posted on the default bus closes this screen, whatever it contains.
        this.finish();
    }

}
