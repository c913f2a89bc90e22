/*
 * Shows one supermarket category as a web page whose URL and title come from the intent, with a
 * cart badge counted from the local cart store. A spec popup wired into the WebView adds the
 * chosen product to the cart, refreshes the badge, and broadcasts ACTION_REFLUSH_DATA. It then
 * flies a ball from the last touch point to the cart icon, which scales with a rebound spring. A
 * retry link reloads the page after a load failure, and the back key walks web history first.
 */
package com.pridatra.app.supermaket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.pridatra.app.R;
import com.pridatra.app.supermaket.broadcast.SupermarketBroadcast;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.view.MyWebView;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.supermaket.util.AnimationHelper;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.TitleView;

/**
 * 超市分类商品页 (intent_key_url, 标题 intent_key_title). 点击购物车图标以结果 RESULT_SHOW_CART 返回,
 * 由 ActivitySuperMarket 切换到购物车.
 */
public class ActivityShowCategory extends ActivityBase {

    public static final int RESULT_SHOW_CART = 111;

    private TitleView titleView;
    private MyWebView webView;
    private View tryMentionLayout;
    private View cartLayout;
    private TextView cartCountText;
    private ShowSelectPopup popup;
    private Spring cartSpring;
    private String url;
    // 最近一次按下的位置, 小球动画没有起点时从这里开始
    private int[] touchPosition = new int[2];

    @Override
    public void initView() {
        ViewUtil.enableTranslucentStatus(this, R.color.title_color_green_sm);
        setContentView(R.layout.activity_super_market_show_category);
        String title = getIntent().getStringExtra(getResources().getString(R.string.intent_key_title));
        url = getIntent().getStringExtra(getResources().getString(R.string.intent_key_url));
        // Falls back to "分类" when the intent carries no title or an empty one.
        titleView = ViewUtil.initTitleView(this, R.color.title_color_green, R.color.white,
                TextUtils.isEmpty(title) ? "分类" : title);
        titleView.setBackFinish();

        webView = (MyWebView) findViewById(R.id.wb_supermarket);
        tryMentionLayout = findViewById(R.id.ll_try_mention);
        cartLayout = findViewById(R.id.rl_cart);
        cartCountText = (TextView) findViewById(R.id.txt_cart_count);

        // 规格选择后加入购物车
        popup = new ShowSelectPopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCartBean item = new SubCartBean();
                // popup is read from the field at click time, after the constructor has assigned
                // it, so the listener can ask it for the selected product.
                item.copy(popup.getProduct());
                // Order matters: the item is stored before refreshCart, so the badge already
                // counts it, and before the broadcast, so receivers reading the cart see it.
                DbOperateUtil.addToCart(item);
                popup.dismiss();
                TipManager.getInstance().showToast(ActivityShowCategory.this, "添加购物车成功！");
                refreshCart();
                sendBroadcast(new Intent(SupermarketBroadcast.ACTION_REFLUSH_DATA));
                // With both ends null, the ball starts at the last recorded touch and ends at the
                // cart icon.
                flyToCart(null, null);
            }
        });
        ViewUtil.initWebViewWithCallbacks(this, webView, popup, findViewById(R.id.rl_category_content), tryMentionLayout);

        findViewById(R.id.txt_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryMentionLayout.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_SHOW_CART);
                finish();
            }
        });

        // Each spring update copies the spring's current value into both scale axes of the cart
        // layout. Whatever moves the spring, such as the ball animation it is passed to, therefore
        // scales the icon uniformly.
        cartSpring = SpringSystem.create().createSpring();
        cartSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                ViewCompat.setScaleX(cartLayout, value);
                ViewCompat.setScaleY(cartLayout, value);
            }
        });
    }

    @Override
    public void initData() {
        refreshCart();
        // An empty or missing URL leaves the WebView blank, while the badge is still filled.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // Recounts the badge for both a cart refresh broadcast and a login return broadcast.
        if (SupermarketBroadcast.ACTION_REFLUSH_DATA.equals(intent.getAction())
                || SupermarketBroadcast.ACTION_LOGIN_SUCCESS_BACK.equals(intent.getAction())) {
            refreshCart();
        }
    }

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    /**
     * 更新购物车角标
     */
    public void refreshCart() {
        // Counts from the whole stored cart list each time rather than tracking increments.
        ViewUtil.showCartBadge(cartCountText, DbOperateUtil.getCartItems());
    }

    /**
     * 小球飞入购物车图标; 没有起点时从最近按下的位置, 没有终点时飞到购物车图标
     */
    public void flyToCart(int[] fromLocation, int[] toLocation) {
        // A null end point is resolved to the cart icon's window position at call time;
        // getLocationInWindow fills the two-element array with x and y.
        if (toLocation == null) {
            toLocation = new int[2];
            cartLayout.getLocationInWindow(toLocation);
        }
        if (fromLocation == null) {
            // Passes the shared touchPosition array itself, not a copy.
            fromLocation = touchPosition;
        }
        AnimationHelper.showBallAnimation(this, fromLocation, cartSpring, toLocation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Stores the press shifted 8dp up and left. At a density of 2 that is 16px, so a press
            // at (200, 400) is stored as (184, 384), the start used by flyToCart.
            touchPosition[0] = (int) ev.getX() - DensityUtil.dpToPx(this, 8.0F);
            touchPosition[1] = (int) ev.getY() - DensityUtil.dpToPx(this, 8.0F);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history; only when MyWebView reports none does the key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
