/*
 * Shows the cart for one seller, lets the user change quantities, optionally covers part of the
 * total with silver, and submits the order. The cart lives in the shared
 * BuglyApplication.shoppingCartList map, keyed by seller id, so any change made here is seen
 * wherever that map is read. updateSummary recomputes the total, the discount and the payable
 * amount; it runs on start, after each count change and when the silver query returns.
 * onHttpResult handles the silver query and the order response; the order response clears the cart
 * and opens the payment screen.
 */
package com.pridatra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.adapter.DealDetailAdapter;
import com.pridatra.app.adapter.GoodsAdapter;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.dialog.DialogManager;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.HttpRequestManager.HttpCallback;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Goods;
import com.pridatra.app.ui.ActivityMain;
import com.pridatra.app.ui.ActivityPaymentDetail;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.utils.DoubleMath;
import com.pridatra.app.utils.LoginUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealDetialActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, GoodsAdapter.OnCountChangeListener, HttpCallback {


    @BindView(R.id.rv_deal)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_bamboo)
    TextView mTvBamboo;
    @BindView(R.id.swtich)
    Switch mSwtich;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_bill)
    TextView mTvBill;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_canDiscount)
    TextView mTvCanDiscount;
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    /**
     * This seller's goods, keyed by dmId. It is the same map object as the seller's entry in
     * shoppingCartList, so edits go straight into the shared cart.
     */
    Map<Long, Goods> cartGoods;
    private DealDetailAdapter cartAdapter;
    private long sellerId;
    private double amount;
    private double payableAmount;
    private Serializable storeInfo;
    private double silverRate;//银子利率
    private double silverTotalAmount;
    /**
     * Set on every updateSummary; onCheckedChanged reuses it without recalculating.
     */
    private double discountAmount;//抵扣的银子金额


    /**
     * 银子是否可抵扣标志位
     */
    private boolean hasSilverRate = false;

    /**
     * Request type of the silver query, matched in onHttpResult.
     */
    private final int requestCode = 123321;   //请求码


    @Override
    protected View inflateContentView() {
        return View.inflate(this, R.layout.activity_deals_detail, null);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("订单详情");
        mSwtich.setOnCheckedChangeListener(this);
        // hasSilverRate is still false here, so the switch starts unchecked and disabled; the
        // silver response is what enables it.
        mSwtich.setChecked(hasSilverRate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mSwtich.setEnabled(false);
        mSwtich.setChecked(false);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            sellerId = getIntent().getLongExtra("seller_id", 0);
            storeInfo = getIntent().getSerializableExtra("storeInfo");
            // Creates the shared cart map on first use, and an empty entry for this seller, so
            // cartGoods is never null below.
            if (BuglyApplication.shoppingCartList == null) {
                BuglyApplication.shoppingCartList = new HashMap<>();
            }
            cartGoods = BuglyApplication.shoppingCartList.get(sellerId);
            if (cartGoods == null) {
                cartGoods = new HashMap<>();
                BuglyApplication.shoppingCartList.put(sellerId, cartGoods);
            }
            // Runs before the silver query returns, so the discount is computed with rate 0 and
            // the tip reports no silver.
            updateSummary();
            cartAdapter = new DealDetailAdapter(this);
            cartAdapter.setOnCountChangeListener(this);
            mRecyclerView.setAdapter(cartAdapter);
            cartAdapter.setGoods(cartGoods);
        }

        //请求商家的相关数据(比如是否可以扣除银子等等)
        requestSilverRate();
    }

    private double calculateDiscount(double amount) {
        // Has no zero-amount shortcut; an amount of 0 still yields min(0, balance). Example: a
        // total of 25 with rate 0.1 and balance 100 gives 2.50.
        discountAmount = DoubleMath.round(Math.min(silverRate * amount, silverTotalAmount), 2, BigDecimal.ROUND_HALF_UP);
        return discountAmount;
    }

    private void updateSummary() {
        double amount = 0;
        // The total is price times selected count, summed over the cart; for example, 10 × 2 plus
        // 5 × 1 gives 25.
        for (Long dmId : cartGoods.keySet()) {
            Goods goods = cartGoods.get(dmId);
            double price = goods.getPrice();
            amount += price * goods.getSelectCount();
        }
        this.amount = amount;
        mTvBill.setSelected(!cartGoods.isEmpty());
        mTvBamboo.setVisibility(!hasSilverRate ? View.GONE : View.VISIBLE);
        // The discount is concatenated as a raw double, so a discount of 2.5 shows as ￥2.5 rather
        // than with two decimals.
        mTvBamboo.setText("￥" + calculateDiscount(this.amount));
        mTvCanDiscount.setText(hasSilverRate ? "可抵扣竹笋" : "当前没有可抵扣竹笋");
        if (mSwtich.isChecked()) {
            payableAmount = this.amount - discountAmount;
        } else {
            payableAmount = this.amount;
        }
        // Clamps a discount larger than the total to a payable amount of 0.
        if (payableAmount < 0)
            payableAmount = 0;
        mTvMoney.setText(DoubleMath.formatTwoDecimals(payableAmount) + "元");
    }

    @Override
    public void onCountChanged(List goods, int position) {
        Goods goods1 = (Goods) goods.get(position);
        // An item whose count reached 0 is removed from the shared cart, and the list is then
        // redrawn.
        if (goods1 != null && goods1.getSelectCount() == 0) {
            cartGoods.remove(goods1.getDmId());
            cartAdapter.refresh();
        }
        if (cartGoods.size() == 0) {
            // finish does not return from this method, so updateSummary still runs on the empty
            // cart.
            finish();

        }
        updateSummary();
    }

    @OnClick({R.id.tv_bill, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bill:
                // Ordering needs a login; without one, the login dialog is shown and nothing is
                // submitted.
                if (LoginUtils.isLoggedIn()) {
                    submitOrder();
                } else {
                    ActivityMain.showLoginDialogAt(this, "", 1);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void submitOrder() {
        DialogManager.getInstance().show(this, getString(R.string.order_submit));
        Map<String, String> maps = new HashMap<>();
        for (Goods good : cartGoods.values()) {
            // Sends each item as dmId mapped to count, both as strings; the switch state tells the
            // request whether to apply silver.
            maps.put(good.getDmId() + "", good.getSelectCount() + "");
        }
        HttpRequestManager.getInstance().submitOrder(getClass().getSimpleName(), maps, mSwtich.isChecked(), 0L, this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reuses the discount cached by the last updateSummary, so the current rate must already
        // have been applied there.
        if (mSwtich.isChecked()) {
            payableAmount = this.amount - discountAmount;
        } else {
            payableAmount = this.amount;
        }
        if (payableAmount < 0)
            payableAmount = 0;
        mTvMoney.setText(DoubleMath.formatTwoDecimals(payableAmount) + "元");
    }

    /**
     * 请求银子抵扣信息
     */
    private void requestSilverRate() {
        HttpRequestManager.getInstance().queryInfo(getClass().getSimpleName(), requestCode, this);
    }

    @Override
    public void onHttpResult(int requestType, NetworkResult result) {
        DialogManager.getInstance().dismissCurrent();
        if (result.getCode() == 0) {
            switch (requestType) {
                case 1006:
                    // The seller's cart is removed before dmId is checked, so it is cleared on
                    // every successful response of this type.
                    if (BuglyApplication.shoppingCartList != null) {
                        BuglyApplication.shoppingCartList.remove(sellerId);
                    }
                    String dmIdStr = result.getObjectString("dmId");
                    long dmId = 0;
                    if (!TextUtils.isEmpty(dmIdStr)) {
                        dmId = Long.parseLong(dmIdStr);
                    }
                    if (0 != dmId) {
                        FragmentPaymentMode.payRequestId = sellerId;
                        FragmentPaymentMode.orderId = dmId;
                        FragmentPaymentMode.toolbarBackMode = 1;
                        // The static fields configure the payment fragment before it starts;
                        // finish then takes this screen off the back stack.
                        FragmentPaymentMode.payFlowType = 2;
                        Intent intent = new Intent(DealDetialActivity.this, ActivityPaymentDetail.class);
                        intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PAYMENT_MODE);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case requestCode:
                    String data = result.getData();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        silverTotalAmount = jsonObject.optDouble("silverTotalAmount", 0);
                        silverRate = jsonObject.optDouble("orderSilverRate", 0);
                        hasSilverRate = (silverRate != 0);
                        // Enables the switch and refreshes the totals as soon as the rate is
                        // known.
                        mSwtich.setEnabled(hasSilverRate);
                        updateSummary();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } else {
            Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
        }
    }


}
