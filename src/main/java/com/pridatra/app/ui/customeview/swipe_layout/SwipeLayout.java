/*
 * Lets a row's surface be dragged left over its bottom view with ViewDragHelper. The helper
 * captures only the surface and keeps its left edge between minus the bottom view's width and 0.
 * Release, open and close settle the surface at one end, and computeScroll keeps the settle
 * animation running. The open flag changes only in setOpenState, which runs when the helper goes
 * idle or the surface jumps, and each change is sent to the SwipeListeners.
 */
package com.pridatra.app.ui.customeview.swipe_layout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) can be dragged left to uncover the first child (the
 * bottom view, usually gravity right). Released past half the bottom view's width, or flung
 * left, it opens; otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private boolean open;
    private List<SwipeListener> swipeListeners = new ArrayList<>();

    public SwipeLayout(Context context) {
        super(context);
        init();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Nothing can be dragged until the bottom view has a width, for example before the
                // first layout.
                return child == getSurfaceView() && getDragDistance() > 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 120 px bottom view the surface stays within -120..0, so it never moves
                // right of its resting place.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // With a 120 px bottom view, a release at -70 with no speed opens (-70 < -60) and
                // one at -50 closes. A left fling faster than the helper's minimum opens from any
                // point, and any rightward speed closes.
                boolean shouldOpen = xvel < -dragHelper.getMinVelocity()
                        || (xvel <= 0 && releasedChild.getLeft() < -getDragDistance() / 2);
                dragHelper.settleCapturedViewAt(shouldOpen ? -getDragDistance() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && getSurfaceView() != null) {
                    // Once motion stops, any surface offset other than 0 counts as open.
                    setOpenState(getSurfaceView().getLeft() != 0);
                }
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getDragDistance() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void setOpenState(boolean nowOpen) {
        // Only real changes are sent, so a settle that ends where it started notifies no one.
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        // Iterates a copy, so a listener may add or remove listeners during dispatch.
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Claims every event, so the helper keeps receiving the moves of a drag it has started.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the surface back at 0; an open row keeps it uncovered.
        View surface = getSurfaceView();
        if (open && surface != null) {
            surface.offsetLeftAndRight(-getDragDistance() - surface.getLeft());
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean smooth) {
        // With fewer than two children the drag distance is also 0, and the call falls through to
        // moving the surface to 0.
        if (getDragDistance() == 0 && getChildCount() > 1) {
            // Not laid out yet: onLayout uncovers the surface once the bottom view has a width.
            setOpenState(true);
            return;
        }
        moveSurface(-getDragDistance(), smooth);
    }

    public void close(boolean smooth) {
        moveSurface(0, smooth);
    }

    private void moveSurface(int targetLeft, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // smoothSlideViewTo returns false when the surface is already at the target, and the jump
        // below still sets the state; otherwise the state follows when the helper goes idle.
        if (smooth && dragHelper.smoothSlideViewTo(surface, targetLeft, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(targetLeft - surface.getLeft());
            setOpenState(targetLeft != 0);
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
