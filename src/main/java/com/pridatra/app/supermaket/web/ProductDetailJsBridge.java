/*
 * Copies product details that the detail page's script passes in as a JSON string into the cart
 * item held by the hosting detail activity, ready to be added to the cart. When the bridge is
 * hosted by any other context the call does nothing.
 */
package com.pridatra.app.supermaket.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.activity.ActivityShowDetail;
import com.pridatra.app.supermaket.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;

public class ProductDetailJsBridge {
    private final Context context;
    private WebView webView;

    public ProductDetailJsBridge(Context context) {
        this.context = context;
    }

    public ProductDetailJsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void getData(String params) {
        if (context instanceof ActivityShowDetail) {
            try {
                HashMap<String, String> _map = JsonUtil.parseJsonToMap(params);
                // The cart item is created only when absent, so repeated calls overwrite fields on
                // the same object the activity holds. A goodsId that is empty or the literal text
                // "null" is skipped, keeping any earlier id. The buy count is reset to 1 on every
                // call. Slashes in skuInfo become spaces behind the prefix, so "red/L" is stored
                // as "已选：red L".
                if (((ActivityShowDetail) context).subCartBean == null) {
                    ((ActivityShowDetail) context).subCartBean = new SubCartBean();
                }

                ((ActivityShowDetail) context).subCartBean.setPrice(Double.valueOf(_map.get("price")));
                ((ActivityShowDetail) context).subCartBean.setPic(_map.get("picUrl"));
                //商品id
                if (!TextUtils.isEmpty(_map.get("goodsId")) && !_map.get("goodsId").equals("null")) {
                    ((ActivityShowDetail) context).subCartBean.setGoodsId(Long.valueOf(_map.get("goodsId")));
                }

                ((ActivityShowDetail) context).subCartBean.setBuyCount(1);
                ((ActivityShowDetail) context).subCartBean.setName(_map.get("name"));
                ((ActivityShowDetail) context).subCartBean.setSkuId(_map.get("skuId"));
                ((ActivityShowDetail) context).subCartBean.setGoodsSpec("已选：" + _map.get("skuInfo").replace("/", " "));
            } catch (JSONException e) {
                // Only a JSON parse failure is caught here; fields already set keep their values.
                e.printStackTrace();
            }
        }
    }
}
