/*
 * A ViewPager that decides, on each move, whether its parents may take over a drag. It remembers
 * where the finger went down and compares horizontal with vertical travel from that point. The
 * event then always continues to the normal pager handling.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TopAdPager extends ViewPager{

    /**
     * Down coordinates are kept across events, while the move values are overwritten on every
     * move.
     */
    private float downX;
    private float moveX;
    private float downY;
    private float moveY;
    private static final String TAG = "TopAdPager";

    public TopAdPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.moveX = paramMotionEvent.getX();
                this.moveY = paramMotionEvent.getY();
                // Horizontal swipes stay with the pager unless it is already at the first or last page
                if (Math.abs(this.downX - this.moveX) > Math.abs(this.downY - this.moveY)) {
                    float f6;
                    float f7;
                    // Vertical drags are left to parents, and so are horizontal drags that push
                    // past an end page. For example, with the finger down at (100, 50) and moved
                    // to (160, 60) on page 0, horizontal travel of 60 beats vertical travel of 10
                    // and the finger moves right, so the parent may intercept.
                    if ((this.getCurrentItem() == 0) && (this.moveX > this.downX)) {
                        this.requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    if (this.getCurrentItem() == this.getAdapter().getCount() - 1) {
                        f6 = this.downX;
                        f7 = this.moveX;
                        if (f6 > f7) {
                            this.requestDisallowInterceptTouchEvent(false);
                            break;
                        }
                    }
                    this.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                this.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                this.downX = paramMotionEvent.getX();
                this.downY = paramMotionEvent.getY();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(paramMotionEvent);
    }

}
