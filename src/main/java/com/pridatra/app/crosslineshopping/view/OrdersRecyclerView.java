/*
 * Shows a paged, pull-to-refresh list of cross-line shopping orders and handles the actions a user
 * can take on each order. getOrders posts a request for the current page, and onResponse appends
 * the returned orders and moves pageIndex forward. When a page comes back empty, onResponse
 * records lastPageIndex, and onLoadMore uses it to stop paging; onRefresh resets paging and loads
 * again from page 1. bindDataViewHolder chooses each row's label and buttons from the order status
 * and wires cancel, pay, refund and confirm-receipt clicks; most of these open a dialog that calls
 * a request method. All server replies return to onResponse, matched by request path, and a
 * successful action calls onRefresh.
 */
package com.pridatra.app.crosslineshopping.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityCompatBridge;
import com.pridatra.app.crosslineshopping.activity.ActivityOrderDetail;
import com.pridatra.app.crosslineshopping.adapter.OrderGoodsAdapter;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderGoodsView;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderView;
import com.pridatra.app.crosslineshopping.bean.request.ApplyRefundRequest;
import com.pridatra.app.crosslineshopping.bean.request.CancalHtOrderRequest;
import com.pridatra.app.crosslineshopping.bean.request.GetOrderListRequest;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.ui.customeview.RoundedTextView;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.ArrayList;
import java.util.List;

public class OrdersRecyclerView extends PullToRefreshRecyclerView<HtOrderView> implements ApiClient.ResponseCallback {

    /**
     * Intent extra keys; the continue-payment button sends KEY_OPERATE set to OPERATE_PAY and
     * KEY_ORDER_ID set to the order id to ActivityCompatBridge.
     */
    public static final String KEY_OPERATE = "operate";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_ORDER_DETAIL = "order_detail";

    /**
     * Values carried under KEY_OPERATE; rows with status 1 send OPERATE_PAY when the user
     * continues payment.
     */
    public static final int OPERATE_DEFAULT = 1;
    public static final int OPERATE_PAY = 2;

    /**
     * Kept from construction and used for inflating rows, starting activities, building dialogs
     * and showing toasts.
     */
    private Context context;
    /**
     * bindDataViewHolder reads rows from this list by position, so it must stay in step with the
     * list last handed to setDatas; setOrders and appendOrders both re-hand it after every change.
     */
    private List<HtOrderView> orders;
    /**
     * Built with this view as its callback, so the reply to every request sent below arrives in
     * onResponse or onError.
     */
    private ApiRequest httpRequester;

    /**
     * The page number the next getOrders asks for, starting at 1; getOrders never changes it, only
     * onResponse moves it after a reply.
     */
    private int pageIndex = 1;
    /**
     * Stays null while more pages may exist; once a page comes back empty or not as a list, it
     * holds the stepped-back pageIndex, and onLoadMore stops when the two are equal.
     */
    private Integer lastPageIndex;

    //当为待发货订单时 orderStatus:5 receiveStatus:0
    //待收货订单时 orderStatus:4 receiveStatus:1(已收货)/2（未收货）
    //订单筛选状态 1待付款  2退款中  4待收货  8待收货   5待发货   3 已关闭  7 退款中  6 已关闭 0 已完成
    private Integer orderStatus;
    /**
     * The receipt choice from the shipped-order refund dialog: 1 when the user has received the
     * goods, 2 when not, null until a choice is made; the dialog clears it when it is dismissed.
     */
    private Integer receiveStatus;

