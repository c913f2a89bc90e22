/*
 * A half-screen popup that holds the shopping cart list and a clear button, shown just above a
 * given view. An optional mask view, set with setAnchorView, appears with one animation when the
 * popup opens and hides with another when it is dismissed. The constructor runs setup, which binds
 * rvBuycar and ivClear, so setAdapter and setClearClickListener work right after construction.
 */
package com.pridatra.app.wigdet;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatra.app.R;
import com.pridatra.app.adapter.CartAdapter;

public class BuyCarPopWindow extends PopupWindow {

    private Activity activity;
    private View anchorView;

    /**
     * 显示出的动画
     */
    private Animation showAnimation;

    /**
     * 隐藏时的动画
     */
    private Animation hideAnimation;

    @BindView(R.id.rv_buycar)
    RecyclerView rvBuycar;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    public BuyCarPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setup();
    }

    public void setup() {
        //载入出现和隐藏的动画
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.shopcar_shadow_in);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.shopcar_shadow_out);

        // 设置动画
        setAnimationStyle(R.style.anim_shopcar);

        // 设置其他属性
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is half the display height in pixels, for example 960 on a screen 1920 pixels
        // tall.
        setHeight(activity.getWindowManager().getDefaultDisplay().getHeight() / 2);
        // Any dismissal, including a touch outside the popup, hides the mask view.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchorView != null) {
                    anchorView.setVisibility(View.GONE);
                    anchorView.startAnimation(hideAnimation);
                }

            }
        });
        View rootView = View.inflate(activity, R.layout.dialog_buycar,null);
        // Binding has to come before rvBuycar is used below, because the fields stay null until
        // then.
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvBuycar.setLayoutManager(layoutManager);
    }

    /**
     * 设置随弹窗显示和隐藏的遮罩view
     * @param anchor
     */
    public void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    /**
     * 在指定view上面弹出
     * @param view
     */
    public void showAboveView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
            anchorView.startAnimation(showAnimation);
        }
        // Gravity 0 treats the offsets as the popup's top-left corner, and subtracting the height
        // plus 1 puts its bottom one pixel above the view. For example, a view top of 1500 and a
        // height of 960 give y = 539.
        showAtLocation(view, 0, location[0], location[1] - getHeight() -1);
    }

    /**
     * 设置购物车列表的适配器
     *
     * @param buyCarAdapter
     */
    public void setAdapter(CartAdapter buyCarAdapter) {
        // A null adapter is ignored and the current adapter stays in place.
        if (buyCarAdapter != null) {
            rvBuycar.setAdapter(buyCarAdapter);
        }
    }

    /**
     * 设置清空按钮事件
     *
     * @param listener
     */
    public void setClearClickListener(View.OnClickListener listener) {
        ivClear.setOnClickListener(listener);
    }
}
