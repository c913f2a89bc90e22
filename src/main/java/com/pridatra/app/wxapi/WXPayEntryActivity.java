/*
 * Receives WeChat payment results, confirms them with the server, and then ends the payment flow
 * or first shows a red packet. A client-side success is checked through the swiftpass status
 * endpoint for pay types 60–62, and through the order-status request for other types. When
 * confirmed, payFlowType 2 or 3 fetches red packet info under request code 100001001; onHttpResult
 * then either finishes or shows a two-step dialog. Static state in WeChatConstants (orderId,
 * payRequestId, payFlowType) and FragmentPaymentMode.payType must be set before this activity
 * opens. finishPayment resets that state, notifies waiting pages and closes BuyActivity.
 */
package com.pridatra.app.wxapi;

import org.greenrobot.eventbus.EventBus;
import com.pridatra.app.model.eventbus.BackResult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.app.R;
import com.pridatra.app.activity.BuyActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.wechat.utils.WeChatConstants;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.ui.FragmentPaymentMode;
import com.pridatra.app.activity.stack.ActivityStack;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.view.DialogUtils;
import com.pridatra.app.wigdet.RedPacketDialog;
import com.pridatra.app.wigdet.SingleButtonDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 : 为微信支付回调界面
 */
public class WXPayEntryActivity extends ActivityBase implements IWXAPIEventHandler {

