package com.pridatra.app.crosslineshopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.model.eventbus.ActivityFinishEvent;
import com.pridatra.app.model.haitao.HtOrderGoods;
import com.pridatra.app.ui.customeview.PowerWebView;
import com.pridatra.app.utils.JsonUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

/**
 * 海淘商品详情页. extra "ht_url" 为详情网页地址, "ht_goods" 为该商品 (HtOrderGoods).
 * 网页中的 HAITAO://addToCart?requestParams=={"goodCount":n} 把该商品加 n 件到购物车 (缺省 1 件);
 * 菜单打开购物车.
 */
public class ActivityGoodDetail extends ActivityBaseCompat {

    private PowerWebView webView;
    /**
     * Null when the extra is missing, and then addToCart does nothing.
     */
    private HtOrderGoods goods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goods = (HtOrderGoods) getIntent().getSerializableExtra("ht_goods");
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new PowerWebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.addView(webView);
        setContentView(rootLayout);
        setTitle("商品详情");
        setToolbarMenu(R.menu.menu_fragment_haitao_good_detail);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If decoding fails, the raw url is checked instead.
                String decodeUrl = url;
                try {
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
        EventBus.getDefault().register(this);
        String url = getIntent().getStringExtra("ht_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private boolean handleHaitaoUrl(String url) {
        // The marker may appear anywhere in the link, not only at its start.
        if (!StringUtils.contains(url, "HAITAO://")) {
            return false;
        }
        String methodName;
        String params = "";
        if (url.contains("?")) {
            methodName = url.substring(url.indexOf("HAITAO://") + "HAITAO://".length(), url.indexOf("?"));
            params = url.substring(url.indexOf("?") + 1);
        } else {
            methodName = url.substring(url.indexOf("HAITAO://") + "HAITAO://".length());
        }
        if ("addToCart".equals(methodName)) {
            int count = 1;
            if (params.contains("requestParams==")) {
                // Only the text before the first "&&" is parsed. In the example that leaves
                // {"goodCount":3}, so count becomes 3.
                String param = params.split("&&")[0];
                JSONObject jsonObject = (JSONObject) JsonUtil.parseJson(param.substring(param.indexOf("requestParams==") + "requestParams==".length()));
                // A missing, zero or negative goodCount keeps the default of 1.
                if (jsonObject != null && jsonObject.getIntValue("goodCount") > 0) {
                    count = jsonObject.getIntValue("goodCount");
                }
            }
            addToCart(count);
        }
        // Every HAITAO link is consumed, even one with an unknown method, so the web view never
        // tries to load it.
        return true;
    }

    /**
     * 按商品id加入缓存的购物车, 已有的只增加数量.
     */
    private void addToCart(int count) {
        if (goods == null) {
            return;
        }
        // Null when nothing is cached yet, and then a fresh map is started.
        LinkedHashMap<Long, HtOrderGoods> goodsMap = (LinkedHashMap<Long, HtOrderGoods>) CacheManager2.getInstance().get("haitao_shopping_cart");
        if (goodsMap == null) {
            goodsMap = new LinkedHashMap<>();
        }
        HtOrderGoods cartGood = goodsMap.get(goods.getGoodsId());
        // A new entry is this page's goods object itself with number set to count. An existing
        // entry adds count to its goods number, e.g. 2 in the cart plus 3 gives 5.
        if (cartGood == null) {
            cartGood = goods;
            cartGood.setNumber(count);
        } else {
            cartGood.setNumber(cartGood.getGoodsNum() + count);
        }
        goodsMap.put(goods.getGoodsId(), cartGood);
        // The put is what writes the changed map to the cache file, because get hands back the
        // in-memory map.
        CacheManager2.getInstance().put("haitao_shopping_cart", goodsMap);
        TipManager.getInstance().showToast(this, "已加入购物车");
    }

    /**
     * 菜单只有购物车一项.
     */
    @Override
    protected void onMenuItemSelected(MenuItem item) {
        startActivity(new Intent(this, ActivityShoppingCart.class));
    }

    /**
     * 支付完成页关闭后, 详情页也随之关闭.
     */
    @Subscribe
    public void onActivityFinishEvent(ActivityFinishEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web page history and finishes the activity only when none
        // is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
