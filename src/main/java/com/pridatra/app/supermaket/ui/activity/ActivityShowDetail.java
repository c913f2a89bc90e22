/*
 * Product detail screen that loads a web page from the intent. The add-to-cart and buy-now buttons
 * store a mode in SupermarketWebChromeClient's static MODE_NONE, then run getDetailData() in the
 * page through alert. addToCart, buyNow and directBuy each reset that mode first, so a later alert
 * does not repeat the action. Buying needs a login and storage-centre data, then opens order
 * confirmation with a one-item cart instead of the stored cart.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.supermaket.broadcast.SupermarketBroadcast;
import com.pridatra.app.supermaket.model.CartBean;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.view.MyWebView;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.supermaket.web.SupermarketWebChromeClient;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.TitleView;

import java.util.ArrayList;

/**
 * 超市商品详情页 (intent_key_url 指定的页面).
 * 页面加载完成后 WebPageClient 通过 alert(getDetailData()) 取得所选规格, 由 SupermarketWebChromeClient
 * 写入 subCartBean 并回调这里: 首次回调 onSkuSelected, 之后按当前模式 addToCart / buyNow / directBuy.
 */
public class ActivityShowDetail extends ActivityBase implements View.OnClickListener {

    /**
     * 页面当前所选规格的商品, 由 SupermarketWebChromeClient 填写
     */
    public SubCartBean subCartBean;
    /**
     * 已收到页面的规格数据
     */
    public boolean skuSelected = false;

    private TitleView titleView;
    private MyWebView webView;
    private TextView cartCountText;
    private TextView addToCartText;
    private TextView buyNowText;