    private static final String        TAG       = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI                     wxApi;
    private Dialog                     redPacketDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_result);
        // Without an app id, wxApi stays null, so neither this intent nor any later one in
        // onNewIntent is handled.
        if (!TextUtils.isEmpty(WeChatConstants.APP_ID_WEIXIN)) {
            wxApi = WXAPIFactory.createWXAPI(this, WeChatConstants.APP_ID_WEIXIN);
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && wxApi != null) {
            // Stores the new intent so that later getIntent calls return it rather than the launch
            // intent.
            setIntent(intent);
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.debug(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付的回调类型
        if (resp.getType() == 5) {
            // In the WeChat SDK, 0 is success and -2 is user cancel. Success is still checked with
            // the server before the order counts as paid.
            if (resp.errCode == 0) {
                queryPayStatus();
            } else if (resp.errCode == -2) {
                TipManager.getInstance().showToast(this, R.string.wechat_cancel_operation);
                finishPayment();
            } else {
                // The dialog cannot be cancelled, so its button, which calls finishPayment, is the
                // only way out.
                SingleButtonDialog dialog = new SingleButtonDialog(this, resp.errStr, "确定", new SingleButtonDialog.ButtonClickListener() {

                    @Override
                    public void onPositiveClick() {
                        finishPayment();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onHttpResult(int what, NetworkResult result) {
        super.onHttpResult(what, result);
        // On a non-zero code the error text is shown. Only the red packet request (100001001) then
        // closes the activity; a failed order-status check leaves it open.
        if (result.getCode() == 0) {
            switch (what) {
            case 1018: {
                TipManager.getInstance().showToast(context, R.string.order_payment_success);
                handlePayResult();
                break;
            }
            case 100001001: {
                try {
                    JSONObject obj = new JSONObject(result.getData());
                    final String adImage = obj.optString("adImage", "");// 广告的图片
                    String openAdImg = obj.optString("openAdImg", "");
                    String adTitle = obj.optString("adTitle", "示例品牌");// 广告标题
                    final Double consumeFlow = obj.optDouble("consumeFlow", 0.00);
                    final Double silverFlows = obj.optDouble("silverFlows", 0.00);
                    int orderType = obj.optInt("orderType", 1);
                    // Shows no red packet when orderType is 1 or both amounts are zero. For
                    // example, orderType 2 with 0.0 and 0.0 finishes here, while orderType 2 with
                    // consumeFlow 5.0 goes on to the dialog.
                    if (orderType == 1 || (consumeFlow == 0.00 && silverFlows == 0.00)) {
                        finishPayment();
                        return;
                    }
                    // Built only once and reused. The casts below need DialogUtils to return a
                    // RedPacketDialog. Its click opens a second dialog with the amounts and
                    // adImage, and closing that second dialog finishes the payment.
                    if (null == redPacketDialog) {
                        redPacketDialog = DialogUtils.createRedPacketDialog(this, new View.OnClickListener() {
                            private Dialog openRedPacketDialog;

                            @Override
                            public void onClick(View view) {
                                redPacketDialog.dismiss();
                                openRedPacketDialog = DialogUtils.createOpenRedPacketDialog(WXPayEntryActivity.this, consumeFlow, silverFlows, adImage, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        openRedPacketDialog.dismiss();
                                        finishPayment();
                                    }
                                });
                                openRedPacketDialog.show();
                            }
                        });
                    }
                    ((RedPacketDialog) redPacketDialog).setName(adTitle);
                    ((RedPacketDialog) redPacketDialog).setCoverImage(openAdImg);
                    // Showing a dialog on a window that is finishing can fail, so in that case it
                    // is skipped.
                    if (!isFinishing()) {
                        redPacketDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON still ends the flow, so the user is not left on this screen.
                    finishPayment();
                }
                break;
            }
            default:
                break;
            }
        } else {
            TipManager.getInstance().showToast(context, Constants.errorMessages.get(result.getCode()));
            switch (what) {
            case 100001001:
                finishPayment();
                break;
            }
        }
        // Matches the showLoading call made before the order-status request.
        hideLoading();
    }

    /** 查询微信支付结果 */
    private void queryPayStatus() {
        // An orderId of 0 means no order is pending, so no query is made and the activity stays
        // open.
        if (0l != WeChatConstants.orderId) {
            // Pay types 60, 61 and 62 use the swiftpass status endpoint. Other types use the order
            // status request, which reports back to onHttpResult.
            if (FragmentPaymentMode.payType == 61 || FragmentPaymentMode.payType == 60 || FragmentPaymentMode.payType == 62) {
                showLoading();
                // Code 0 continues to handlePayResult. Any other code, or a network error, only
                // shows a message and leaves the activity open.
                ApiRequest request = new ApiRequest(new ApiClient.ResponseCallback() {

                    @Override
                    public void onResponse(String method, ResObj result, boolean isFromCache) {
                        hideLoading();
                        if (result.getCode() == 0) {
                            TipManager.getInstance().showToast(context, "支付成功");
                            handlePayResult();
                        } else {
                            TipManager.getInstance().showToast(context, result.getMsg());
                        }
                    }

                    @Override
                    public void onError(String method, int errorCode, String errorMsg) {
                        hideLoading();
                        TipManager.getInstance().showToast(context, errorMsg);
                    }
                });
                // For example, payType 61 and orderId 12345 give
                // "v1.0/swiftpass/qrcode/paystatus/61/12345".
                request.sendWithParams("v1.0/swiftpass/qrcode/paystatus/" + FragmentPaymentMode.payType + "/" + WeChatConstants.orderId, true);

            } else {
                showLoading();
                // The outcome comes back through onHttpResult on this activity.
                HttpRequestManager.getInstance().queryOrderStatus(getClass().getSimpleName(), WeChatConstants.orderId, 2, this);
            }
        }
    }

    /** 支付完成后处理 */
    private void handlePayResult() {
        // Flow types 2 and 3 first look up red packet info. Its result reaches onHttpResult under
        // code 100001001, which decides whether to show the dialog.
        if (WeChatConstants.payFlowType == 2 || WeChatConstants.payFlowType == 3) {
            HttpRequestManager.getInstance().queryRedPacketInfo(TAG, WeChatConstants.orderId, 100001001, this);
        } else {
            finishPayment();
        }
    }

    /** 清除本次支付的状态 */
    private void clearPayState() {
        // Once these are reset, a later queryPayStatus call finds orderId 0 and does nothing.
        WeChatConstants.orderId = 0;
        WeChatConstants.payRequestId = 0;
        WeChatConstants.payFlowType = 0;
    }

    private void releaseResources() {
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
            // Cleared so that a later red packet result builds a new dialog instead of reusing a
            // dismissed one.
            redPacketDialog = null;
        }
    }

    /** 通知等待支付结果的页面 */
    private void notifyPayFinished() {
        // Pages waiting on the payment receive a BackResult event; it carries no result data.
        EventBus.getDefault().post(new BackResult());
    }

    /** 完成支付流程 */
    private void finishPayment() {
        // State is cleared and the dialog dismissed before others are notified. Then BuyActivity
        // and this activity are closed.
        clearPayState();
        releaseResources();
        notifyPayFinished();
        ActivityStack.getInstance().finishActivityOfClass(BuyActivity.class);
        finish();
    }
}
