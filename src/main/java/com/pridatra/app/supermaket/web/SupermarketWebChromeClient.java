/*
 * Handles page callbacks for the supermarket product WebView. It copies page titles into an
 * optional TextView, turns JavaScript alerts into either a product-selection step or a toast, and
 * cancels every confirm dialog. Custom views get empty handlers, and most other callbacks fall
 * through to the defaults. The product-selection path casts the Context to ActivityShowDetail and
 * fills that activity's subCartBean from JSON carried in the alert message. It then calls the
 * activity's cart, buy-now or direct-buy method according to the mode fields.
 */
package com.pridatra.app.supermaket.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.activity.ActivityShowDetail;
import com.pridatra.app.supermaket.util.JsonUtil;
import com.pridatra.app.utils.TipManager;

import java.util.HashMap;

import org.json.JSONException;

public class SupermarketWebChromeClient extends WebChromeClient {

    private final Context context;
    private TextView titleView;

    /**
     * The mode fields are non-final statics, so other code can reassign them, and onJsAlert
     * compares MODE_NONE against the other four to decide how an alert is handled.
     */
    public static int MODE_NONE = -1;// 未选择当前模式

    public static int MODE_BUY_NOW = 1;// 立即购买

    public static int MODE_ADD_TO_CART = 2;// 加入购物车

    public static int MODE_SKU_SELECT = 3; // SKU选择属性

    public static int MODE_DIRECT_BUY = 4; // 直接购买

    public SupermarketWebChromeClient(Context context, WebView webView) {
        this.context = context;
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {

        return super.onCreateWindow(webView, b, b1, message);
    }

    /**
     * js中的alert
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        // The alert is treated as SKU data only when MODE_NONE currently holds the same value as
        // one of the four mode fields; otherwise its text is shown as a toast.
        if (MODE_NONE == MODE_SKU_SELECT || MODE_NONE == MODE_ADD_TO_CART || MODE_NONE == MODE_DIRECT_BUY || MODE_NONE == MODE_BUY_NOW) {

            HashMap<String, String> mapSkuInfo = null;
            try {
                // The message is read as a JSON object whose fields, such as price, goodsId, skuId
                // and skuInfo, are taken by name below, and a missing price or skuInfo ends the
                // step with an exception.
                mapSkuInfo = JsonUtil.parseJsonToMap(message);

                // The bean is created once and then reused, so a later alert that leaves goodsId
                // unset keeps the goodsId of an earlier one.
                if (((ActivityShowDetail) context).subCartBean == null) {
                    ((ActivityShowDetail) context).subCartBean = new SubCartBean();
                }

                ((ActivityShowDetail) context).subCartBean.setPrice(Double.valueOf(mapSkuInfo.get("price")));
                ((ActivityShowDetail) context).subCartBean.setPic(mapSkuInfo.get("picUrl"));
                // goodsId is set only when it is present and is not the literal text null, since
                // Long.valueOf would fail on either.
                if (!TextUtils.isEmpty(mapSkuInfo.get("goodsId")) && !mapSkuInfo.get("goodsId").equals("null")) {
                    ((ActivityShowDetail) context).subCartBean.setGoodsId(Long.valueOf(mapSkuInfo.get("goodsId")));
                }
                ((ActivityShowDetail) context).subCartBean.setBuyCount(1);
                ((ActivityShowDetail) context).subCartBean.setSupplierId(mapSkuInfo.get("supplierId"));
                ((ActivityShowDetail) context).subCartBean.setName(mapSkuInfo.get("name"));
                ((ActivityShowDetail) context).subCartBean.setSkuId(mapSkuInfo.get("skuId"));

                ((ActivityShowDetail) context).subCartBean
                        .setGoodsSpec("已选：" + mapSkuInfo.get("skuInfo").replace("/", " "));
                // onSkuSelected runs only while the activity's skuSelected flag is false.
                if (!((ActivityShowDetail) context).skuSelected) {
                    ((ActivityShowDetail) context).onSkuSelected(mapSkuInfo.get("skuId"));
                }
                // When MODE_NONE matches MODE_SKU_SELECT, none of these branches runs, so that
                // mode only updates the bean.
                if (MODE_NONE == MODE_ADD_TO_CART) {
                    // 判断当前选择类型
                    ((ActivityShowDetail) context).addToCart(((ActivityShowDetail) context).subCartBean);
                }
                else if (MODE_NONE == MODE_BUY_NOW) {
                    // 判断当前选择类型
                    ((ActivityShowDetail) context).buyNow(((ActivityShowDetail) context).subCartBean);
                }
                else if (MODE_NONE == MODE_DIRECT_BUY) {
                    // 判断当前选择类型
                    ((ActivityShowDetail) context).directBuy(((ActivityShowDetail) context).subCartBean);
                }

            } catch (JSONException | NullPointerException | NumberFormatException e) {
                // A malformed JSON message, a missing field or a non-numeric value is only printed,
                // and the alert is still confirmed below.
                e.printStackTrace();
            }
        } else {
            showAlert(view, message);
        }
        // Confirming the result and returning true tells the WebView the alert was handled, so no
        // native dialog appears and the page's script carries on.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {

        return super.onJsBeforeUnload(view, url, message, result);
    }

    /**
     * js 中的confirm
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        // Returning true suppresses the default dialog. The result is cancelled here.
        result.cancel();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // Titles that arrive before setTitleView is called are not stored and are lost.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onRequestFocus(WebView webView) {
        super.onRequestFocus(webView);
    }

    public void showAlert(WebView view, String message) {
        TipManager.getInstance().showToast(context, message);
    }

    /**
     * The empty custom-view overrides mean that fullscreen views requested by the page, such as
     * video, are never shown.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView() {

    }


}
