/*
 * Maps an int coupon type, compared against CouponType ordinals (COUPON 0, FREE 1, DISCOUNT 2,
 * GIFT 3), to drawables, colors, toast text and a date format for coupon screens. Each public
 * styling method is an if-else chain over the four types. An int that matches none leaves every
 * view untouched and shows no toast. ActivityPullCouponDetail uses setCouponSelectedTheme,
 * formatTime and showReceiveToast. The single shared instance holds no state besides itself.
 */
package com.pridatra.app.ui.coupon;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.TipManager;

public class CouponStyleHelper {

    /**
     * Created on the first getInstance call; the class has no other fields, so any instance
     * behaves the same.
     */
    private static CouponStyleHelper instance;

    private CouponStyleHelper() {}

    public static CouponStyleHelper getInstance() {
        if(instance == null) {
            synchronized (CouponStyleHelper.class) {
                instance = new CouponStyleHelper();
            }
        }
        return instance;
    }

    /**
     * Sets the view's background to the type's older-style coupon icon drawable.
     */
    public void setCouponIconBackground(int type, View view) {

        if (type == CouponType.COUPON.ordinal()) {
            view.setBackgroundResource(R.drawable.coupon_style_favorable_old);
        } else if (type == CouponType.FREE.ordinal()) {
            view.setBackgroundResource(R.drawable.coupon_style_king_old);
        } else if (type == CouponType.DISCOUNT.ordinal()) {
            view.setBackgroundResource(R.drawable.coupon_style_discount_old);
        } else if (type == CouponType.GIFT.ordinal()) {
            view.setBackgroundResource(R.drawable.coupon_style_gift_old);
        }
    }

    /**
     * Sets the view's background to the type's personal coupon list item drawable.
     */
    public void setCouponItemBackground(int type, View view) {

        if (type == CouponType.COUPON.ordinal()) {
            view.setBackgroundResource(R.drawable.person_coupon_item_favorable);
        } else if (type == CouponType.FREE.ordinal()) {
            view.setBackgroundResource(R.drawable.person_coupon_item_free);
        } else if (type == CouponType.DISCOUNT.ordinal()) {
            view.setBackgroundResource(R.drawable.person_coupon_item_discount);
        } else if (type == CouponType.GIFT.ordinal()) {
            view.setBackgroundResource(R.drawable.person_coupon_item_gift);
        }
    }

