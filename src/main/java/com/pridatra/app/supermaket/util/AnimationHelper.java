/*
 * Animations for the supermarket screens: a fade-in for list items, and an "add to cart" ball that
 * flies between two window points. The ball flies on a temporary full-window overlay laid over the
 * decor view and then pulses a rebound Spring. The overlay is added at the start and posted for
 * removal when the flight ends. The Spring is only given target values here; whatever listens to
 * it does the scaling.
 */
package com.pridatra.app.supermaket.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.rebound.Spring;
import com.pridatra.app.R;

/**
 * 超市页面的动画
 */
public class AnimationHelper {

    /**
     * 列表条目出现时的淡入
     */
    public static void playEnterAnimation(View view) {
        // Alpha goes from 0 to 1 over 300 ms. The view ends fully opaque either way, so no
        // fill-after is needed.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(300);
        view.startAnimation(fadeIn);
    }

    /**
     * 加入购物车: 小球从 from 沿抛物线飞到 to (窗口坐标), 落下后 spring 使购物车图标弹一下.
     */
    public static void showBallAnimation(Activity activity, int[] from, final Spring spring, int[] to) {
        // 盖在整个窗口上的透明层, 小球在其中移动, 结束后移除
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay fills the decor view, so the ball's margins and the translation distances
        // are window coordinates; from and to must be in that space.
        final FrameLayout overlay = new FrameLayout(activity);
        rootView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final ImageView ball = new ImageView(activity);
        ball.setImageResource(R.drawable.ball);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins place the ball's top-left corner at from. Both translations below are
        // measured from this point.
        params.leftMargin = from[0];
        params.topMargin = from[1];
        overlay.addView(ball, params);

        // 水平匀速、垂直加速, 合成下落的曲线
        TranslateAnimation moveX = new TranslateAnimation(0, to[0] - from[0], 0, 0);
        moveX.setInterpolator(new LinearInterpolator());
        // X moves linearly while Y accelerates, which bends the path. For example, from (100, 400)
        // to (600, 50): X moves +500 at an even rate, while Y moves −350 slowly at first and fast
        // at the end.
        TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, to[1] - from[1]);
        moveY.setInterpolator(new AccelerateInterpolator());

        // false keeps each child's own interpolator. A shared interpolator would give both axes
        // the same timing and a straight path.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(moveY);
        animationSet.addAnimation(moveX);
        // A duration set on the set applies to both children, so both axes take 800 ms and end
        // together.
        animationSet.setDuration(800);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation has no fill-after, so the ball would jump back to from until the
                // posted removal runs; hiding it first prevents that flash.
                ball.setVisibility(View.GONE);
                // 在动画回调之外移除, 避免在绘制过程中修改视图树
                overlay.post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeView(overlay);
                    }
                });
                // With a null spring the ball still flies, but the cart icon does not pulse.
                if (spring != null) {
                    // 静止的 spring 从原始大小 1.0 开始 (新建的 spring 值为 0)
                    if (spring.isAtRest()) {
                        spring.setCurrentValue(1.0);
                    }
                    // The target goes up to 1.3, and after 200 ms back to 1.0. The Handler is
                    // created on the thread running this callback, the UI thread, so the reset
                    // also runs there.
                    spring.setEndValue(1.3);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spring.setEndValue(1.0);
                        }
                    }, 200);
                }
            }
        });
        ball.startAnimation(animationSet);
    }
}
