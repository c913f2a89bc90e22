/*
 * Shows the details of one supermarket order and lets the user act on it according to the order's
 * status. The order arrives as a serialized fragment argument. onActivityCreated looks up every
 * view and then calls bindOrderData, which fills the shop, price, recipient, time, payment and
 * note rows and finally calls refreshOrderButtons to pick the action buttons. A button click is
 * routed by its label to a confirmation dialog, the payment screen, a refund-reason dialog or a
 * server request. A server reply either changes the local status and redraws the buttons, or
 * broadcasts the change and closes the screen. The fragment also handles HttpRequestManager
 * results by request id, including a check of the user's identity authentication that leads on to
 * payment.
 */
package com.pridatra.app.supermaket.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.model.OrderDetailBean;
import com.pridatra.app.supermaket.ui.activity.ActivityOrderDetail;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.ui.ActivityPaymentDetail;
import com.pridatra.app.ui.ActivityPersonAuth;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.ui.customeview.GoodListLayoutManage;
import com.pridatra.app.ui.customeview.OverSrollView;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.ConfirmDialog;
import com.pridatra.app.wigdet.ConfirmDialog2;
import com.pridatra.app.wigdet.DialogManager;
import com.pridatra.app.wigdet.RefundReasonDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the action buttons and the shop row, and as the
 * HttpRequestManager callback whose results are told apart by request id.
 */
public class FragmentSMOrderDetail extends FragmentBaseCompat implements View.OnClickListener, HttpRequestManager.HttpCallback {

    /**
     * Compared against order.getOrderType() in bindOrderData: type 1 shows the address row and
     * type 2 swaps the label before the expected time.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;

    /**
     * Rows whose visibility bindOrderData sets from the order's data; they are looked up in
     * onActivityCreated, so they stay null if no order was passed.
     */
    private View receivingTimeContainer;
    private View paymentModeContainer;
    private View remarkContainer;
    private View orderDetailBtnContainer;

    private TextView paymentTimeView;
    private TextView hopeTimeLeftView;
    private TextView hopeTimeView;
    private TextView receivingTimeView;
    private TextView paymentModeView;
    private TextView orderNumberView;
    private TextView remarkView;
    private TextView refundRemarkView;

    /**
     * Labels and visibility come from refreshOrderButtons, and onClick chooses the action by
     * reading a button's label back.
     */
    private Button twoGreenBtn;
    private Button twoRedBtn;
    private Button oneRedBtn;

    /**
     * Dismissed at the end of onHttpResult when it has been created.
     */
    private ConfirmDialog2 loadingDialog;
    /**
     * Kept as a field so that onHttpResult can dismiss the refund dialog after a result arrives.
     */
    private RefundReasonDialog refundReasonDialog;

    /**
     * Stores the order under "order" and the type under "order_type". putSerializable requires
     * OrderDetailBean and its nested goods to be Serializable so the arguments can be saved and
     * restored.
     */
    public static FragmentSMOrderDetail newInstance(OrderDetailBean order, int orderType) {
        FragmentSMOrderDetail f = new FragmentSMOrderDetail();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putInt("order_type", orderType);

        f.setArguments(args);
        return f;
    }

    /**
     * Stays null until onActivityCreated reads it from the arguments; the binding, click and
     * request methods all dereference it.
     */
    private OrderDetailBean order;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as a fragment view must be. It is kept in a field because
        // onActivityCreated, not this method, does all the findViewById lookups.
        rootView = inflater.inflate(R.layout.fragment_super_market_order_detail, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            order = (OrderDetailBean) getArguments().get("order");

        }

        // With no order, none of the views is looked up or bound, and the screen shows the
        // inflated layout as it is.
        if (order != null) {
            // The goods list is shown only for a non-empty list; otherwise it keeps whatever
            // visibility the layout gives it.
            if (order.getSupermarketGoods() != null && order.getSupermarketGoods().size() > 0) {
                RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.goodsListView);
                rv.setVisibility(View.VISIBLE);

                GoodListLayoutManage lm = new GoodListLayoutManage(getActivity(), GridLayoutManager.VERTICAL, true);
                rv.setLayoutManager(lm);
                GoodsAdapter adapter = new GoodsAdapter(order.getSupermarketGoods());
                rv.setAdapter(adapter);
            }

