/*
 * Shows the details of one order passed in through fragment arguments and runs the actions a user
 * can take on it. newInstance stores the order and a list type; onActivityCreated reads them back,
 * looks up every view, hides the action buttons and calls showOrderDetail, which fills the rows
 * and reveals buttons by order status and type. A button click in onClick opens a pay, confirm,
 * cancel or refund step whose request is sent with this fragment as listener, and onHttpResult
 * shows the outcome, asks the parent FragmentMyOrder to refresh and closes the dialogs. The
 * identity-check result (type 30) goes to handlePersonAuth or to checkPointsAndPay, which pays
 * through ApiRequest instead.
 */
package com.pridatra.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.activity.StoreActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.Order;
import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.UserPurseInfo;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.request.ReqPaymentObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.GoodListLayoutManage;
import com.pridatra.app.ui.customeview.OverSrollView;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.ConfirmDialog2;
import com.pridatra.app.wigdet.RefundReasonDialog;
import com.pridatra.app.wigdet.WithdrawPasswordDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */

public class FragmentOrderDetail extends FragmentBase {


    // 外卖店铺
    private View shopNameContainer;
    private TextView shopNameView;

    // 盒费
    private View boxFeeContainer;
    private TextView boxFeeView;

    // 配送费
    private View sendMoneyContainer;
    private TextView sendMoneyView;

    // 优惠
    private View discountContainer;
    private TextView discountView;

    // 惠减
    private View conSubsidyContainer;
    private TextView conSubsidyTextView;
    /**
     * conSubsidyTextView holds the row's label, which showOrderDetail replaces with the order's
     * constant name; conSubsidyView holds the amount.
     */
    private TextView conSubsidyView;

    // 合计
    private TextView totalPriceView;
    private TextView realPriceView;

    // 收获人
    private TextView receiverNameView;
    private TextView phoneView;

    // 收货地址
    private View addressContainer;
    private TextView addressView;

    // 支付时间
    private View paymentTimeContainer;
    private TextView paymentTimeView;

    // 期望送达时间
    private TextView hopeTimeLeftView;
    /**
     * The label in front of the expected time keeps its layout text unless the order type is 2, in
     * which case showOrderDetail swaps in a string resource.
     */
    private TextView hopeTimeView;

    // 签收时间
    private View receivingTimeContainer;
    private TextView receivingTimeView;

    // 支付方式
    private View paymentModeContainer;
    private TextView paymentModeView;

    // 订单编号
    private TextView orderNumberView;

    // 备注
    private View remarkContainer;
    private TextView remarkView;

    // 退款备注
    private TextView refundRemarkView;

    // 按钮
    private View buttonContainer;
    /**
     * Each button's meaning depends on the order status, so onClick switches on the status again
     * to know what a click should do.
     */
    private Button confirmButton;
    private Button cancelButton;
    private Button cancelOrderButton;


    // 显示订单数据
    private Order order;

    // 订单类型
    private int orderType;

    // 父类页面
    private FragmentMyOrder myOrderFragment;

    // 提示退款原因的弹出窗
    private RefundReasonDialog refundDialog;

    // 提示确定的弹出窗
    private ConfirmDialog2 confirmDialog;

    // 积分支付密码输入窗
    private WithdrawPasswordDialog pointsDialog;