    public OrdersRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The request helper and an empty list are created here, so onRefresh and appendOrders can
     * work on the list before any page has loaded.
     */
    public OrdersRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        httpRequester = new ApiRequest(this);
        orders = new ArrayList<>();
    }

    /**
     * Only stores the filter that the next getOrders sends; it does not reload the list by itself.
     */
    public void setStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Takes the given list itself rather than a copy, so later appendOrders calls add to the
     * caller's list; then passes it to the base class and redraws.
     */
    public void setOrders(List<HtOrderView> orders) {
        this.orders = orders;
        setDatas(this.orders);
        refreshAdapter();
    }

    /**
     * Each loaded page passes through here from onResponse; the grown list is handed to the base
     * class again before the redraw.
     */
    public void appendOrders(List<HtOrderView> orders) {
        this.orders.addAll(orders);
        setDatas(this.orders);
        refreshAdapter();
    }

    /**
     * Asks for page pageIndex and adds the status filter only when one is set; the reply comes
     * back to onResponse under the same path string.
     */
    public void getOrders() {
        GetOrderListRequest request = new GetOrderListRequest();
        request.setPageIndex(String.valueOf(pageIndex));
        if(orderStatus != null)
            request.setOrderStatus(String.valueOf(orderStatus));
        httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/getHtOrderList", request);
    }

    /**
     * On code 0, onResponse shows the server message and refreshes the list; on any other code it
     * shows a fixed failure toast.
     */
    private void cancelOrder(String orderId) {
        CancalHtOrderRequest request = new CancalHtOrderRequest();
        request.setHtOrderId(orderId);
        httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/cancelHtOrder", request);
    }

    /**
     * Uses the same request type as cancelOrder with only the order id set; only the endpoint path
     * differs.
     */
    private void confirmReceipt(String orderId) {
        CancalHtOrderRequest request = new CancalHtOrderRequest();
        request.setHtOrderId(orderId);
        httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/userConfirmReceipt", request);
    }

    /**
     * Sends nothing unless the order id, reason and receive choice are all non-empty; the choice
     * is "0" for orders not yet shipped and "1" or "2" for shipped orders.
     */
    private void applyRefund(String orderId, String receiveStatus, String reason, String img) {
        if(orderId != null && !orderId.equals("")) {
            if(reason != null && !reason.equals("")) {
                if(receiveStatus != null && !receiveStatus.equals("")) {
                    ApplyRefundRequest request = new ApplyRefundRequest();
                    request.setHtOrderId(orderId);
                    request.setChoice(receiveStatus);
                    request.setReason(reason);
                    httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/applyRefund", request);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onResponse(String requestPath, ResObj response, boolean isCache) {
        if(requestPath.equals("v1.0/htOrder/getHtOrderList")) {
            if (response.getCode() == 0) {
                // A list payload drives paging. For example, 10 orders on page 1 move pageIndex to
                // 2; an empty list on page 2 steps pageIndex back to 1 and sets lastPageIndex to
                // 1, which onLoadMore treats as the end.
                if (response.getData() instanceof List) {
                    List list = (List) response.getData();
                    if (list.size() > 0) {
                        pageIndex++;
                    } else {
                        lastPageIndex = --pageIndex;
                    }
                    appendOrders(list);
                    setRefreshing(false);
                    return;
                }
                // Code 0 with a payload that is not a list is handled like an empty page, so
                // load-more stops.
                lastPageIndex = --pageIndex;
            }
            // A non-zero code leaves pageIndex as it is, so the next load asks for the same page
            // again.
            setRefreshing(false);
        } else if(requestPath.equals("v1.0/htOrder/cancelHtOrder")) {
            if(response.getCode() == 0) {
                TipManager.getInstance().showToast(context, response.getMsg());
                onRefresh();
            } else {
                TipManager.getInstance().showToast(context, "取消订单失败,请重试");
            }
        } else if(requestPath.equals("v1.0/htOrder/applyRefund")) {
            if(response.getCode() == 0) {
                TipManager.getInstance().showToast(context, response.getMsg());
                onRefresh();
            } else {
                TipManager.getInstance().showToast(context, response.getMsg());
            }
        } else if(requestPath.equals("v1.0/htOrder/userConfirmReceipt")) {
            if(response.getCode() == 0) {
                TipManager.getInstance().showToast(context, response.getMsg());
                onRefresh();
            } else {
                TipManager.getInstance().showToast(context, response.getMsg());
            }
        }
    }

    @Override
    public void onError(String requestPath, int errorCode, String errorMsg) {
        // Replaces the message for the known negative transport codes with localized text (-3, -5
        // and -6 share one message) and keeps the given message for any other code. This runs for
        // every request path, and the text is shown in a dialog and passed to setError.
        switch (errorCode) {
            case -4:
                errorMsg = context.getString(R.string.tip_network_error);
                break;
            case -2:
                errorMsg = context.getString(R.string.tip_network_time_out);
                break;
            case -3:
                errorMsg = context.getString(R.string.server_busy_retry_later);
                break;
            case -5:
                errorMsg = context.getString(R.string.server_busy_retry_later);
                break;
            case -6:
                errorMsg = context.getString(R.string.server_busy_retry_later);
                break;
        }
        TipManager.getInstance().showDialog(context, errorMsg);
        setError(errorMsg);
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows come from createDataViewHolder, so every holder here is an OrderViewHolder.
        final OrderViewHolder viewHolder = (OrderViewHolder) holder;
        final HtOrderView order = orders.get(position);
        List<HtOrderGoodsView> goods = order.getHtOrderGoodsList();
        // A new goods adapter is built on every bind, and the expand header further down reads its
        // state from this adapter.
        final OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(context, goods, order.getDmId());
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        viewHolder.goodsList.setLayoutManager(manager);
        viewHolder.goodsList.setAdapter(goodsAdapter);
        // The status picks the label and buttons: 1 offers cancel and continue payment, 4 and 8
        // offer refund and confirm receipt, 5 offers refund only, and 0, 2, 3, 6 and 7 hide both.
        // A value outside 0 to 8 leaves the holder's earlier label, buttons and listeners
        // untouched.
        switch (order.getStatus()) {
            case 0:
                viewHolder.statusText.setText("已完成");
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.continueButton.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.statusText.setText("待付款");
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.continueButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setText("取消订单");
                viewHolder.continueButton.setText("继续付款");
                viewHolder.cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCancelDialog(order.getDmId());
                    }
                });
                viewHolder.continueButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Payment is handed to ActivityCompatBridge with OPERATE_PAY and the order
                        // id, and from_page is set to this class's name.
                        Intent intent = new Intent(getContext(), ActivityCompatBridge.class);
                        intent.putExtra("from_page", OrdersRecyclerView.class.getName());
                        intent.putExtra(KEY_OPERATE, OPERATE_PAY);
                        intent.putExtra(KEY_ORDER_ID, order.getDmId());
                        getContext().startActivity(intent);
                    }
                });
                break;
            case 2:
                viewHolder.statusText.setText("退款中");
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.continueButton.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.statusText.setText("已关闭");
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.continueButton.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.statusText.setText("待收货");
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.continueButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setText("申请退款");
                viewHolder.cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status 4 passes 4 to requestRefund, which opens the refund dialog for
                        // shipped orders.
                        requestRefund(order.getDmId(), 4);
                    }
                });
                viewHolder.continueButton.setText("确认收货");
                viewHolder.continueButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmReceiptDialog(order.getDmId());
                    }
                });
                break;
            case 5:
                viewHolder.statusText.setText("待发货");
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.continueButton.setVisibility(View.GONE);
                viewHolder.cancelButton.setText("申请退款");
                viewHolder.cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status 5 passes 5 to requestRefund, which opens the refund dialog for
                        // orders not yet shipped.
                        requestRefund(order.getDmId(), 5);
                    }
                });
                break;
            case 6:
                viewHolder.statusText.setText("已关闭");
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.continueButton.setVisibility(View.GONE);
                break;
            case 7:
                viewHolder.statusText.setText("退款中");
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.continueButton.setVisibility(View.GONE);
                break;
            case 8:
                viewHolder.statusText.setText("待收货");
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.continueButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setText("申请退款");
                viewHolder.cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status 8 also passes 4, so it gets the same shipped-order refund dialog
                        // as status 4.
                        requestRefund(order.getDmId(), 4);
                    }
                });
                viewHolder.continueButton.setText("确认收货");
                viewHolder.continueButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmReceiptDialog(order.getDmId());
                    }
                });
                break;
        }

        // The expand header appears only when the order has more than one good. When collapsed it
        // shows goods.size() - 1 as the remaining count, so 3 goods show 2.
        if(goods.size() > 1) {
            viewHolder.expandLayout.setVisibility(View.VISIBLE);
            if(goodsAdapter.isExpanded()) {
                viewHolder.expandText.setText("收起");
                viewHolder.expandSizeText.setVisibility(View.GONE);
                viewHolder.expandIcon.setImageResource(R.drawable.cs_icon_up_arrow);
                viewHolder.expandExtraText.setVisibility(View.GONE);
            } else {
                viewHolder.expandText.setText("展开剩余");
                viewHolder.expandSizeText.setVisibility(View.VISIBLE);
                viewHolder.expandSizeText.setText(String.valueOf(goods.size() - 1));
                viewHolder.expandIcon.setImageResource(R.drawable.cs_icon_down_arrow);
                viewHolder.expandExtraText.setVisibility(View.VISIBLE);
            }
            // A click toggles the adapter and redraws the header by the same rules as the initial
            // bind above, so both branches must be changed together.
            viewHolder.expandLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goodsAdapter.toggleExpand();
                    if(goodsAdapter.isExpanded()) {
                        viewHolder.expandText.setText("收起");
                        viewHolder.expandSizeText.setVisibility(View.GONE);
                        viewHolder.expandIcon.setImageResource(R.drawable.cs_icon_up_arrow);
                        viewHolder.expandExtraText.setVisibility(View.GONE);
                    } else {
                        viewHolder.expandText.setText("展开剩余");
                        viewHolder.expandSizeText.setVisibility(View.VISIBLE);
                        viewHolder.expandSizeText.setText(String.valueOf(goods.size() - 1));
                        viewHolder.expandIcon.setImageResource(R.drawable.cs_icon_down_arrow);
                        viewHolder.expandExtraText.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            viewHolder.expandLayout.setVisibility(View.GONE);
        }

        // Tapping anywhere on the row opens the order detail, passing the id under "order_id_key"
        // rather than KEY_ORDER_ID.
        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityOrderDetail.class);
                intent.putExtra("order_id_key", order.getDmId());
                context.startActivity(intent);
            }
        });
        // The goods count and pay amount are shown as plain string conversions with no formatting.
        viewHolder.goodsSizeText.setText(String.valueOf(goods.size()));
        viewHolder.amountText.setText(String.valueOf(order.getPayMoney()));
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cs_order_item_update, parent, false);
        return new OrderViewHolder(itemView);
    }

    @Override
    public int getDataItemViewType(int position) {
        return position;
    }

    @Override
    public void onLoadMore() {
        if(lastPageIndex != null) {
            if (pageIndex == lastPageIndex.intValue()) {
                setCanLoadMore(false);
                setRefreshing(false);
            } else {
                getOrders();
            }
        } else {
            getOrders();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        lastPageIndex = null;
        setCanLoadMore(true);
        orders.clear();
        setOrders(orders);
        getOrders();
    }

    /**
     * A confirm dialog where both buttons dismiss it and only the positive button sends the cancel
     * request.
     */
    private void showCancelDialog(final long orderId) {
        final Dialog dialog = new Dialog(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_cancel_order, null);

        Button negativeButton = (Button) contentView.findViewById(R.id.btn_negative);
        Button positiveButton = (Button) contentView.findViewById(R.id.btn_positive);
        negativeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelOrder(String.valueOf(orderId));
            }
        });

        // Gives the window a transparent background and no title so the inflated layout draws its
        // own frame; requestWindowFeature has to run before the content view is set.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(contentView);
        dialog.show();
    }

    /**
     * Reuses the cancel-order dialog layout with its title text replaced, and sends confirmReceipt
     * on the positive button.
     */
    private void showConfirmReceiptDialog(final long orderId) {
        final Dialog dialog = new Dialog(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_cancel_order, null);
        TextView titleText = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        titleText.setText("是否确认收到了货物？");
        Button negativeButton = (Button) contentView.findViewById(R.id.btn_negative);
        Button positiveButton = (Button) contentView.findViewById(R.id.btn_positive);
        negativeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmReceipt(String.valueOf(orderId));
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(contentView);
        dialog.show();
    }

    /**
     * Routes on the code passed in, not on the order object: 5 opens the dialog for orders not yet
     * shipped, 4 opens the dialog for shipped orders, and anything else toasts that refund is not
     * allowed. The parameter shadows the orderStatus filter field.
     */
    private void requestRefund(Long orderId, int orderStatus) {
        if(orderStatus == 5) {
            showRefundNotSendDialog(orderId);
        } else if(orderStatus == 4) {
            showRefundSendedDialog(orderId);
        } else {
            TipManager.getInstance().showToast(getContext(), "当前状态不允许退款");
        }
    }

    /**
     * Orders not yet shipped need only a reason, and they always send choice 0.
     */
    private void showRefundNotSendDialog(final Long orderId) {
        final Dialog dialog = new Dialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_refund_not_send, null);
        RoundedTextView closeView = (RoundedTextView) contentView.findViewById(R.id.rtv_close);
        Button submitButton = (Button) contentView.findViewById(R.id.btn_submit);
        final EditText reasonEdit = (EditText) contentView.findViewById(R.id.et_refundReason);

        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reason is required before submitting; otherwise a toast is shown and the
                // dialog stays open.
                if(reasonEdit.getText() != null && !StringUtils.isEmpty(reasonEdit.getText())) {
                    dialog.dismiss();
                    applyRefund(String.valueOf(orderId), String.valueOf(0), String.valueOf(reasonEdit.getText()), null);
                } else {
                    TipManager.getInstance().showToast(getContext(), "请输入退款原因");
                }
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(contentView);
        dialog.show();
    }

    /**
     * Shipped orders need both a reason and a receipt choice before the refund is sent.
     */
    private void showRefundSendedDialog(final Long orderId) {
        final Dialog dialog = new Dialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_refund_sended, null);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_received_result);
        RoundedTextView closeView = (RoundedTextView) contentView.findViewById(R.id.rtv_close);
        Button submitButton = (Button) contentView.findViewById(R.id.btn_submit);
        final EditText reasonEdit = (EditText) contentView.findViewById(R.id.et_refundReason);

        // Writes the selection to the shared receiveStatus field; a checked id other than the two
        // known buttons leaves the field unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_received_goods:
                        receiveStatus = 1;
                        break;
                    case R.id.rb_not_receive_goods:
                        receiveStatus = 2;
                        break;
                }
            }
        });

        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(reasonEdit.getText() != null && !StringUtils.isEmpty(reasonEdit.getText())) {
                    // Checked after the reason, so when both are missing only the reason toast
                    // appears.
                    if(receiveStatus != null) {
                        dialog.dismiss();
                        applyRefund(String.valueOf(orderId), String.valueOf(receiveStatus), String.valueOf(reasonEdit.getText()), null);
                    } else {
                        TipManager.getInstance().showToast(getContext(), "请选择是否收到货物");
                    }
                } else {
                    TipManager.getInstance().showToast(getContext(), "请输入退款原因");
                }
            }
        });

        // Clearing the choice on dismiss stops a selection from one dialog carrying into the next
        // dialog opened for any order.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                receiveStatus = null;
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(contentView);
        dialog.show();
    }

    /**
     * Holds the row's widgets so each bind avoids repeating findViewById; the cancel and continue
     * controls are plain TextViews.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView statusText;
        RecyclerView goodsList;
        TextView goodsSizeText;
        TextView amountText;
        TextView cancelButton;
        TextView continueButton;
        RelativeLayout expandLayout;
        TextView expandText;
        TextView expandSizeText;
        ImageView expandIcon;
        TextView expandExtraText;

        public OrderViewHolder(View itemView) {
            super(itemView);

            expandLayout = (RelativeLayout) itemView.findViewById(R.id.rl_expand);
            statusText = (TextView) itemView.findViewById(R.id.tv_order_status);
            goodsList = (RecyclerView) itemView.findViewById(R.id.rv_goods);
            expandText = (TextView) itemView.findViewById(R.id.tv_expand);
            expandSizeText = (TextView) itemView.findViewById(R.id.tv_expandSize);
            expandExtraText = (TextView) itemView.findViewById(R.id.tv_expand_extra);
            expandIcon = (ImageView) itemView.findViewById(R.id.iv_expand);
            goodsSizeText = (TextView) itemView.findViewById(R.id.tv_goodsSize);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            cancelButton = (TextView) itemView.findViewById(R.id.tv_cancel);
            continueButton = (TextView) itemView.findViewById(R.id.tv_continue);
        }
    }
}
