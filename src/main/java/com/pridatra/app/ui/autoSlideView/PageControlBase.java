/*
 * Base layout for a page indicator that holds the page count, current page, dot size, spacing,
 * colour strings and the single-page hiding flag. The three setters that must redraw are left to
 * subclasses, while the hiding flag can be read here directly.
 */
package com.pridatra.app.ui.autoSlideView;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

abstract public class PageControlBase extends LinearLayout {
    protected int totalPage;
    protected int currPage;
    protected float dotRadius;
    protected String indicatorColor;
    protected String currIndicatorColor;
    protected float dotSpacing;
    /**
     * Defaults to true, so a lone page shows no dot until a subclass is told otherwise.
     */
    protected boolean hideForSinglePage = true;


    public PageControlBase(Context context) {
        super(context);
    }

    public PageControlBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument LinearLayout constructor exists from API 11 and the four-argument one
     * from API 21, hence the annotations.
     */
    @TargetApi(11)
    public PageControlBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public PageControlBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean getHideForSinglePage() {
        return hideForSinglePage;
    };

    public abstract void setCurrPage(int currIndex);

    public abstract void setHideForSinglePage(boolean hide);

    public abstract void setTotalPage(int total);
}