    /**
     * Paints the toolbar, top view and both side views one shared color and gives the wave the
     * matching drawable. For a known type, all five views must be non-null.
     */
    public void setCouponThemeColors(int type, Toolbar toolbar,
                                     View waveView,
                                     View topView,
                                     View leftWaveView,
                                     View rightWaveView) {

        if (type == CouponType.COUPON.ordinal()) {
            toolbar.setBackgroundResource(R.color.toolbar_bg_coupon);
            waveView.setBackgroundResource(R.drawable.coupon_wave_common);
            topView.setBackgroundResource(R.color.toolbar_bg_coupon);
            leftWaveView.setBackgroundResource(R.color.toolbar_bg_coupon);
            rightWaveView.setBackgroundResource(R.color.toolbar_bg_coupon);
        } else if (type == CouponType.FREE.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_free);
            toolbar.setBackgroundResource(R.color.toolbar_bg_free_coupon);
            topView.setBackgroundResource(R.color.toolbar_bg_free_coupon);
            leftWaveView.setBackgroundResource(R.color.toolbar_bg_free_coupon);
            rightWaveView.setBackgroundResource(R.color.toolbar_bg_free_coupon);
        } else if (type == CouponType.DISCOUNT.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_discount);
            toolbar.setBackgroundResource(R.color.toolbar_bg_discount_coupon);
            topView.setBackgroundResource(R.color.toolbar_bg_discount_coupon);
            leftWaveView.setBackgroundResource(R.color.toolbar_bg_discount_coupon);
            rightWaveView.setBackgroundResource(R.color.toolbar_bg_discount_coupon);
        } else if (type == CouponType.GIFT.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_gift);
            toolbar.setBackgroundResource(R.color.toolbar_bg_gift_coupon);
            topView.setBackgroundResource(R.color.toolbar_bg_gift_coupon);
            leftWaveView.setBackgroundResource(R.color.toolbar_bg_gift_coupon);
            rightWaveView.setBackgroundResource(R.color.toolbar_bg_gift_coupon);
        }
    }

    /**
     * Puts the type's color on each view in texts as a background and on couponItemName as text
     * color, and sets the matching wave drawable.
     */
    public void setCouponTextTheme(Context context, int type, View waveView, TextView couponItemName, View[] texts) {
        if (type == CouponType.COUPON.ordinal()) {
            setBackgrounds(texts, R.color.toolbar_bg_coupon);
            couponItemName.setTextColor(context.getResources().getColor(R.color.toolbar_bg_coupon));
            waveView.setBackgroundResource(R.drawable.coupon_wave_common);
        } else if (type == CouponType.FREE.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_free);
            setBackgrounds(texts, R.color.toolbar_bg_free_coupon);
            couponItemName.setTextColor(context.getResources().getColor(R.color.toolbar_bg_free_coupon));
        } else if (type == CouponType.DISCOUNT.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_discount);
            setBackgrounds(texts, R.color.toolbar_bg_discount_coupon);
            couponItemName.setTextColor(context.getResources().getColor(R.color.toolbar_bg_discount_coupon));
        } else if (type == CouponType.GIFT.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_gift);
            setBackgrounds(texts, R.color.toolbar_bg_gift_coupon);
            couponItemName.setTextColor(context.getResources().getColor(R.color.toolbar_bg_gift_coupon));
        }
    }

    /**
     * Puts the type's color on each view in backgrounds as a background and on each of texts as
     * text color. It sets the wave drawable and a button drawable. For example, DISCOUNT (2) uses
     * toolbar_bg_discount_coupon and btn_coupon_discount, while COUPON uses
     * btn_big_circle_selected.
     */
    public void setCouponSelectedTheme(Context context, int type, View waveView, TextView[] texts, View button, View[] backgrounds) {
        if (type == CouponType.COUPON.ordinal()) {
            setBackgrounds(backgrounds, R.color.toolbar_bg_coupon);
            setTextColors(texts, context.getResources().getColor(R.color.toolbar_bg_coupon));
            waveView.setBackgroundResource(R.drawable.coupon_wave_common);
            button.setBackgroundResource(R.drawable.btn_big_circle_selected);
        } else if (type == CouponType.FREE.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_free);
            setBackgrounds(backgrounds, R.color.toolbar_bg_free_coupon);
            setTextColors(texts, context.getResources().getColor(R.color.toolbar_bg_free_coupon));
            button.setBackgroundResource(R.drawable.btn_coupon_free);
        } else if (type == CouponType.DISCOUNT.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_discount);
            setBackgrounds(backgrounds, R.color.toolbar_bg_discount_coupon);
            setTextColors(texts, context.getResources().getColor(R.color.toolbar_bg_discount_coupon));
            button.setBackgroundResource(R.drawable.btn_coupon_discount);
        } else if (type == CouponType.GIFT.ordinal()) {
            waveView.setBackgroundResource(R.drawable.coupon_wave_gift);
            setBackgrounds(backgrounds, R.color.toolbar_bg_gift_coupon);
            setTextColors(texts, context.getResources().getColor(R.color.toolbar_bg_gift_coupon));
            button.setBackgroundResource(R.drawable.btn_coupon_gift);
        }
    }

    /**
     * color is an already resolved color value; the array and each of its elements must be
     * non-null.
     */
    private void setTextColors(TextView[] texts, int color) {
        for(TextView textView : texts) {
            textView.setTextColor(color);
        }
    }

    /**
     * color here is a resource id handed to setBackgroundResource, not a resolved color value.
     */
    private void setBackgrounds(View[] backgrounds, int color) {
        for(View backgroundView : backgrounds) {
            backgroundView.setBackgroundResource(color);
        }
    }

    /**
     * Formats to minute precision with the pattern yyyy-MM-dd HH:mm; the unit of time is whatever
     * DateTimeHelper.formatDate expects.
     */
    public String formatTime(long time) {
        return DateTimeHelper.formatDate(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Shows the type's claim toast; a null activity or an unknown type shows nothing.
     */
    public void showReceiveToast(ActivityBase activity, int type) {
        if(null == activity) {
            return;
        }
        if (type == CouponType.COUPON.ordinal()) {
            // 优惠券
            TipManager.getInstance().showToast(activity, "领取优惠券");
        } else if (type == CouponType.FREE.ordinal()) {
            // 霸王券
            TipManager.getInstance().showToast(activity, "领取霸王券");
        } else if (type == CouponType.DISCOUNT.ordinal()) {
            // 折扣券
            TipManager.getInstance().showToast(activity, "领取折扣券");
        } else if (type == CouponType.GIFT.ordinal()) {
            // 礼品券
            TipManager.getInstance().showToast(activity, "领取礼品券");
        }
    }
}
