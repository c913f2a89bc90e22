/*
 * Confirms a supermarket order before payment. The cart arrives in the intent and the
 * storage-center bean comes from CacheManager2; totals are summed, and the receiving addresses are
 * requested from the server. The user picks an address and a delivery time at least two hours
 * ahead. On pay, the address is checked, real-name authentication is checked if needed, and a copy
 * of the cart is posted as a new order. All three requests report back to onResponse, which routes
 * by URL. A successful order opens the payment page and broadcasts the same action that
 * handleBroadcast answers with finish().
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.PandaJsonRequest;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.request.OrderCreateObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.AddressBean;
import com.pridatra.app.supermaket.model.CartBean;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.adapter.SimpleCartAdapter;
import com.pridatra.app.supermaket.util.AmapUtil;
import com.pridatra.app.supermaket.util.JsonUtil;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.ActivityPaymentDetail;
import com.pridatra.app.ui.ActivityPersonAuth;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.ui.listeners.OnSeekListener;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.AutoSizeListView;
import com.pridatra.app.wigdet.CommonDialog;
import com.pridatra.app.wigdet.DialogManagerImpl;
import com.pridatra.app.wigdet.TitleView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActivityOrderPaySure extends ActivityBase implements View.OnClickListener {

    private TitleView titleView;

    //改变位置
    private LinearLayout changeAddressLayout;
    //地址信息
    private LinearLayout addressLayout;
    //改变时间
    private LinearLayout changeTimeLayout;
    //没有内容时提示
    private TextView noAddressText;
    //姓名电话
    private TextView namePhoneText;
    //地址
    private TextView addressText;
    //身份证
    private TextView pnoText;
    //配送范围之外提示
    private TextView outMentionText;
    //期望送达时间
    private TextView getTimeText;
    //总的商品件数
    private TextView countText;
    //所有的商品价格
    private TextView priceText;
    //所有商品总价
    private TextView totalPriceText;
    //未达到起送价格
    private TextView minPriceText;
    //去支付
    private TextView toPayText;
    //其他要求
    private EditText requestEdit;
    //购买的物品列表
    private AutoSizeListView goodsListView;
    //要提交的物品列表
    private ArrayList<SubCartBean> goodsItems = new ArrayList<>();

    //---------------  变量  -------------------------------------------------//

    private SimpleCartAdapter goodsAdapter;
    /**
     * Order being built. It collects the expected time, receiver fields, note, storage id and
     * payment price, and then a copy of it becomes the createOrder request.
     */
    private CartBean cartBean;
    private ArrayList<SubCartBean> orderBuys;
    /**
     * Supplies the minimum order amount and the storage id. It may be null when the cache has
     * nothing; checkBeforePay then reloads it asynchronously.
     */
    private CczxidBean cczxidBean;

    /**
     * Shared by the add-address and choose-address screens; onActivityResult handles both results
     * the same way.
     */
    public static final int REQUEST_CODE_ADDRESS = 2;
    private int requestCode = 111;
    private ApiRequest httpHelper;
    //应付金额
    private double paymentPrice;


    /**
     * Copy of the last address list from the server. It is replaced on each non-empty response.
     */
    private ArrayList<AddressBean> addressList = new ArrayList<>();
    /**
     * Null until the server response or an address screen supplies one; checkBeforePay refuses to
     * continue while it is null.
     */
    private AddressBean selectedAddress;

    //为true时可点击支付，点击后设置为false，检查结束或下单返回后重新设置为true
    private boolean submitting = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpHelper = new ApiRequest(this);
        ViewUtil.enableTranslucentStatus(this, R.color.title_color_grey_sm);
        setContentView(R.layout.activity_super_market_order_pay_sure);
        titleView = ViewUtil.initTitleView(this, R.color.white, R.color.black_0a, getResources().getString(R.string.title_order_sure));
        titleView.setLeftIconRes(R.drawable.back_arrow_grey);
        // initViews must come before initIntentFilter, which fills goodsAdapter and sets text on
        // views that initViews looks up.
        initViews();
        initIntentFilter();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA_ORDER")) {
            finish();
        }
    }

    private void initIntentFilter() {
        Bundle bundle = getIntent().getExtras();
        cartBean = (CartBean) bundle.getSerializable(getResources().getString(R.string.intent_key_bean));
        // The storage-center bean is read from the cache rather than the intent, so it can be null
        // here.
        cczxidBean = (CczxidBean) CacheManager2.getInstance().get(getResources().getString(R.string.sql_supermarket_cczxid_bean));
        orderBuys = cartBean.getOrderBuys();

        if (cartBean != null) {
            goodsItems.addAll(orderBuys);
            goodsAdapter.setData(goodsItems);
        }

        // Computes the totals and the minimum-price state from orderBuys, which was just taken
        // from the cart.
        initReceiver();

        // 默认期望时间为两小时后
        long endTime = System.currentTimeMillis() + 7200000L;
        // The time is formatted to minutes and then parsed back, so seconds and milliseconds are
        // dropped; for example, 10:30:45 is stored as 10:30:00 of the same day.
        final String timeStr = DateTimeHelper.formatDate(endTime, "yyyy-MM-dd HH:mm");
        getTimeText.setText(timeStr);
        try {
            cartBean.setExpectedTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(getTimeText.getText().toString()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The address list arrives in onResponse, which also hides the loading indicator shown by
        // this request.
        requestReceivingInfo();
    }

    private void requestReceivingInfo() {
        showLoading();
        httpHelper.sendWithParams("/v1.0/user/getReceivingInfo/1", true, new String[0]);
    }

    /**
     * Sums quantity and price times quantity over the cart lines. For example, lines of 3 at 2.50
     * and 1 at 4.00 give 4 items and 11.50, shown as "11.50" by the ###0.00 format. The cart's own
     * total is overwritten only when it is 0.
     */
    public void initReceiver() {
        int totalCount = 0;

        paymentPrice = 0;
        for (int i = 0; i < orderBuys.size(); i++) {
            totalCount += orderBuys.get(i).getBuyCount();
            paymentPrice += orderBuys.get(i).getPrice() * orderBuys.get(i).getBuyCount();
        }
        if (cartBean.getTotalPrice() == 0) {
            cartBean.setTotalPrice(paymentPrice);
        }
        //判断是否超过最低送价
        DecimalFormat df = new DecimalFormat("###0.00");
        // Each call writes the full text and colours the matching part red, such as the count
        // inside "共4件".
        com.pridatra.app.utils.ViewUtil.highlightMatches(this, countText, totalCount + "", "共" + totalCount + "件", R.color.red);
        com.pridatra.app.utils.ViewUtil.highlightMatches(this, priceText, "¥" + df.format(paymentPrice), "合计：" + "¥" + df.format(paymentPrice), R.color.red);
        com.pridatra.app.utils.ViewUtil.highlightMatches(this, totalPriceText, "¥" + df.format(paymentPrice), "共计：" + "¥" + df.format(paymentPrice), R.color.red);
        // Below the minimum, the pay button turns grey and loses its listener. This method runs
        // only once, after initViews set that listener, so nothing in this code turns the button
        // back on. With a minimum of 20 and 11.50 in the cart, the button reads "还差8.50元".
        if (cczxidBean != null && paymentPrice < cczxidBean.getMinimumMoney()) {
            toPayText.setText("还差" + df.format(cczxidBean.getMinimumMoney() - paymentPrice) + "元");
            toPayText.setBackgroundColor(getResources().getColor(R.color.grey_99));
            toPayText.setOnClickListener(null);
            minPriceText.setVisibility(View.VISIBLE);
            minPriceText.setText("起送价为¥" + cczxidBean.getMinimumMoney());
        }
    }

    private void initViews() {
        changeAddressLayout = (LinearLayout) findViewById(R.id.ll_change_address);
        addressLayout = (LinearLayout) findViewById(R.id.ll_show_address);
        changeTimeLayout = (LinearLayout) findViewById(R.id.ll_change_time);
        noAddressText = (TextView) findViewById(R.id.txt_no_address_mention);
        namePhoneText = (TextView) findViewById(R.id.txt_name_phone);
        addressText = (TextView) findViewById(R.id.txt_address);
        pnoText = (TextView) findViewById(R.id.txt_pon);
        outMentionText = (TextView) findViewById(R.id.txt_out_mention);
        getTimeText = (TextView) findViewById(R.id.txt_get_time);
        countText = (TextView) findViewById(R.id.txt_count);
        priceText = (TextView) findViewById(R.id.txt_price);
        toPayText = (TextView) findViewById(R.id.txt_to_pay);
        minPriceText = (TextView) findViewById(R.id.txt_unenc);
        totalPriceText = (TextView) findViewById(R.id.txt_price_all);
        requestEdit = (EditText) findViewById(R.id.et_other_request);
        goodsListView = (AutoSizeListView) findViewById(R.id.lv_show_gets);
        // The adapter holds goodsItems, which is still empty here and is filled in
        // initIntentFilter.
        goodsAdapter = new SimpleCartAdapter(this, goodsItems,
                R.layout.item_super_market_sure_to_pay);
        goodsListView.setAdapter(goodsAdapter);

        changeAddressLayout.setOnClickListener(this);
        changeTimeLayout.setOnClickListener(this);
        toPayText.setOnClickListener(this);
    }

    @Override
    public AbsToolbar createToolbar() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_address:
                // A visible no-address hint means the server returned no addresses, so the add
                // screen opens with editMode 0 instead of the chooser.
                if (noAddressText.getVisibility() == View.VISIBLE) {
                    ActivityOrderAddAddress.editMode = 0;
                    ActivityNavigator.startActivityForResult(ActivityOrderPaySure.this, ActivityOrderAddAddress.class, REQUEST_CODE_ADDRESS);
                } else {
                    ActivityNavigator.startActivityForResult(ActivityOrderPaySure.this, ActivityOrderChoiceAddress.class, REQUEST_CODE_ADDRESS);
                }
                break;
            case R.id.ll_change_time:
                DateTimeHelper.showDatePicker(this, true, true, true, true, true, new OnSeekListener(){

                    @Override
                    public void onSeek(long timeStamp) {
                        // The two-hour limit is measured from the moment of selection; an earlier
                        // time shows a toast and keeps the previous time.
                        if (timeStamp - System.currentTimeMillis() < 7200000L) {
                            TipManager.getInstance().showToast(ActivityOrderPaySure.this, "选择时间至少在当前时间两小时以后");
                        } else {
                            final String timeStr = DateTimeHelper.formatDate(timeStamp, "yyyy-MM-dd HH:mm");
                            getTimeText.setText(timeStr);
                            try {
                                // Parsing the formatted string truncates the chosen time to whole
                                // minutes, the same way as the default time.
                                cartBean.setExpectedTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timeStr).getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
                break;
            case R.id.txt_to_pay:
                // The flag is cleared on entry, but checkBeforePay sets it back to true on each of
                // its branches. The createOrder response also sets it to true.
                if (submitting) {
                    submitting = false;
                    if (checkBeforePay()) {//验证
                        // A user with newAuthen 0 first fetches the authentication record.
                        // onResponse passes it to showAuthDialog, which submits the order only for
                        // an approved status.
                        if (UserUtils.getLoginUser().getUser().getNewAuthen() == 0) { //是否进行实名认证
                            submitting = true;
                            // 请求后台判断是否进行实名认证
                            showLoading();
                            httpHelper.sendWithParams("/v1.0/approve/person/show", true, new String[]{});
                            return;
                        }
                        submitOrder(); //提交订单
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:// 地址页面选择地址
                // resultCode is not checked, so any returned intent that holds an AddressBean
                // under intent_key_bean becomes the selected address.
                if (data != null) {
                    AddressBean address = (AddressBean) data.getSerializableExtra(getResources().getString(R.string.intent_key_bean));
                    if (address != null) {
                        selectedAddress = address;
                        showAddress(selectedAddress);
                    }
                }
                break;
        }
    }

    //检查收货地址的情况，超出配送范围或没有坐标时，要求重新设置收货地址
    private boolean checkBeforePay() {

        // Returns true only when an address is selected, the storage-center bean is present, and
        // the address is not out of range. Every other case shows a hint or dialog, or starts a
        // reload, and returns false.
        boolean canGo = false;

        if (selectedAddress == null) {
            TipManager.getInstance().showToast(this, "请先配置您的收货地址！");
            submitting = true;
        } else { // 检查收货地址，纬度为0时需重新设置地址
            if (cczxidBean == null) {
                // Loading is asynchronous and this call returns false at once; the user has to tap
                // pay again after the callback stores the bean.
                UserUtils.loadStorageCenter(this, new UserUtils.CczxidCallback(){

                    @Override
                    public void onCczxid(CczxidBean newCczxidBean) {
                        cczxidBean = newCczxidBean;
                    }

                });
                submitting = true;
            } else {
                // isOut is read right after AmapUtil.checkAddress is called on the address with a
                // null callback.
                AmapUtil.checkAddress(this, selectedAddress, null);
                if (selectedAddress.isOut()) {
                    // A latitude of 0 selects the message asking the user to set the address
                    // again; otherwise the out-of-range message is used.
                    final String msg = selectedAddress.getLatitude() == 0 ? "由于地址库升级，此收货地址需重新设置！" : "您设置的收货地址超出配送范围\n请调整收货地址！";
                    DialogManagerImpl.create(this).showCustomDialog("修改地址", "取消", msg, new CommonDialog.DialogButtonCallback() {

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            ActivityNavigator.startActivityForResult(ActivityOrderPaySure.this, ActivityOrderChoiceAddress.class, REQUEST_CODE_ADDRESS);
                        }

                    });
                    submitting = true;
                } else {
                    submitting = true;
                    canGo = true;
                }
            }
        }

        return canGo;
    }

    // 创建订单
    private void submitOrder() {
        // Falls back to the cache when checkBeforePay has not stored a bean.
        if (cczxidBean == null)
            cczxidBean = (CczxidBean) CacheManager2.getInstance().get(getResources().getString(R.string.sql_supermarket_cczxid_bean)); // 从缓存中读取
        // The numeric id is turned into a string by concatenating it with an empty string.
        cartBean.setUserId(UserUtils.getLoginUser().getUser().getDmId() + "");
        cartBean.setReceivingName(selectedAddress.getName());
        cartBean.setReceivingPhone(selectedAddress.getPhone());
        cartBean.setReceivingAddress(selectedAddress.getAddress());
        cartBean.setNote(requestEdit.getText().toString().trim());
        cartBean.setStorageId(cczxidBean.getCczxID());
        cartBean.setPaymentPrice(paymentPrice);

        // A copy of the cart is sent as JSON, so later edits to cartBean do not change this
        // request.
        OrderCreateObj orderCreateObj = cartBean.copy();
        orderCreateObj.setContentType(PandaJsonRequest.JSON_CONTENT_TYPE);
        showLoading();
        // The full URL is the server base plus "/qtz_sm", with "headOrder/order/createOrder" as
        // the path that onResponse matches on.
        httpHelper.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm", "headOrder/order/createOrder", orderCreateObj);
    }

    @Override
    public void onResponse(String url, ResObj res, boolean success) {
        hideLoading();
        super.onResponse(url, res, success);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/v1.0/user/getReceivingInfo/1"))  {// 用户地址信息
                ArrayList<AddressBean> addressResultList = (ArrayList<AddressBean>) res.getData();
                // A null list leaves the address area unchanged.
                if (addressResultList != null) {
                    if (addressResultList.size() == 0) {// 没有添加地址情况下
                        // Showing the no-address hint also makes the address tap open the add
                        // screen.
                        addressLayout.setVisibility(View.GONE);
                        noAddressText.setVisibility(View.VISIBLE);
                    } else if (addressResultList.size() == 1) {//只有一个地址的情况下
                        addressList.clear();
                        addressList.addAll(addressResultList);

                        selectedAddress = addressList.get(0);
                        showAddress(selectedAddress);
                    } else {// 有多个地址的情况下
                        addressList.clear();
                        addressList.addAll(addressResultList);
                        // 遍历数据获取默认地址
                        for (int i = 0; i < addressList.size(); i++) {
                            if (addressList.get(i).isDefault()) {
                                selectedAddress = addressList.get(i);
                                showAddress(selectedAddress);
                                break;
                            }
                        }
                        if (selectedAddress == null) {
                            selectedAddress = addressList.get(0);
                            showAddress(selectedAddress);
                        }
                    }
                }
            } else if (url.contains("/v1.0/approve/person/show")) { //获取用户的认证信息
                NetworkResult result = new NetworkResult();
                JSONObject data = (JSONObject) res.getData();
                // The data object is serialized back into a NetworkResult, and its "authen" member
                // is then parsed into UserPersonAuthInfo.
                result.setData(data.toJSONString());

                UserPersonAuthInfo loginUserAuthInfo = new NetworkResult().getObject(result.getObjectString("authen"), UserPersonAuthInfo.class);
                showAuthDialog(loginUserAuthInfo);
            } else if (url.contains("headOrder/order/createOrder")) {
                hideLoading();
                submitting = true;
                // Code 0 means the order was created. The orderId read from the data map is stored
                // in the static FragmentPaymentMode.orderId before the payment page opens. If
                // reading it throws, neither the navigation nor the broadcast happens.
                if (res.getCode() == 0) {
                    try {
                        FragmentPaymentMode.orderId = Long.valueOf(JsonUtil.parseJsonToMap(JSON.toJSONString(res.getData())).get("orderId"));
                        FragmentPaymentMode.toolbarBackMode = 2;
                        Intent intent = new Intent();
                        intent.putExtra("from_page", getClass().getName());
                        intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PAYMENT_MODE);
                        ActivityNavigator.startActivity(this, ActivityPaymentDetail.class, intent);
                        // Same action that handleBroadcast answers with finish().
                        sendBroadcast(new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA_ORDER"));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void showAddress(AddressBean address) {
        // Name and phone are joined with two spaces, and the address and house number are joined
        // with no separator.
        namePhoneText.setText(address.getName() + "  " + address.getPhone());
        addressText.setText(address.getAddress() + address.getHouseNumber());
        // outMentionText is shown or hidden below from isOut, read right after this call.
        AmapUtil.checkAddress(this, address, null);
        addressLayout.setVisibility(View.VISIBLE);
        noAddressText.setVisibility(View.GONE);
        if (address.isOut()) {
            outMentionText.setText(address.getOutMsg());
            outMentionText.setVisibility(View.VISIBLE);
        } else {
            outMentionText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(address.getPno())) {
            // An ID number is shown only when present, and in masked form.
            pnoText.setText(ViewUtil.maskIdCard(address.getPno()));
            pnoText.setVisibility(View.VISIBLE);
        } else {
            pnoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String url, int errorCode, String msg) {
        hideLoading();
        super.onError(url, errorCode, msg);
    }

    private void showAuthDialog(UserPersonAuthInfo authInfo) {
        String message = null;
        String btnLeft = null;
        String btnRight = null;
        boolean showLeftBtn = false;
        DialogInterface.OnClickListener listener;

        // A null record counts as status -1. Statuses -1, 0 and 2 show a dialog; status 1 skips
        // it.
        final int authStatus = authInfo != null ? authInfo.getApplyStatus() : -1;
        switch (authStatus) {
            case -1: // 未提交
                message = getString(R.string.alert_person_auth);
                btnLeft = "认证";
                btnRight = "返回";
                showLeftBtn = true;
                break;
            case 0: // 认证中
                message = "认证信息正在认证中，不能进行购买操作";
                btnLeft = "返回";
                showLeftBtn = false;
                break;
            // An approved record is stored on the cached login user with newAuthen set to 1 and
            // saved, then the order is submitted with no dialog. With no login user, nothing
            // happens.
            case 1: // 已经通过
                LoginUser user = UserUtils.getLoginUser();
                if (user != null) {
                    user.getUser().setUserPersion(authInfo);
                    user.getUser().setNewAuthen(1);
                    FragmentBase.loginUser = user;
                    FragmentBase.saveLoginUser();

                    submitOrder();
                }
                return;
            case 2: // 拒绝
                message = "提交的认证信息验证失败, 不能进行购买操作";
                btnLeft = "返回";
                showLeftBtn = false;
                break;
        }

        // btnLeft sits on the negative button and btnRight on the positive one. Only the negative
        // button with status -1 opens ActivityPersonAuth; every other press just dismisses the
        // dialog.
        listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (authStatus != -1) break;
                        Intent intent = new Intent(ActivityOrderPaySure.this, ActivityPersonAuth.class);
                        startActivity(intent);
                        dialog.dismiss();
                        break;
                }
            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.tips)
                .setMessage(message).setNegativeButton(btnLeft, listener);
        // The second button is added only for status -1, where it reads "返回".
        if (showLeftBtn)
            builder.setPositiveButton(btnRight, listener);
        AlertDialog dialog = builder.create();
        // Not cancelable, so the dialog closes only through one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