    /**
     * Puts the order under the key "order" and the list type under "order_type"; onActivityCreated
     * reads both back with the same keys, so the keys must change together. The Order is stored as
     * a Serializable, so it must stay serializable.
     */
    public static FragmentOrderDetail newInstance(Order order, int type) {
        FragmentOrderDetail fragment = new FragmentOrderDetail();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putInt("order_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The parent is optional. When it is set, applyToolbarState hands the navigation button, the
     * right-hand text and the activity callbacks to it, and every successful cancel, confirm or
     * refund calls its refresh. onDestroy clears it again.
     */
    public void setMyOrderFragment(FragmentMyOrder myOrderFragment) {
        this.myOrderFragment = myOrderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; every view lookup waits for onActivityCreated, which needs the
        // arguments first to decide whether to fill anything.
        rootView = inflater.inflate(R.layout.fragment_person_order_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            order = (Order) getArguments().get("order");
            // Unboxes the stored value, so "order_type" must be present whenever arguments exist;
            // newInstance always writes it.
            orderType = (int) getArguments().get("order_type");
        }

        // With no order, none of the views below are looked up and showOrderDetail is not called.
        // Everything there dereferences order without a null check.
        if (order == null) {
            return;
        }

        // 订单商品列表
        if (order.getOrderGoods() != null && order.getOrderGoods().size() > 0) {
            // The list is set up only for a non-empty goods list; otherwise the RecyclerView keeps
            // the visibility it has in the layout.
            RecyclerView goodsRecyclerView = (RecyclerView) rootView.findViewById(R.id.goodsListView);
            goodsRecyclerView.setVisibility(View.VISIBLE);
            GoodListLayoutManage mLinearLayoutManager = new GoodListLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, true);
            goodsRecyclerView.setLayoutManager(mLinearLayoutManager);
            // GoodsAdapter keeps a reference to the order's own list, so the rows show whatever
            // that list holds when they are bound.
            GoodsAdapter goodsAdapter = new GoodsAdapter(order.getOrderGoods());
            goodsRecyclerView.setAdapter(goodsAdapter);
        }

        final View container = rootView.findViewById(R.id.viewContainer);
        final OverSrollView scrollView = (OverSrollView) rootView.findViewById(R.id.bounceScrollViewContainer);

        // post runs the scroll reset after the current layout pass, once the content has been
        // measured; a direct scrollTo here could run before the content has a size.
        container.post(
                new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }
        );

        // 外卖店铺
        shopNameContainer = rootView.findViewById(R.id.shopNameContainer);
        shopNameView = (TextView) rootView.findViewById(R.id.shopNameView);
        ImageView shopNameImageView = (ImageView) rootView.findViewById(R.id.shopNameImageView);
        // The arrow is loaded through ImageLoader from a drawable URI with the default options,
        // the same way as network images.
        ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.arrow_small), shopNameImageView,
                ImageOptionsUtils.getDefaultOptions());

        // 盒费
        boxFeeContainer = rootView.findViewById(R.id.boxFeeContainer);
        boxFeeView = (TextView) rootView.findViewById(R.id.boxFeeView);

        // 配送费
        sendMoneyContainer = rootView.findViewById(R.id.sendMoneyContainer);
        sendMoneyView = (TextView) rootView.findViewById(R.id.sendMoneyView);

        // 优惠
        discountContainer = rootView.findViewById(R.id.discountContainer);
        discountView = (TextView) rootView.findViewById(R.id.discountView);

        // 惠减
        conSubsidyContainer = rootView.findViewById(R.id.conSubsidyContainer);
        conSubsidyTextView = (TextView) rootView.findViewById(R.id.conSubsidyTextView);
        conSubsidyView = (TextView) rootView.findViewById(R.id.conSubsidyView);

        // 合计
        totalPriceView = (TextView) rootView.findViewById(R.id.tv_total_price);
        realPriceView = (TextView) rootView.findViewById(R.id.tv_real_price);

        // 收货人
        receiverNameView = (TextView) rootView.findViewById(R.id.receivePersonNameView);
        phoneView = (TextView) rootView.findViewById(R.id.phoneView);

        // 收货地址
        addressContainer = rootView.findViewById(R.id.addressContainer);
        addressView = (TextView) rootView.findViewById(R.id.addressView);

        // 支付时间
        paymentTimeContainer = rootView.findViewById(R.id.orderPaymentTimeContainer);
        paymentTimeView = (TextView) rootView.findViewById(R.id.orderPaymentTimeView);

        // 期望送达时间
        hopeTimeLeftView = (TextView) rootView.findViewById(R.id.orderHopeTimeLeftView);
        hopeTimeView = (TextView) rootView.findViewById(R.id.orderHopeTimeView);

        // 签收时间
        receivingTimeContainer = rootView.findViewById(R.id.orderReceivingTimeContainer);
        receivingTimeView = (TextView) rootView.findViewById(R.id.orderReceivingTimeView);

        // 支付方式
        paymentModeContainer = rootView.findViewById(R.id.paymentModeContainer);
        paymentModeView = (TextView) rootView.findViewById(R.id.paymentModeView);

        // 订单号
        orderNumberView = (TextView) rootView.findViewById(R.id.orderNumberView);

        // 备注
        remarkContainer = rootView.findViewById(R.id.remarkContainer);
        remarkView = (TextView) rootView.findViewById(R.id.remarkView);

        // 退款备注
        rootView.findViewById(R.id.refundRemarkContainer).setVisibility(View.GONE);
        refundRemarkView = (TextView) rootView.findViewById(R.id.refundRemarkView);

        // 底部按钮
        buttonContainer = rootView.findViewById(R.id.ll_btn_container);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        // The fragment itself listens to all three buttons; onClick tells them apart by view id.
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelOrderButton = (Button) rootView.findViewById(R.id.btn_cancel_order);
        cancelOrderButton.setOnClickListener(this);

        // All three buttons start hidden, and showOrderDetail reveals only those that match the
        // order status. buttonContainer itself is not reset here and keeps its layout visibility.
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        cancelOrderButton.setVisibility(View.GONE);

        showOrderDetail();
    }


    /**
     * Fills every row from the order field and decides which rows and buttons are visible. It
     * assumes onActivityCreated has already looked up all views and checked that the order is not
     * null.
     */
    private void showOrderDetail() {
        // 外卖店铺
        shopNameContainer.setOnClickListener(this);
        if (order.getSeller() == null) {
            shopNameContainer.setVisibility(View.GONE);
        } else {
            shopNameContainer.setVisibility(View.VISIBLE);
        }
        shopNameView.setText(order.getSeller() != null ? order.getSeller().getNickname() : "");

        // 盒费
        if (order.getMealFee() > 0) {
            boxFeeContainer.setVisibility(View.VISIBLE);
            boxFeeView.setText("￥" + order.getMealFee());
        } else {
            boxFeeContainer.setVisibility(View.GONE);
        }

        // 配送费
        if (order.getSendFee() > 0) {
            sendMoneyContainer.setVisibility(View.VISIBLE);
            sendMoneyView.setText("￥" + order.getSendFee());
        } else {
            sendMoneyContainer.setVisibility(View.GONE);
        }

        // 优惠券
        if (order.getCouponPrice() > 0) {
            discountContainer.setVisibility(View.VISIBLE);
            discountView.setText("-￥" + order.getCouponPrice());
        } else {
            discountContainer.setVisibility(View.GONE);
        }

        // 惠减
        if (!TextUtils.isEmpty(order.getConstantName()) && order.getDeductionPrice() > 0) {
            conSubsidyContainer.setVisibility(View.VISIBLE);
            conSubsidyTextView.setText(order.getConstantName());
            conSubsidyView.setText("-￥" + order.getDeductionPrice());
        } else {
            conSubsidyContainer.setVisibility(View.GONE);
        }

        // 合计
        totalPriceView.setText("￥" + order.getOrderPrice());
        realPriceView.setText("￥" + order.getPaymentPrice());

        // 收获人
        receiverNameView.setText(order.getReceivingName());
        phoneView.setText(order.getReceivingPhone());

        // 收货地址
        addressContainer.setVisibility(View.GONE);
        if (order.getOrderType() == 1) {
            addressContainer.setVisibility(View.VISIBLE);
            addressView.setText(order.getReceivingAddress() + order.getHouseNumber());
        }

        // A formatting failure is only logged, and the rows after the try block are still filled,
        // so one bad time value does not leave the rest of the page empty.
        try {
            // 支付时间
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A charge time of 0 means no payment time is known, so the row is hidden.
            if (0 != order.getChargeTime()) {
                paymentTimeContainer.setVisibility(View.VISIBLE);
                paymentTimeView.setText(formatDate.format(new Date(order.getChargeTime())));
            } else {
                paymentTimeContainer.setVisibility(View.GONE);
            }

            // 期望送达时间
            if (order.getOrderType() == 2) {
                hopeTimeLeftView.setText(R.string.order_detail_hope_time_left);
            }
            // The expected time is always written. A make time of 0 shows the epoch start
            // converted to the local time zone.
            hopeTimeView.setText(formatDate.format(new Date(order.getMakeTime())));

            // 签收时间
            receivingTimeContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtils.error(tag, e);
        }

        // 支付方式
        paymentModeContainer.setVisibility(View.VISIBLE);
        // Text sent with the order takes priority. Only when that text is empty does the numeric
        // pay type choose a fixed label.
        if(!TextUtils.isEmpty(order.getPayTypeContent())) {
            paymentModeView.setText(order.getPayTypeContent());
        } else {
            switch (order.getPayType()) {
                // Code -1 and any code not listed below get the same label.
                case -1:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("快捷付款");
                    break;
                case 0:
                    // Code 0 is the only code that hides the payment row.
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
                default:
                    paymentModeContainer.setVisibility(View.VISIBLE);
                    paymentModeView.setText("快捷付款");
                    break;
            }
        }


        // 订单编号
        orderNumberView.setText("" + order.getDmId());

        // 备注
        if (!TextUtils.isEmpty(order.getNote())) {
            remarkContainer.setVisibility(View.VISIBLE);
            remarkView.setText(order.getNote());
        } else {
            remarkContainer.setVisibility(View.GONE);
        }

        // 按钮
        switch (order.getOrderStatus()) {
            case 1:
                if (orderType == 2) {
                    // The container is made visible here because onActivityCreated never resets
                    // it, so it keeps whatever visibility the layout gives it.
                    buttonContainer.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setText("去付款");

                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("取消");

                    cancelOrderButton.setVisibility(View.GONE);
                }
                break;
            case 2:
            case 3:
                break;
            case 4:
                if (orderType == 2) {
                    buttonContainer.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setText("确认消费");

                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("申请退款");

                    cancelOrderButton.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (orderType == 2) {
                    buttonContainer.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    cancelOrderButton.setVisibility(View.VISIBLE);
                    cancelOrderButton.setText("取消订单");
                }
                break;
            case 6:
            case 8:
                break;
            case 7:
                cancelOrderButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The status and orderType checks here mirror the ones in showOrderDetail that decide which
        // buttons are visible. Change them together, or a visible button will do nothing.
        switch (v.getId()) {
            // For the confirm button, status 1 leads to payment and status 4 opens the receipt
            // confirmation; any other status does nothing.
            case R.id.btn_confirm: {
                switch (order.getOrderStatus()) {
                    case 1:
                        if (orderType == 2 && order != null) {
                            // 跳转页面去付款
                            FragmentPaymentMode.orderId = order.getDmId();
                            FragmentPaymentMode.toolbarBackMode = 1;
                            FragmentPaymentMode.payFlowType = order.getOrderType();
                            activity.openFragment(Constants.FRAGMENT_IDS.PAYMENT_MODE, ActivityPaymentDetail.class);
                        }
                        break;
                    case 4:
                        // 确认收货
                        if(orderType == 2) {
                            showConfirmReceiptDialog();
                        }
                        break;
                    case 7:
                        if(orderType == 1) {
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            // For the cancel button, status 1 cancels the unpaid order and status 4 opens the
            // refund reason dialog.
            case R.id.btn_cancel: {
                switch (order.getOrderStatus()) {
                    case 1:
                        if (orderType == 2) {
                            // 取消
                            showCancelOrderDialog();
                        }
                        break;
                    case 4:
                        if (orderType == 2) {
                            //申请退款
                            showRefundDialog();
                        }
                        break;
                    case 7:
                        if(orderType == 1) {
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            // Status 5 goes to the same cancel dialog and request as an unpaid status-1 order.
            case R.id.btn_cancel_order: {
                switch (order.getOrderStatus()) {
                    case 5:
                        if (orderType == 2) {
                            showCancelOrderDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            // This case runs only while this fragment is the navigation listener. When a parent is
            // set, applyToolbarState gives the navigation button to the parent instead.
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            // Loading stays visible until the seller-detail result comes back through
            // onHttpResult with type 1001.
            case R.id.shopNameContainer:
                if(order != null && order.getSeller() != null) {
                    showLoading();
                    HttpRequestManager.getInstance().requestSellerInfo(className, order.getSeller().getDmId(), this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the wallet, compares its consumable total with the price, then asks the server whether
     * a payment password exists before opening the password dialog. A missing purse or a zero
     * total only closes the loading indicator, with no message. For example, a total of 50 against
     * a price of 80 shows the not-enough-points toast and stops.
     */
    private void checkPointsAndPay(final String orderId, final float price) {
        showLoading();
        UserUtils.getUserPurse(new UserUtils.PurseInfoCallback() {
            @Override
            public void onPurseInfo(UserPurseInfo result) {
                dismissLoadingDelayed();
                if (result == null || result.getConsumeTotalAmount() <= 0) {
                    return;
                }
                if (result.getConsumeTotalAmount() < price) {
                    TipManager.getInstance().showToast(getActivity(), "积分不足以支付！");
                    return;
                }
                // 检查是否设置过支付密码
                new ApiRequest(new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(String pageUuid, ResObj response, boolean fromCache) {
                        // Loading is closed a second time here because showLoading from the start
                        // is still open while this request runs.
                        dismissLoadingDelayed();

                        // Code 0 from the password check opens the payment dialog; any other code
                        // leads the user to set a payment password first.
                        if (response.getCode() == 0) {
                            showPointsPayDialog(orderId, "" + price);
                        } else {
                            ViewUtil.showNoPayPwdDialog(getActivity());
                        }
                    }

                    @Override
                    public void onError(String pageUuid, int errorCode, String errorMessage) {
                        dismissLoadingDelayed();
                    }
                }).send("v1.0/userwallet/checkExistPayPwd", new ReqObj());
            }
        });
    }

    /**
     * The dialog, its message, its price text and its listener are built only on the first call,
     * and later calls show the same instance as it was built, with the first price and the first
     * targetPaymentID.
     */
    private void showPointsPayDialog(final String targetPaymentID, final String price) {
        if (pointsDialog == null) {
            pointsDialog = new WithdrawPasswordDialog(getActivity());
            pointsDialog.setMessage("支付");
            pointsDialog.setTotalPrice(price + "积分");
            pointsDialog.setPasswordListener(new WithdrawPasswordDialog.PasswordInputListener() {
                @Override
                public void onPasswordInput(String password) {
                    // The dialog closes before the request so the loading indicator is not hidden
                    // behind it.
                    pointsDialog.dismiss();

                    showLoading();

                    new ApiRequest(new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(String pageUuid, ResObj response, boolean fromCache) {
                            dismissLoadingDelayed();

                            if (response.getCode() == 0) {
                                TipManager.getInstance().showToast(getActivity(), "支付成功！");

                                // On success the broadcast goes out before the activity finishes,
                                // since getActivity is needed to send it.
                                getActivity().sendBroadcast(new Intent("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS"));

                                getActivity().finish();
                            } else {
                                TipManager.getInstance().showToast(getActivity(), "支付失败！");
                            }
                        }

                        @Override
                        public void onError(String pageUuid, int errorCode, String errorMessage) {
                            dismissLoadingDelayed();
                            TipManager.getInstance().showToast(getActivity(), errorMessage);
                        }
                    }).send("v1.0/wallet/payByWalletPaymentPlat",
                            new ReqPaymentObj("" + targetPaymentID, StringUtils.encryptPassword(password), "6", "", price + "", ""));
                }
            });
        }

        pointsDialog.show();
    }

    // 申请退款
    private void showRefundDialog() {
        // A new dialog is built on every call and kept in refundDialog so onHttpResult can close
        // it when the request ends.
        refundDialog = new RefundReasonDialog(activity, getString(R.string.alert_input_apply_refund_reason),
                new RefundReasonDialog.ReasonSubmitListener() {
                    @Override
                    public void onSubmit(Dialog dialog, String reason) {
                        // An empty reason, a missing order or an order id of 0 sends nothing, and
                        // the dialog stays open.
                        if (!TextUtils.isEmpty(reason) && order != null && order.getDmId() != 0) {
                            showLoading();
                            // 提交申请
                            HttpRequestManager.getInstance().applyRefund(className, order.getDmId(), reason, FragmentOrderDetail.this);
                        }
                    }
                });
        refundDialog.show();
    }

    // 确认消费
    private void showConfirmReceiptDialog() {
        // Confirming does not close the dialog itself. onHttpResult closes it once the request
        // completes, and Cancel closes it at once.
        confirmDialog = new ConfirmDialog2(activity, "确定收到货了吗?", new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // 确认消费
                if (order != null) {
                    showLoading();
                    // The result comes back to onHttpResult, which shows the toast, refreshes the
                    // parent and closes confirmDialog.
                    HttpRequestManager.getInstance().confirmOrder(className, order.getDmId(), FragmentOrderDetail.this);
                }
            }
        }, new ConfirmDialog2.OnCancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmTextColor(R.color.red_text_color);

        confirmDialog.show();
    }

    // 取消订单
    private void showCancelOrderDialog() {
        // This dialog shares the confirmDialog field with the receipt confirmation, so
        // onHttpResult closes whichever of the two was created last.
        confirmDialog = new ConfirmDialog2(activity, "是否确定取消此单", new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // 取消订单
                if (order != null) {
                    showLoading();
                    // The same cancel request serves both the unpaid status-1 order and the
                    // status-5 order.
                    HttpRequestManager.getInstance().cancelUnpaidOrder(className, order.getDmId(), FragmentOrderDetail.this);
                }
            }
        }, new ConfirmDialog2.OnCancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmTextColor(R.color.red_text_color);

        confirmDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment leaves the toolbar alone so that it does not overwrite the one set by
        // the fragment on screen.
        if (!this.isHidden()) {
            applyToolbarState();
        }
    }

    @Override
    public void applyToolbarState() {
        if (toolbarConfig != null) {
            toolbarConfig.useMenu = false;
            toolbarConfig.showRightText = myOrderFragment != null;
            toolbarConfig.rightText = myOrderFragment != null ? "订单状态" : "";
            toolbarConfig.title = "订单详情";
            if(order != null) {
                if(order.getOrderStatus() == 1) {
                    toolbarConfig.title = "未付款详情";
                }
            }
        }

        // super must run before the listeners below are set, or the base class could replace them
        // again.
        super.applyToolbarState();

        LogUtils.debug(tag, "activityBase:" + this.activity);

        // 由订单列表页面处理导航按钮和页面回调
        if (myOrderFragment != null && activity != null) {
            activity.toolbarNavigation.setOnClickListener(myOrderFragment);
            activity.rightTextView.setOnClickListener(myOrderFragment);
            // The casts require the parent to implement both ActivityBase.ActivityListener and
            // ActivityBase.ActivityCallback; if it does not, these lines throw ClassCastException.
            activity.setActivityListener((ActivityBase.ActivityListener) myOrderFragment);
            activity.setActivityCallback((ActivityBase.ActivityCallback) myOrderFragment);
        }
    }

    @Override
    public void onHttpResult(int type, NetworkResult result) {
        super.onHttpResult(type, result);
        if (activity == null) {
            // Without an activity the method returns before the dismiss steps at the end, so the
            // loading indicator and dialogs are left as they are.
            return;
        }

        if (result.getCode() == 0) {
            switch (type) {
                case 1012: {
                    // 取消未付款订单
                    TipManager.getInstance().showToast(activity, R.string.cancel_un_pay_order_success);
                    // 刷新
                    if (myOrderFragment != null) {
                        myOrderFragment.refresh();
                    }
                }
                break;
                case 1013: {
                    // 确认订单
                    TipManager.getInstance().showToast(activity, R.string.confirm_order_success);
                    // 刷新
                    if (myOrderFragment != null) {
                        myOrderFragment.refresh();
                    }
                }
                break;
                case 1014: {
                    // 申请退款
                    TipManager.getInstance().showToast(activity, R.string.apply_refund_success);
                    // 刷新
                    if (myOrderFragment != null) {
                        myOrderFragment.refresh();
                    }
                }
                break;
                // Type 30 carries the identity check. An empty "authen" value shows the verify
                // prompt, and break leaves the switch from inside the try block. Parsed statuses
                // 0, 1 and 2 go to handlePersonAuth.
                case 30: {
                    // 认证状态
                    try {
                        if (TextUtils.isEmpty(result.getObjectString("authen"))) {
                            showAlert(getActivity().getString(R.string.alert_person_auth), "认证", "取消", true);
                            break;
                        }

                        UserPersonAuthInfo info = result.getObject(result.getObjectString("authen"), UserPersonAuthInfo.class);

                        int status = info.getApplyStatus();
                        if (status == 1 || status == 0 || status == 2) {
                            handlePersonAuth(info);
                        } else if (status == 0) {
                            if (order != null) {
                                if (order.getOrderType() != 3 && TextUtils.isEmpty(order.getFillPhone())) {
                                    FragmentPaymentMode.orderId = order.getDmId();
                                    FragmentPaymentMode.toolbarBackMode = 2;
                                    FragmentPaymentMode.payFlowType = order.getOrderType();
                                    activity.openFragment(Constants.FRAGMENT_IDS.PAYMENT_MODE, ActivityPaymentDetail.class);
                                } else {
                                    checkPointsAndPay(order.getDmId() + "", order.getOrderPrice());
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 1012: {
                    TipManager.getInstance().showToast(activity, R.string.cancel_un_pay_order_fail);
                }
                break;
                case 1013: {
                    TipManager.getInstance().showToast(activity, R.string.confirm_order_fail);
                }
                break;
                case 1014: {
                    TipManager.getInstance().showToast(activity, R.string.apply_refund_fail);
                }
                break;
                // For the seller lookup, codes 100082 and 100083 open StoreActivity with the
                // seller's id, name and head image, so opening the store happens in the non-zero
                // branch. A zero code for type 1001 matches nothing in the success switch and only
                // closes the loading indicator.
                case 1001: {
                    // 店铺详情
                    dismissLoadingDelayed();
                    switch (result.getCode()) {
                        case 100082:
                        case 100083:
                            Intent intent = new Intent(activity, StoreActivity.class);
                            intent.putExtra("seller_id", order.getSeller().getDmId());
                            intent.putExtra("seller_name", order.getSeller().getNickname());
                            intent.putExtra("seller_headImg", order.getSeller().getHeadimg());
                            startActivity(intent);
                            break;
                        default:
                            TipManager.getInstance().showToast(activity, R.string.get_main_page_user_data_fail);
                            break;
                    }
                }
                break;
                default:
                    // Any other failure shows the text looked up by code in
                    // Constants.errorMessages.
                    TipManager.getInstance().showToast(activity, Constants.errorMessages.get(result.getCode()));
                    break;
            }
        }
        // Both dialogs are closed after every result, including types they have nothing to do
        // with.
        dismissLoadingDelayed();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (refundDialog != null) {
            refundDialog.dismiss();
        }
    }

    /**
     * Turns an identity status into the next step. A null info counts as -1. Statuses -1 and 2
     * show a two-button alert whose negative button opens the identity page. Status 0 shows an
     * under-review message with only a back button. Status 1 saves the approved identity and opens
     * payment without any alert.
     */
    private void handlePersonAuth(UserPersonAuthInfo info) {
        String message = null;
        String negativeText = null;
        String positiveText = null;
        boolean needShow = false;
        int status = info != null ? info.getApplyStatus() : -1;

        switch (status) {
            case -1:
                message = getString(R.string.alert_person_auth);
                needShow = true;
                negativeText = "认证";
                positiveText = "返回";
                break;
            case 0:
                needShow = false;
                message = "认证信息正在审核中，不能进行购买操作";
                negativeText = "返回";
                break;
            case 1:
                LoginUser loginUser = loadLoginUser();
                if (loginUser != null) {
                    loginUser.getUser().setUserPersion(info);
                    loginUser.getUser().setNewAuthen(1);
                    // The static loginUser is assigned before saveLoginUser, which takes no
                    // argument, so it has to be in place before the save.
                    FragmentBase.loginUser = loginUser;
                    FragmentBase.saveLoginUser();

                    // 跳转到支付页面
                    if (order != null) {
                        FragmentPaymentMode.orderId = order.getDmId();
                        FragmentPaymentMode.toolbarBackMode = 2;
                        FragmentPaymentMode.payFlowType = order.getOrderType();
                        activity.openFragment(Constants.FRAGMENT_IDS.PAYMENT_MODE, ActivityPaymentDetail.class);
                    }
                }
                // Returning here skips the alert below, so the approved path only navigates.
                return;
            case 2:
                needShow = true;
                message = "提交的认证信息未通过审核, 不能进行购买操作";
                negativeText = "认证";
                positiveText = "返回";
                break;
        }

        // needShow decides whether the positive button is added and whether the negative button
        // leads to the identity page.
        if (needShow) {
            showAlert(message, negativeText, positiveText, true);
        } else {
            showAlert(message, negativeText, positiveText, false);
        }
    }

    // 负按钮跳转到认证页面, 正按钮只关闭弹窗
    private void showAlert(String message, String negativeText, String positiveText, boolean needShow) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (needShow) {
                            Intent intent = new Intent(activity, ActivityPersonAuth.class);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        // The negative button is always added, while the positive button is added only when
        // needShow is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setNegativeButton(negativeText, listener);
        if (needShow) {
            builder.setPositiveButton(positiveText, listener);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent reference is cleared so that this fragment no longer holds on to the order
        // list page after it is destroyed.
        myOrderFragment = null;
    }


    /**
     * Looks up the three text views of one goods row once, so binding does not search the item
     * view again.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView countView;
        TextView priceView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.goodNameView);
            countView = (TextView) itemView.findViewById(R.id.goodCountView);
            priceView = (TextView) itemView.findViewById(R.id.goodTotalPriceView);
        }
    }

    /**
     * Shows one row per goods entry with the name, the count and the total price.
     */
    class GoodsAdapter extends RecyclerView.Adapter {

        private List<OrderGoods> goodsList;

        public GoodsAdapter(List<OrderGoods> goodsList) {
            this.goodsList = goodsList;
            // A null list becomes an empty one, so getItemCount returns 0 and binding never reads
            // a null list.
            if(this.goodsList == null) {
                this.goodsList = new ArrayList<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated against the parent without being attached, so it gets the
            // parent's layout params and RecyclerView can add it itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_person_order_detail_good_list_item, parent, false);
            GoodsViewHolder holder = new GoodsViewHolder(view);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }

            // The position is read from the holder, and the size check below skips binding for any
            // position at or past the end of the list.
            int pos = holder.getAdapterPosition();

            if (pos < goodsList.size()) {
                GoodsViewHolder cHolder = (GoodsViewHolder) holder;
                OrderGoods goods = goodsList.get(pos);
                cHolder.nameView.setText(goods.getGoodsName());
                // The count is prefixed with "x", so 3 shows as "x3"; the price gets "￥" in the
                // same way as the fees on the page.
                cHolder.countView.setText("x" + goods.getGoodsNum());
                cHolder.priceView.setText("￥" + goods.getGoodsTotalPrice());
            }
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }
    }
}
