/*
 * Builds a full-screen page in code: a vertical layout with an HTToolbar on top and a PowerWebView
 * filling the rest, which loads the index page under the ht_index_url argument. The toolbar's back
 * arrow finishes the activity, and its two action providers open the order list and the shopping
 * cart. Each link the page opens passes through a WebViewClient that URL-decodes it and hands it
 * to handleHaitaoUrl. For a good-detail link, that method parses the method name and the JSON and
 * calls openGoodDetail, which launches ActivityGoodDetail. The cart badge is recounted from the
 * haitao_shopping_cart entry of CacheManager2 whenever the page resumes or is shown again, and the
 * WebView is destroyed together with the view.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.crosslineshopping.activity.ActivityGoodDetail;
import com.pridatra.app.crosslineshopping.activity.ActivityOrdersList;
import com.pridatra.app.crosslineshopping.activity.ActivityShoppingCart;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.model.haitao.HtOrderGoods;
import com.pridatra.app.provider.HtIndexCartProvider;
import com.pridatra.app.provider.HtIndexOrderProvider;
import com.pridatra.app.ui.customeview.HTToolbar;
import com.pridatra.app.ui.customeview.PowerWebView;
import com.pridatra.app.utils.JsonUtil;
import com.pridatra.app.utils.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 海淘首页: 自带的 HTToolbar (标题为 ht_index_name, 菜单为订单和带数量的购物车) 和显示
 * ht_index_url + "/index.html" 的网页. 网页中的商品链接
 * HAITAO://toGoodDetail?requestParams=={"url":..,"goodId":..,"goodName":..,"price":..,"costPrice":..,"mainPicture":..}
 * 打开 ActivityGoodDetail; url 为空时用 ht_index_url + "/detail.html".
 */
public class FragmentHtIndex extends FragmentBaseCompat {

    private HTToolbar toolbar;
    private PowerWebView webView;
    /**
     * Kept so updateCartCount can refresh the badge. It stays null until onCreateView runs, which
     * updateCartCount checks.
     */
    private HtIndexCartProvider cartProvider;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar = new HTToolbar(getContext());
        toolbar.setTitle(getStringArgument("ht_index_name"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_ht_index);
        MenuItem orderItem = toolbar.getMenu().findItem(R.id.ht_order_menu);
        MenuItem cartItem = toolbar.getMenu().findItem(R.id.ht_cart_menu);
        // getActionView 让 provider 先建好自己的视图, 之后才能设置点击
        MenuItemCompat.getActionView(orderItem);
        MenuItemCompat.getActionView(cartItem);
        HtIndexOrderProvider orderProvider = (HtIndexOrderProvider) MenuItemCompat.getActionProvider(orderItem);
        // Both providers are cast without a check, so menu_ht_index must declare these provider
        // classes on the two items.
        orderProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ActivityOrdersList.class));
            }
        });
        cartProvider = (HtIndexCartProvider) MenuItemCompat.getActionProvider(cartItem);
        cartProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ActivityShoppingCart.class));
            }
        });
        rootLayout.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new PowerWebView(getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String decodeUrl = url;
                try {
                    // Decoding turns escapes such as %7B and %22 back into { and " so that the
                    // JSON inside the link can be parsed. If decoding throws, the raw url is used.
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (handleHaitaoUrl(decodeUrl)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Height 0 with weight 1 makes the WebView take all the height left under the toolbar.
        rootLayout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        webView.loadUrl(getStringArgument("ht_index_url") + "/index.html");
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 购物车可能在其他页面改过, 每次回到首页都重新计数
        updateCartCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateCartCount();
        }
    }

    private void updateCartCount() {
        if (cartProvider != null) {
            // The badge shows how many distinct goods are in the map, not their summed quantities:
            // two goods with 3 and 1 pieces show 2.
            Map<Long, HtOrderGoods> goodsMap = (Map<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
            cartProvider.setCartGoodCount(goodsMap == null ? 0 : goodsMap.size());
        }
    }

    private boolean handleHaitaoUrl(String url) {
        if (!StringUtils.contains(url, "HAITAO://")) {
            return false;
        }
        String methodName;
        String params = "";
        // Without a ?, the whole rest of the link is the method name and params stays empty. No
        // detail page opens, but the link is still consumed.
        if (url.contains("?")) {
            methodName = url.substring(url.indexOf("HAITAO://") + "HAITAO://".length(), url.indexOf("?"));
            params = url.substring(url.indexOf("?") + 1);
        } else {
            methodName = url.substring(url.indexOf("HAITAO://") + "HAITAO://".length());
        }
        if ("toGoodDetail".equals(methodName) && params.contains("requestParams==")) {
            String param = params.split("&&")[0];
            JSONObject jsonObject = (JSONObject) JsonUtil.parseJson(param.substring(param.indexOf("requestParams==") + "requestParams==".length()));
            if (jsonObject != null) {
                openGoodDetail(jsonObject);
            }
        }
        return true;
    }

    /**
     * 已在购物车的商品直接用购物车里的一项 (详情地址带上其数量 goodCount), 否则用链接里的商品信息新建一项.
     */
    private void openGoodDetail(JSONObject params) {
        long goodId = params.getLongValue("goodId");
        String htUrl = params.getString("url");
        // With no url given, detail.html under ht_index_url is used. Either way goodId is
        // appended, e.g. base/detail.html?goodId=5.
        if (TextUtils.isEmpty(htUrl)) {
            htUrl = getStringArgument("ht_index_url") + "/detail.html";
        }
        htUrl += ("?goodId=" + goodId);
        HtOrderGoods goods = null;
        Map<Long, HtOrderGoods> goodsMap = (Map<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
        if (goodsMap != null) {
            goods = goodsMap.get(goodId);
        }
        // A cart entry with a positive count is reused and its count is appended, e.g. goodsNum 2
        // gives base/detail.html?goodId=5&goodCount=2. With no entry, or one at count 0, a fresh
        // item is built from the link.
        if (goods != null && goods.getGoodsNum() > 0) {
            htUrl += ("&goodCount=" + goods.getGoodsNum());
        } else {
            goods = new HtOrderGoods();
            // The link's goodId fills both DmId and GoodsId. price goes to CountMoney and
            // costPrice to SupMoney.
            goods.setDmId(goodId);
            goods.setGoodsId(goodId);
            goods.setGoodsName(params.getString("goodName"));
            goods.setCountMoney(params.getDoubleValue("price"));
            goods.setSupMoney(params.getDoubleValue("costPrice"));
            goods.setMainPicture(params.getString("mainPicture"));
        }
        Intent intent = new Intent(getContext(), ActivityGoodDetail.class);
        intent.putExtra("ht_goods", (Serializable) goods);
        intent.putExtra("ht_url", htUrl);
        startActivity(intent);
    }

    /**
     * 宿主 ActivityHaiTao 没有 toolbar, 本页用自己的 HTToolbar.
     */
    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isToolbarDisabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the WebView along with the view and clears the field, so a later onDestroyView
        // does not destroy it a second time.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
