/*
 * RatingBar subclass that adds no behaviour. Its three constructors pass straight through, so it
 * can be inflated from layout XML with or without a style attribute.
 */
package com.pridatra.app.opt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分控件, 在布局中使用
 */
public class RatingBarEX extends RatingBar {

    public RatingBarEX(Context context) {
        super(context);
    }

    public RatingBarEX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBarEX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
