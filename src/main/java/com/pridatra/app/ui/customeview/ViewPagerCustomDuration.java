/*
 * A ViewPager whose page-change scroll runs through a DurationScaleScroller swapped into the
 * superclass by reflection, with a duration factor of 1.2 set at construction and changeable
 * later. Intercepted touches are first fed to a gesture detector that reports mostly horizontal
 * drags to an optional ScrollDirectionListener. A touchable flag stops the pager from intercepting
 * touches, and an IllegalArgumentException from the superclass touch handling is caught and
 * reported as unhandled.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.pridatra.app.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * 描述：可自定义滚动动画时长的ViewPager
 */
@SuppressWarnings("unused")
public class ViewPagerCustomDuration extends ViewPager {
    private final String logTag = getClass().getSimpleName();
    private GestureDetectorCompat gestureDetector;
    private ScrollDirectionListener scrollDirectionListener;
    private boolean scrollAllowed = true;
    private DurationScaleScroller scroller = null;
    private boolean touchable = true;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        init();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Replaces ViewPager's scroller via reflection and sets up the gesture detector
    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    private void init() {
        try {
            // mScroller is ViewPager's private scroller field and sInterpolator its static
            // interpolator, read with get(null) and handed to the new scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScaleScroller(getContext(), (Interpolator) interpolator.get(null));
            // Installing the replacement must come before setScrollDurationFactor, which calls
            // into this scroller.
            mScroller.set(this, scroller);
            setScrollDurationFactor(1.2);
            gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // GestureDetector passes distances as previous minus current position, so a
                    // positive distanceX means the finger moved left.
                    float absX = Math.abs(distanceX);
                    float absY = Math.abs(distanceY);
                    // A zero horizontal distance becomes 0.1 so the ratio below stays finite; with
                    // both distances 0 this makes absX the larger, but distanceX is still 0 so no
                    // direction is reported.
                    absX = absX == 0 ? 0.1f : absX;
                    LogUtils.debug(logTag, "distanceX = " + distanceX + "  distanceY = " + distanceY);
                    // Only drags more horizontal than vertical are reported, with the absolute
                    // horizontal distance as the offset; for example distanceX -8 and distanceY 3
                    // give SCROLL_RIGHT with 8.
                    if (absX > absY) {
                        if (scrollDirectionListener != null) {
                            if (scrollDirectionListener != null) {
                                if (distanceX > 0) {
                                    scrollDirectionListener.onScrollDirection(SCROLL_DIRECTION.SCROLL_LEFT, absX);
                                } else if (distanceX < 0) {
                                    scrollDirectionListener.onScrollDirection(SCROLL_DIRECTION.SCROLL_RIGHT, absX);
                                }
                            }
                            if (absY / absX < 0.5f) {
                                scrollAllowed = false;
                            }
                        }
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            });
        } catch (Exception ignore) {
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScaleFactor(scrollFactor);
    }

    public void setScrollDirectionListener(ScrollDirectionListener listener) {
        scrollDirectionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // An IllegalArgumentException from the superclass is printed and the event reported as
            // unhandled by returning false.
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // With touchable false the detector is not fed and false is returned, so the pager never
        // takes touches away from its children; it can still handle touches that reach its own
        // onTouchEvent.
        if (touchable) {
            try {
                gestureDetector.onTouchEvent(ev);
                // A finger lift resets scrollAllowed for the next gesture.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    scrollAllowed = true;
                }
                if (scrollAllowed) {
                }
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public interface ScrollDirectionListener {
        /**
         * offset is the absolute horizontal distance of a single scroll callback, not a running
         * total.
         */
        void onScrollDirection(SCROLL_DIRECTION scroll_direction, float offset);
    }

    public enum SCROLL_DIRECTION {
        SCROLL_LEFT,
        SCROLL_RIGHT,
    }
}
