/*
 * A ListView that, while expandFully is true, measures to the full height of its rows, so it can
 * sit inside a scrolling parent without scrolling itself.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInScroll extends ListView {

    /**
     * Public and read on every measure pass; false restores normal ListView measuring.
     */
    public boolean expandFully = true;

    public ListViewInScroll(Context context) {
        super(context);
    }

    public ListViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expandFully) {
            // Integer.MAX_VALUE >> 2 keeps the size inside the MeasureSpec's size bits, and with
            // AT_MOST the ListView sums its rows' heights.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
