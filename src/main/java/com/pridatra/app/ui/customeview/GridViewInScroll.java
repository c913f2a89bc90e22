package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures all its rows, so it can sit inside a ScrollView or a list row.
 */
public class GridViewInScroll extends GridView {

    public GridViewInScroll(Context context) {
        super(context);
    }

    public GridViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
