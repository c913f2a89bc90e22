/*
 * A ScrollView that takes a touch gesture away from its children once the finger has moved
 * vertically more than the system touch slop from where it went down. lastY is recorded on
 * ACTION_DOWN and compared on each ACTION_MOVE; in every other case ScrollView decides as usual.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {

    private int touchSlop = 0;
    private int lastY = 0;

    public NestedScrollView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        // The slop is scaled to screen density, so the threshold is the same physical distance on
        // every device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, not from the previous move: with a
                // slop of 16 px, a finger 20 px above or below it makes this return true.
                int absY = Math.abs((int) (ev.getY() - lastY));
                if (absY > touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
