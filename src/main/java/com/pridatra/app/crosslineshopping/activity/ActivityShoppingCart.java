/*
 * Uses one FrameLayout with id R.id.container as its whole content. getContainerId returns that id
 * so HaiTaoBaseActivity's openFragment places FragmentShoppingCart in it. The activity stays
 * registered with EventBus from onCreate until onDestroy to receive ActivityFinishEvent.
 */
package com.pridatra.app.crosslineshopping.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridatra.app.R;
import com.pridatra.app.activity.ht.HaiTaoBaseActivity;
import com.pridatra.app.crosslineshopping.fragment.FragmentShoppingCart;
import com.pridatra.app.model.eventbus.ActivityFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 海淘购物车. 先显示 FragmentShoppingCart, 结算时在同一容器里打开 FragmentMakeOrder.
 */
public class ActivityShoppingCart extends HaiTaoBaseActivity {

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The id must be on the view before openFragment so the fragment can be attached to this
        // container.
        container.setId(R.id.container);
        setContentView(container);
        EventBus.getDefault().register(this);
        openFragment(FragmentShoppingCart.class, null);
    }

    /**
     * 支付完成页关闭后, 购物车也随之关闭.
     */
    @Subscribe
    public void onActivityFinishEvent(ActivityFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