    @Override
    public void initView() {
        ViewUtil.enableTranslucentStatus(this, R.color.title_color_green_sm);
        setContentView(R.layout.activity_super_market_show_detail);
        titleView = ViewUtil.initTitleView(this, R.color.title_color_green, R.color.white, "商品详情");
        titleView.setBackFinish();

        webView = (MyWebView) findViewById(R.id.wb_show_detail);
        ViewUtil.configureWebView(this, webView);
        cartCountText = (TextView) findViewById(R.id.txt_cart_count);
        addToCartText = (TextView) findViewById(R.id.txt_add_to_cart);
        buyNowText = (TextView) findViewById(R.id.txt_buy_now);
        addToCartText.setOnClickListener(this);
        buyNowText.setOnClickListener(this);
        findViewById(R.id.rl_cart).setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshCart();
        String url = getIntent().getStringExtra(getResources().getString(R.string.intent_key_url));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        if (SupermarketBroadcast.ACTION_REFLUSH_DATA.equals(intent.getAction())
                || SupermarketBroadcast.ACTION_LOGIN_SUCCESS_BACK.equals(intent.getAction())) {
            refreshCart();
        }
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_add_to_cart:
                requestSelectedSku(SupermarketWebChromeClient.MODE_ADD_TO_CART);
                break;
            case R.id.txt_buy_now:
                requestSelectedSku(SupermarketWebChromeClient.MODE_BUY_NOW);
                break;
            case R.id.rl_cart:
                // Unlike the category page, the cart icon here opens ActivityCart directly instead
                // of returning a result.
                ActivityNavigator.startActivity(this, ActivityCart.class);
                break;
        }
    }

    /**
     * 让页面以 alert 返回当前所选规格, SupermarketWebChromeClient 按 mode 回调
     */
    private void requestSelectedSku(int mode) {
        // The mode lives in a static field shared by every screen using that client. It must be
        // set before the script runs, and it stays set until resetMode or onDestroy changes it.
        SupermarketWebChromeClient.MODE_NONE = mode;
        // Running the script through a javascript: URL makes the page's alert go to the WebView's
        // chrome client; nothing is returned here.
        webView.loadUrl("javascript:alert(getDetailData());");
    }

    /**
     * 页面第一次给出规格数据: 有 skuId 时才可加入购物车和购买
     */
    public void onSkuSelected(String skuId) {
        skuSelected = true;
        // Enables both buttons only for a real id: "123" enables them, while null, "", "0" and the
        // text "null" disable them.
        boolean enabled = !TextUtils.isEmpty(skuId) && !"0".equals(skuId) && !"null".equals(skuId);
        addToCartText.setEnabled(enabled);
        buyNowText.setEnabled(enabled);
    }

    public void addToCart(SubCartBean bean) {
        // Resets first so any later alert from the page only updates the selection instead of
        // adding again.
        resetMode();
        DbOperateUtil.addToCart(bean);
        TipManager.getInstance().showToast(this, "添加购物车成功！");
        Intent intent = new Intent(SupermarketBroadcast.ACTION_REFLUSH_DATA);
        // Tags the broadcast with this class name under intent_key_from so receivers can tell
        // which screen changed the cart.
        intent.putExtra(getResources().getString(R.string.intent_key_from), getClass().getName());
        sendBroadcast(intent);
    }

    /**
     * 立即购买: 需要登录, 然后只结算这一件商品
     */
    public void buyNow(SubCartBean bean) {
        resetMode();
        // The mode is already reset before this check, so showing the login prompt leaves no
        // pending buy mode behind.
        if (!LoginUtils.isLoggedIn()) {
            UserUtils.showLoginPrompt(this, "", UserUtils.REQUEST_CODE);
            return;
        }
        directBuy(bean);
    }

    /**
     * 直接购买: 不经过购物车, 以这一件商品进入订单确认 (先确保有仓储中心信息)
     */
    public void directBuy(final SubCartBean bean) {
        resetMode();
        // The order screen opens only when storage-centre data arrives; a null result ends the
        // flow with no message.
        UserUtils.loadStorageCenter(this, new UserUtils.CczxidCallback() {
            @Override
            public void onCczxid(CczxidBean cczxidBean) {
                if (cczxidBean == null) {
                    return;
                }
                // Builds a fresh item instead of passing bean on, copying product fields and count
                // and marking it checked; its id and userId stay 0.
                SubCartBean item = new SubCartBean();
                item.setGoodsId(bean.getGoodsId());
                item.setSkuId(bean.getSkuId());
                item.setSupplierId(bean.getSupplierId());
                item.setName(bean.getName());
                item.setPic(bean.getPic());
                item.setPrice(bean.getPrice());
                item.setGoodsSpec(bean.getGoodsSpec());
                item.setBuyCount(bean.getBuyCount());
                item.setIsChecked(true);
                ArrayList<SubCartBean> orderBuys = new ArrayList<SubCartBean>();
                orderBuys.add(item);

                CartBean cart = new CartBean();
                cart.setOrderBuys(orderBuys);
                // Total and payment are both price times count with no discount, e.g. 12.5 × 2
                // gives 25.0 for each.
                cart.setTotalPrice(item.getPrice() * item.getBuyCount());
                cart.setPaymentPrice(item.getPrice() * item.getBuyCount());
                Bundle bundle = new Bundle();
                // CartBean goes into the Bundle as a Serializable under intent_key_bean, which is
                // why its SubCartBean items must be Serializable too.
                bundle.putSerializable(getResources().getString(R.string.intent_key_bean), cart);
                ActivityNavigator.startActivity(ActivityShowDetail.this, ActivityOrderPaySure.class, bundle);
            }
        });
    }

    /**
     * 一次操作完成后, 之后的 alert 只更新所选规格
     */
    private void resetMode() {
        // MODE_SKU_SELECT is the resting mode while this screen is open.
        SupermarketWebChromeClient.MODE_NONE = SupermarketWebChromeClient.MODE_SKU_SELECT;
    }

    private void refreshCart() {
        ViewUtil.showCartBadge(cartCountText, DbOperateUtil.getCartItems());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // 离开详情页后, 其他页面的 alert 恢复为普通提示
        SupermarketWebChromeClient.MODE_NONE = -1;
        super.onDestroy();
    }
}
