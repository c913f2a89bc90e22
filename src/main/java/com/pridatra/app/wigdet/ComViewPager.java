/*
 * A ViewPager whose swipe paging can be switched off. While scanScrollEnabled is true, which is
 * the default, the pager neither handles nor intercepts touches, so its children receive them and
 * pages change only through setCurrentItem. setScanScroll(false) brings back normal swiping.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ComViewPager extends ViewPager {

	private boolean scanScrollEnabled = true;

    public ComViewPager(Context context) {
        super(context);
    }

    public ComViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean enable) {
        this.scanScrollEnabled = enable;
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here drops the whole gesture for this pager.
        if(scanScrollEnabled)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scanScrollEnabled)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
