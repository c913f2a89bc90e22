/*
 * Show and hide animations for views. popIn scales a view up to full size. The expand and collapse
 * methods run an Animation that rewrites the view's layout height or width on each frame and calls
 * requestLayout. Expanding measures the target size first and starts from 0. Collapsing starts
 * from the current measured size and ends by setting the view GONE.
 */
package com.pridatra.app.utils;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewAnimator {
    public static void popIn(View view) {
        popIn(view, 0.9f);
    }

    public static void popIn(View view, float scale) {
        popIn(view, scale, 450);
    }

    /**
     * Makes the view visible at the reduced scale first, so it never appears at full size before
     * growing. It then animates both axes back to 1 over duration ms. The defaults are 0.9 and 450
     * ms.
     */
    public static void popIn(View view, float scale, int duration) {
        view.setVisibility(View.VISIBLE);
        ViewCompat.setScaleY(view, scale);
        ViewCompat.setScaleX(view, scale);
        ViewCompat.animate(view).scaleX(1).setDuration(duration).start();
        ViewCompat.animate(view).scaleY(1).setDuration(duration).start();
    }

    public static void expandVertically(View view, Animation.AnimationListener listener) {
        expandVertically(view, 250, listener);
    }
    public static void collapseVertically(final View view, Animation.AnimationListener listener) {
        collapseVertically(view, 250, listener);
    }

    /**
     * The size measured here is the end point. A view with no layout params would fail here.
     */
    public static void expandVertically(final View view, int duration, Animation.AnimationListener listener) {
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        // The height is set to 0 before the view becomes visible, so the first frame does not show
        // it at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // A target of 200 px at interpolatedTime 0.5 gives 100 px. On the last frame the
                // height becomes WRAP_CONTENT, so later content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Uses the size from the last layout pass without measuring again, so the view should already
     * be laid out.
     */
    public static void collapseVertically(final View view, int duration, Animation.AnimationListener listener) {
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set GONE instead of taking height 0. Its layout
                // height keeps the value from the previous frame, and the next expand resets it to
                // 0 anyway.
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    // An initial 200 px at interpolatedTime 0.25 gives 200 - 50 = 150 px.
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * view 水平展开
     * @param view      动画view
     * @param listener    监听器
     */
    public static void expandHorizontally(final View view, Animation.AnimationListener listener){
        // Works like expandVertically on width, with a fixed 250 ms. On the last frame the width
        // becomes WRAP_CONTENT.
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetWidth = view.getMeasuredWidth();
        view.getLayoutParams().width = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().width = interpolatedTime == 1? LinearLayout.LayoutParams.WRAP_CONTENT: (int)(targetWidth * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(250);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * view 水平伸缩
     * @param view      动画view
     * @param listener    监听器
     */
    public static void collapseHorizontally(final View view, Animation.AnimationListener listener){
        // Works like collapseVertically on width, with a fixed 250 ms, and ends with the view
        // GONE.
        final int initialWidth = view.getMeasuredWidth();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().width = initialWidth - (int)(initialWidth * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(250);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