            View viewContainer = rootView.findViewById(R.id.viewContainer);
            final OverSrollView scrollView = (OverSrollView) rootView.findViewById(R.id.bounceScrollViewContainer);
            // Posting defers scrollTo until after the next layout pass, so the reset to the top
            // applies once the bound content, goods list included, has been measured.
            viewContainer.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });

            shopNameContainer = rootView.findViewById(R.id.shopNameContainer);
            shopNameView = (TextView) rootView.findViewById(R.id.shopNameView);
            final ImageView shopNameImageView = (ImageView) rootView.findViewById(R.id.shopNameImageView);
            // The arrow icon is drawn through ImageLoader from a drawable URI, using the same
            // options as the discount icon below.
            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.arrow_small), shopNameImageView, ImageOptionsUtils.getDefaultOptions());

            discountContainer = rootView.findViewById(R.id.discountContainer);
            discountView = (TextView) rootView.findViewById(R.id.discountView);
            final ImageView discountMoneyImageView = (ImageView) rootView.findViewById(R.id.discountMoneyImageView);
            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.discount_icon), discountMoneyImageView, ImageOptionsUtils.getDefaultOptions());

            orderTotalPriceView = (TextView) rootView.findViewById(R.id.orderTotalPriceView);
            discountPriceView = (TextView) rootView.findViewById(R.id.discountPriceView);
            realityTotalPriceView = (TextView) rootView.findViewById(R.id.realityTotalPriceView);
            receivePersonNameView = (TextView) rootView.findViewById(R.id.receivePersonNameView);
            phoneView = (TextView) rootView.findViewById(R.id.phoneView);
            addressContainer = rootView.findViewById(R.id.addressContainer);
            addressView = (TextView) rootView.findViewById(R.id.addressView);
            paymentTimeContainer = rootView.findViewById(R.id.orderPaymentTimeContainer);
            paymentTimeView = (TextView) rootView.findViewById(R.id.orderPaymentTimeView);
            hopeTimeLeftView = (TextView) rootView.findViewById(R.id.orderHopeTimeLeftView);
            hopeTimeView = (TextView) rootView.findViewById(R.id.orderHopeTimeView);
            receivingTimeContainer = rootView.findViewById(R.id.orderReceivingTimeContainer);
            receivingTimeView = (TextView) rootView.findViewById(R.id.orderReceivingTimeView);
            paymentModeContainer = rootView.findViewById(R.id.paymentModeContainer);
            paymentModeView = (TextView) rootView.findViewById(R.id.paymentModeView);

            orderNumberView = (TextView) rootView.findViewById(R.id.orderNumberView);
            remarkContainer = rootView.findViewById(R.id.remarkContainer);
            remarkView = (TextView) rootView.findViewById(R.id.remarkView);

            // The refund-remark row is always hidden on this screen; refundRemarkView is looked up
            // but never filled here.
            rootView.findViewById(R.id.refundRemarkContainer).setVisibility(View.GONE);
            refundRemarkView = (TextView) rootView.findViewById(R.id.refundRemarkView);

            orderDetailBtnContainer = rootView.findViewById(R.id.orderDetailBtnContainer);
            twoGreenBtn = (Button) rootView.findViewById(R.id.orderDetailTwoGreenBtn);
            twoGreenBtn.setOnClickListener(this);
            twoRedBtn = (Button) rootView.findViewById(R.id.orderDetailTwoRedBtn);
            twoRedBtn.setOnClickListener(this);
            oneRedBtn = (Button) rootView.findViewById(R.id.orderDetailOneRedBtn);
            oneRedBtn.setOnClickListener(this);
            twoGreenBtn.setVisibility(View.GONE);
            twoRedBtn.setVisibility(View.GONE);
            oneRedBtn.setVisibility(View.GONE);

            // Has to run after every lookup above, because bindOrderData and refreshOrderButtons
            // write to these fields directly.
            bindOrderData();

        }
    }

    /**
     * Copies the order's fields into the views and sets each optional row's visibility; it is
     * called once per view creation, and refreshOrderButtons can later be called again by itself.
     */
    private void bindOrderData() {
        shopNameContainer.setOnClickListener(this);
        shopNameView.setText(order.getStorageName());

        // A coupon price above zero shows the discount row; zero or less hides it. The discount
        // price in the totals section is set in either case.
        if (order.getCouponPrice() > 0) {
            discountContainer.setVisibility(View.VISIBLE);
            discountView.setText(order.getCouponPrice() + "");
        } else {
            discountContainer.setVisibility(View.GONE);
        }

        // Numbers are turned into text by string concatenation, so no currency sign or fixed
        // number of decimals is added.
        orderTotalPriceView.setText(order.getOrderPrice() + "");
        discountPriceView.setText(order.getCouponPrice() + "");
        realityTotalPriceView.setText(order.getPaymentPrice() + "");

        receivePersonNameView.setText(order.getReceivingName());
        phoneView.setText(order.getReceivingPhone());

        // The address row is hidden first and shown only for order type 1, so any other type,
        // including unknown ones, gets no address.
        addressContainer.setVisibility(View.GONE);
        if (order.getOrderType() == TYPE_ONE) {
            addressContainer.setVisibility(View.VISIBLE);
            addressView.setText(order.getReceivingAddress());
        }

        // Any exception in this block is logged and skips the rest of the block only; binding then
        // goes on with the payment mode.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A pay time of 0 marks an unpaid order and hides the row. Otherwise the value goes to
            // Date as epoch milliseconds and is formatted in the device time zone.
            if (0 != order.getPayTime()) {
                paymentTimeContainer.setVisibility(View.VISIBLE);
                paymentTimeView.setText(sdf.format(new Date(order.getPayTime())));
            } else {
                paymentTimeContainer.setVisibility(View.GONE);
            }

            if (order.getOrderType() == TYPE_TWO) {
                hopeTimeLeftView.setText(R.string.order_detail_hope_time_left);
            }
            // The expected time is always formatted; a value of 0 would show the epoch start in
            // the device time zone.
            hopeTimeView.setText(sdf.format(new Date(order.getExpectedTime())));

            receivingTimeContainer.setVisibility(View.GONE);

        } catch (Exception e) {
            LogUtils.error(logTag, e);
        }

        // When pay time is 0 the payment row stays visible with empty text. Otherwise payType
        // picks the row: 0 hides it, 1 to 5 each have their own label, and -1 and every unlisted
        // value share one label.
        paymentModeContainer.setVisibility(View.VISIBLE);
        if(order.getPayTime() == 0) {
            paymentModeView.setText("");
        }else{
            switch (order.getPayType()) {
                case 0:
                    paymentModeContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("支付宝付款");
                    break;
                case 2:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("微信付款");
                    break;
                case 3:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("奖励消费");
                    break;
                case 4:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("补贴消费");
                    break;
                case 5:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("退款消费");
                    break;
                case -1:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("快捷付款");
                    break;
                default:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("快捷付款");
                    break;
            }
        }

        // The visible order number is getDmId(), while the server requests identify the order with
        // getOrderStringID().
        orderNumberView.setText(order.getDmId() + "");
        if (!TextUtils.isEmpty(order.getNote())) {
            remarkContainer.setVisibility(View.VISIBLE);
            remarkView.setText(order.getNote());
        } else {
            remarkContainer.setVisibility(View.GONE);
        }

        // Runs last so the buttons match the status that was just bound.
        refreshOrderButtons();
    }

    /**
     * Shows the container and hides all three buttons first, so a second call after a status
     * change starts from a clean state. Statuses 0, 2, 3, 6, 7 and 9 hide the container. Status 1
     * offers continue payment and cancel, 4 and 8 offer confirm receipt and apply for refund, and
     * 5 offers cancel only. Any other status leaves the container visible with no button.
     */
    private void refreshOrderButtons(){
        orderDetailBtnContainer.setVisibility(View.VISIBLE);
        twoGreenBtn.setVisibility(View.GONE);
        oneRedBtn.setVisibility(View.GONE);
        twoRedBtn.setVisibility(View.GONE);

        switch (order.getOrderStatus()){
            case 0:
                orderDetailBtnContainer.setVisibility(View.GONE);
                break;
            case 1:
                twoGreenBtn.setVisibility(View.VISIBLE);
                twoGreenBtn.setText("继续付款");
                twoRedBtn.setVisibility(View.VISIBLE);
                twoRedBtn.setText("取消订单");
                break;
            case 2:
            case 3:
            case 6:
                orderDetailBtnContainer.setVisibility(View.GONE);
                break;
            case 4:
                twoGreenBtn.setVisibility(View.VISIBLE);
                twoGreenBtn.setText("确认收货");
                twoRedBtn.setVisibility(View.VISIBLE);
                twoRedBtn.setText("申请退款");
                break;
            case 7:
            case 9:
                orderDetailBtnContainer.setVisibility(View.GONE);
                break;
            case 5:
                twoRedBtn.setVisibility(View.VISIBLE);
                twoRedBtn.setText("取消订单");
                break;
            case 8:
                twoGreenBtn.setVisibility(View.VISIBLE);
                twoGreenBtn.setText("确认收货");
                twoRedBtn.setVisibility(View.VISIBLE);
                twoRedBtn.setText("申请退款");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two "two" buttons have a case here; a click on any other registered view does
        // nothing.
        switch (view.getId()) {
            case R.id.orderDetailTwoGreenBtn:
            case R.id.orderDetailTwoRedBtn:
                if(view instanceof Button){
                    // The action depends on the trimmed label, so these four strings must match
                    // those set in refreshOrderButtons exactly; changing a label in only one place
                    // makes the click do nothing.
                    String txt = ((Button) view).getText().toString().trim();

                    if(txt.equals("取消订单")){
                        // Cancelling needs a confirmation; only the dialog's confirm callback
                        // sends action 1 and closes the dialog.
                        DialogManager.create(getActivity()).showInputDialog("", "", "", "确定取消此订单吗？", new ConfirmDialog.DialogActionListener() {
                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                requestOrderAction(1);
                                dialog.dismiss();
                            }
                        });
                    } else if(txt.equals("继续付款")){
                        // Payment state is handed over through static fields of
                        // FragmentPaymentMode, set before the activity starts. Long.valueOf throws
                        // NumberFormatException if the order string id is not a plain integer,
                        // e.g. "123" gives 123L.
                        if(order != null && !TextUtils.isEmpty(order.getOrderStringID())){
                            FragmentPaymentMode.orderId = Long.valueOf(order.getOrderStringID());
                            FragmentPaymentMode.toolbarBackMode = 2;
                            Intent intent = new Intent();
                            // The caller's activity class name is passed as from_page, together
                            // with the id of the fragment to open.
                            intent.putExtra("from_page", getActivity().getClass().getName());
                            intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PAYMENT_MODE);

                            ActivityNavigator.startActivity(getActivity(), ActivityPaymentDetail.class, intent);
                        }
                    } else if(txt.equals("申请退款")){
                        showRefundDialog();
                    } else if(txt.equals("确认收货")){
                        // Confirm receipt is sent right away, without a confirmation dialog.
                        requestOrderAction(3);
                    }

                }

                break;
        }
    }

    // action: 1 cancel, 2 return, 3 confirm receipt
    private void requestOrderAction(final int action){
        ((ActivityOrderDetail) getActivity()).showLoading();

        // Stays empty for any action other than 1, 2 or 3. The loading call above casts the host
        // to ActivityOrderDetail, which throws ClassCastException if the fragment lives in any
        // other activity.
        String url = "";
        MyHashMap params = new MyHashMap();
        // The result of getLoginUser() is dereferenced directly, so a logged-in user is a
        // precondition here.
        params.put("userId", "" + UserUtils.getLoginUser().getUser().getDmId());
        params.put("orderId", order.getOrderStringID());

        switch (action){
            case 1:
                url = "headOrder/order/cancelOrder";
                break;
            case 2:
                url = "headOrder/order/returnOrder";
                break;
            case 3:
                url = "headOrder/order/confirmOrder";
                break;
        }

        // The callback may arrive after the fragment has been detached; both paths check
        // getActivity() before touching the UI.
        ApiRequest request = new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String url, ResObj res, boolean success) {
                // A null activity means the fragment is detached; returning leaves the loading
                // indicator and the views untouched.
                if (getActivity() == null) {
                    return;
                }
                ((ActivityOrderDetail) getActivity()).hideLoading();

                // Code 0 means success; any other code shows the server's message as a toast.
                if (res.getCode() == 0) {
                    TipManager.getInstance().showToast(getActivity(), "操作成功");
                    switch (action){
                        case 1:
                            // After a cancel, a broadcast carries the order id and status 6 so
                            // that listeners can update that order, and the detail screen then
                            // closes.
                            Intent intent = new Intent("BROADCAST_ACTION_SUPERMARKET_REFRESH_ONE_ORDER");
                            intent.putExtra(getResources().getString(R.string.intent_key_id), order.getOrderStringID());
                            intent.putExtra(getResources().getString(R.string.intent_key_status), 6);
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();

                            break;
                        case 3:
                            // After confirm receipt the screen stays open; setting status 0 makes
                            // refreshOrderButtons hide the whole button container.
                            order.setOrderStatus(0);
                            refreshOrderButtons();

                            break;
                    }

                } else {
                    TipManager.getInstance().showToast(getActivity(), res.getMsg());
                }
            }

            @Override
            public void onError(String callId, int status, String error) {
                if (getActivity() == null) {
                    return;
                }
                ((ActivityOrderDetail) getActivity()).hideLoading();
                TipManager.getInstance().showToast(getActivity(), "操作失败");
            }

        });

        // The endpoint path is resolved against the base URL plus "/supermarket", and the
        // parameters carry the user id and the order string id.
        request.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/supermarket", url, true, params);
    }

    /**
     * Asks for a refund reason; an empty reason, or an order without a string id, makes the submit
     * do nothing. onSubmit does not dismiss the dialog itself.
     */
    private void showRefundDialog() {
        refundReasonDialog = new RefundReasonDialog(getActivity(), getString(R.string.alert_input_apply_refund_reason), new RefundReasonDialog.ReasonSubmitListener() {
            @Override
            public void onSubmit(Dialog dialog, String inputContent) {

                if (!TextUtils.isEmpty(inputContent)) {

                    if (order != null && !TextUtils.isEmpty(order.getOrderStringID())) {
                        showLoading();

                        applyRefund(inputContent);

                    }
                }
            }
        });

        refundReasonDialog.show();

    }

    /**
     * Posts to the same return endpoint as action 2 of requestOrderAction, but also sends the
     * typed reason. On success the local status becomes 0, which hides the buttons while the
     * screen stays open.
     */
    private void applyRefund(final String reson){
        ((ActivityOrderDetail) getActivity()).showLoading();

        MyHashMap params = new MyHashMap();
        params.put("userId", "" + UserUtils.getLoginUser().getUser().getDmId());
        params.put("orderId", order.getOrderStringID());
        params.put("reason", reson);

        ApiRequest request = new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String url, ResObj res, boolean success) {
                if (getActivity() == null) {
                    return;
                }
                ((ActivityOrderDetail) getActivity()).hideLoading();

                if (res.getCode() == 0) {
                    order.setOrderStatus(0);
                    refreshOrderButtons();

                    TipManager.getInstance().showToast(getActivity(), "操作成功");
                } else {
                    TipManager.getInstance().showToast(getActivity(), res.getMsg());
                }
            }

            @Override
            public void onError(String callId, int status, String error) {
                if (getActivity() == null) {
                    return;
                }
                ((ActivityOrderDetail) getActivity()).hideLoading();
                TipManager.getInstance().showToast(getActivity(), "操作失败");
            }

        });

        // The "reason" parameter is added only on this path; requestOrderAction sends just the
        // user and order ids.
        request.sendToServer(ServerAddress.getInstance().getBaseUrl() + "/supermarket", "headOrder/order/returnOrder", true, params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * requestId says which HttpRequestManager request finished. Code 0 takes the success branch,
     * where ids 30 and 1012 to 1014 are handled and other ids are ignored. Any other code takes
     * the failure branch, where unlisted ids show a message looked up in Constants.errorMessages
     * by code.
     */
    @Override
    public void onHttpResult(int requestId, NetworkResult result) {
        if (getActivity() == null) {
            return;
        }

        if (result.getCode() == 0) {

            switch (requestId) {

                case 30:
                    try {
                        // Reads the "authen" entry and parses it into UserPersonAuthInfo; a parse
                        // failure is only logged, and no dialog appears.
                        showPersonAuthDialog(result.getObject(result.getObjectString("authen"), UserPersonAuthInfo.class));
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    break;
                // Ids 1012 to 1014 are cancel, confirm and refund; on success each shows its own
                // toast and closes the screen.
                case 1012:
                    TipManager.getInstance().showToast(getActivity(), R.string.cancel_un_pay_order_success);
                    getActivity().finish();
                    break;
                case 1013:
                    TipManager.getInstance().showToast(getActivity(), R.string.confirm_order_success);
                    getActivity().finish();
                    break;
                case 1014:
                    TipManager.getInstance().showToast(getActivity(), R.string.apply_refund_success);
                    getActivity().finish();
                    break;

            }


        } else {
            switch (requestId) {
                case 1001:
                    hideLoading();
                    Intent intent = new Intent();
                    // Codes 100082 and 100083 end with no toast; every other code shows the
                    // generic failure text.
                    switch (result.getCode()) {

                        case 100082:
                        case 100083:

                            break;
                        default:
                            TipManager.getInstance().showToast(getActivity(), R.string.get_main_page_user_data_fail);
                            break;
                    }

                    break;
                case 1012:
                    TipManager.getInstance().showToast(getActivity(), R.string.cancel_un_pay_order_fail);
                    break;
                case 1013:
                    TipManager.getInstance().showToast(getActivity(), R.string.confirm_order_fail);
                    break;

                case 1014:
                    TipManager.getInstance().showToast(getActivity(), R.string.apply_refund_fail);
                    break;
                default:
                    TipManager.getInstance().showToast(getActivity(), Constants.errorMessages.get(result.getCode()));
                    break;
            }


        }
        // This cleanup runs after every result, whether it succeeded, failed or had an unlisted
        // id.
        hideLoading();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (refundReasonDialog != null) {
            refundReasonDialog.dismiss();
        }
    }


    /**
     * Chooses what happens from the authentication status, with a null authInfo treated as -1. A
     * status of -1 gives a dialog whose negative button opens ActivityPersonAuth and whose
     * positive button only closes. A status of 0 or 2 gives a single close button. A status of 1
     * skips the dialog and goes straight to payment.
     */
    private void showPersonAuthDialog(UserPersonAuthInfo authInfo) {
        String msg = null;
        String neg = null;
        String pos = null;
        boolean showPos = false;

        int authenStatus = -1;
        if (authInfo != null) {
            authenStatus = authInfo.getApplyStatus();
        }
        switch (authenStatus) {
            case -1://未认证
                msg = getString(R.string.alert_person_auth);
                neg = "认证";
                pos = "返回";
                showPos = true;
                break;
            case 0://认证中
                msg = "认证信息正在认证中，不能进行购买操作";
                neg = "返回";
                break;
            case 1://通过
                // authInfo is non-null on this path, since status 1 can only come from it. The
                // user's stored data is updated and saved through FragmentBase before payment
                // starts.
                LoginUser user = UserUtils.getLoginUser();
                if (user != null) {

                    user.getUser().setUserPersion(authInfo);
                    user.getUser().setNewAuthen(1);
                    FragmentBase.loginUser = user;
                    FragmentBase.saveLoginUser();

                    if (order != null) {
                        // This path parses getDmId() as the payment order id and also sets
                        // payFlowType, while the continue-payment button uses getOrderStringID().
                        FragmentPaymentMode.orderId = Long.valueOf(order.getDmId());
                        FragmentPaymentMode.toolbarBackMode = 2;
                        FragmentPaymentMode.payFlowType = order.getOrderType();
                        Intent intent = new Intent();
                        intent.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.PAYMENT_MODE);

                        ActivityNavigator.startActivity(getActivity(),
                                ActivityPaymentDetail.class, intent);
                    }

                }

                // Returns so that no dialog is built for a passed authentication.
                return;
            case 2://未通过
                msg = "提交的认证信息验证失败, 不能进行购买操作";
                neg = "返回";
                break;
        }

        // A final copy of showPos lets the anonymous listener read it.
        final boolean launchAuth = showPos;
        DialogInterface.OnClickListener positiveAndNegativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Only in the unauthenticated case does the negative button open the
                        // authentication screen; in the other cases it just closes.
                        if (launchAuth) {
                            Intent intent = new Intent(getActivity(), ActivityPersonAuth.class);
                            startActivity(intent);
                        }
                        dialog.dismiss();


                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();

                        break;
                }
            }

        };


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tips)
                .setMessage(msg)
                .setNegativeButton(neg, positiveAndNegativeListener);

        // The positive button is added only when showPos is set, so the pending and failed states
        // show a single button.
        if (showPos) {
            builder.setPositiveButton(pos, positiveAndNegativeListener);
        }

        AlertDialog dialog = builder.create();
        // With cancelable off, the back key and a touch outside do not close the dialog; only its
        // buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private View shopNameContainer;
    private View discountContainer;
    private View addressContainer;
    private View paymentTimeContainer;

    private TextView shopNameView;
    private TextView discountView;
    private TextView orderTotalPriceView;
    private TextView discountPriceView;
    private TextView realityTotalPriceView;
    private TextView receivePersonNameView;
    private TextView phoneView;
    private TextView addressView;

    /**
     * Used as the tag when bindOrderData logs a date-formatting failure.
     */
    private String logTag = "FragmentSMOrderDetail";

    /**
     * Binds the order's goods into a single row type; a null list is replaced by an empty one, so
     * getItemCount returns 0 instead of throwing.
     */
    class GoodsAdapter extends RecyclerView.Adapter {
        private List<OrderDetailBean.SupermarketGoodsBean> goods;

        public GoodsAdapter(List<OrderDetailBean.SupermarketGoodsBean> goods) {
            this.goods = goods;
            if (this.goods == null) {
                this.goods = new ArrayList<>();
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FragmentSMOrderDetail.this.getContext()).inflate(
                    R.layout.fragment_person_order_detail_good_list_item, parent, false);
            return new GoodViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Guards against a position past the end of the list, which would leave the row
            // unbound rather than throw.
            if (position < goods.size()) {
                GoodViewHolder h = (GoodViewHolder) holder;
                OrderDetailBean.SupermarketGoodsBean good = goods.get(position);
                h.nameView.setText(good.getGoodsName());
                // The quantity gets an "x" prefix and the price a "¥" prefix, e.g. 3 items at 12.5
                // show "x3" and "¥12.5".
                h.countView.setText("x" + good.getGoodsNum());
                h.totalPriceView.setText("¥" +good.getGoodsPrice());
            }
        }

        @Override
        public int getItemCount() {
            return this.goods.size();
        }

    }

    /**
     * Holds the three text views of one goods row, looked up once per inflated row.
     */
    class GoodViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView countView;
        TextView totalPriceView;

        public GoodViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.goodNameView);
            countView = (TextView) itemView.findViewById(R.id.goodCountView);
            totalPriceView = (TextView) itemView.findViewById(R.id.goodTotalPriceView);

        }
    }
}
